/*
 * Draws a hint line (an icon, a gap and the view's text) into offscreen bitmaps once, in the
 * constructor, and then sweeps a highlight image across it. beginAnimation fades the view in and
 * then starts a short sweep. computeScroll advances the Scroller each frame and moves highlightX,
 * and onDraw composites the moving highlight over the line. animState selects how computeScroll
 * treats the scroller, and animCount limits the number of sweeps. hide stops every pending step
 * and makes the view invisible again.
 */
package com.zenlanor.cma.keyguard.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.ObjectAnimator2;
import com.zenlanor.cma.clauncher.LauncherApplication;

public class KeyguardSlideView extends TextView {

	private TextPaint fontPaint;
	private BitmapDrawable textDrawable;
	private BitmapDrawable tintedTextDrawable;
	private BitmapDrawable highlightDrawable;
	private BitmapDrawable bufferDrawable;
	private Canvas bufferCanvas;
	private Rect textBounds = new Rect();
	private int highlightX;
	int highlightWidth;
	private int textHeight;
	int textWidth;
	private int offsetY;
	private float spacing = 10f;

	private boolean enabled = true;
	private Paint xferPaint;
	private Paint maskPaint;
	private Paint alphaPaint;
	private TextPaint highlightTextPaint;

	public KeyguardSlideView(Context context) {
		this(context, null);
	}

	public KeyguardSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The gap between icon and text is 10 dp; at a density of 2 it is 20 px.
		spacing = 10f * dm.density;

		scroller = new Scroller(getContext(), new LinearInterpolator());

		xferPaint = new Paint();
		// SRC_ATOP keeps the highlight only where the buffer already has text pixels, so the glow
		// takes the shape of the icon and letters.
		xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

		maskPaint = new Paint();
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		alphaPaint = new Paint();
		alphaPaint.setAlpha(255);

		LauncherApplication.onPauseLargeScreen();
		final Drawable smsIcon = getResources().getDrawable(R.drawable.keyguard_notify_icon_tip_black_alpha);
		final Drawable blackIcon = getResources().getDrawable(R.drawable.keyguard_notify_icon_tip_black);
		smsIcon.setBounds(0, 0, smsIcon.getIntrinsicWidth(), smsIcon.getIntrinsicHeight());
		blackIcon.setBounds(0, 0, blackIcon.getIntrinsicWidth(), blackIcon.getIntrinsicHeight());
		LauncherApplication.onResumeLargeScreen();
		if (smsIcon != null && blackIcon != null) {
			Rect smsBounds = smsIcon.getBounds();
			int h1 = smsBounds.bottom - smsBounds.top;
			int w1 = smsBounds.right - smsBounds.left;
			String text = getText().toString();
			int h2 = (int) (getTextPaint().getFontMetrics().bottom - getTextPaint().getFontMetrics().top);
			int w2 = (int) getTextPaint().measureText(text);
			// The bitmap is as tall as the taller of icon and text, and as wide as both plus the
			// gap: a 24 px icon, a 20 px gap and 100 px of text give 144 px.
			textHeight = (h1 > h2 ? h1 : h2);
			textWidth = (int) (w2 + w1 + spacing);
			String msg = "drawable  h = " + h1;
			msg = "text  h = " + h2;
			Canvas canvas = new Canvas();
			Bitmap image = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888);
			image.setDensity(getResources().getDisplayMetrics().densityDpi);
			canvas.setBitmap(image);
			canvas.save();
			// Centres the icon vertically; the text baseline is centred too, since subtracting the
			// negative font top moves it down by the ascent.
			canvas.translate(0, (textHeight - h1) / 2);
			smsIcon.draw(canvas);
			canvas.restore();
			canvas.drawText(text, spacing + w1, (textHeight - h2) / 2 - getTextPaint().getFontMetrics().top, getTextPaint());
			textDrawable = new BitmapDrawable(getResources(), image);

			// The second bitmap repeats the layout with the opaque icon and text paint; onDraw
			// copies from it only under the highlight.
			Canvas canvas2 = new Canvas();
			Bitmap image2 = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888);
			image2.setDensity(getResources().getDisplayMetrics().densityDpi);
			canvas2.setBitmap(image2);
			canvas2.drawColor(0);
			canvas2.save();
			canvas2.translate(0, (textHeight - h1) / 2);
			blackIcon.draw(canvas2);
			canvas2.restore();
			canvas2.drawText(text, spacing + w1, (textHeight - h2) / 2 - getTextPaint().getFontMetrics().top, getHightlightTextPaint());
			tintedTextDrawable = new BitmapDrawable(getResources(), image2);
		} else {
			String text = getText().toString();
			textHeight = (int) (getTextPaint().getFontMetrics().bottom - getTextPaint().getFontMetrics().top);
			textWidth = (int) getTextPaint().measureText(text);
			Canvas canvas = new Canvas();
			Bitmap image = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888);
			image.setDensity(getResources().getDisplayMetrics().densityDpi);
			canvas.setBitmap(image);
			canvas.drawText(text, 0, -getTextPaint().getFontMetrics().top, getTextPaint());
			textDrawable = new BitmapDrawable(getResources(), image);
		}

		Bitmap hightLightImage = BitmapFactory.decodeResource(getResources(), R.drawable.keyguard_tips_highlight);
		hightLightImage.setDensity(getResources().getDisplayMetrics().densityDpi);
		highlightDrawable = new BitmapDrawable(getResources(), hightLightImage);
		highlightWidth = hightLightImage.getWidth();
		// Starting the highlight one full width left of the text keeps it out of sight until a
		// sweep moves it.
		highlightX = -highlightWidth;

		bufferCanvas = new Canvas();
		Bitmap bufferImage = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888);
		bufferImage.setDensity(getResources().getDisplayMetrics().densityDpi);
		bufferCanvas.setBitmap(bufferImage);
		bufferDrawable = new BitmapDrawable(getResources(), bufferImage);
	}

	private TextPaint getTextPaint() {
		if (fontPaint == null) {
			TextPaint textPaint = new TextPaint();
			textPaint.setAntiAlias(true);
			textPaint.setColor(getCurrentTextColor());
			textPaint.setTextSize(getTextSize());
			textPaint.setTypeface(Typeface.DEFAULT);
			fontPaint = textPaint;
		}
		return fontPaint;
	}

	private TextPaint getHightlightTextPaint() {
		if (highlightTextPaint == null) {
			TextPaint textPaint = new TextPaint();
			textPaint.setAntiAlias(true);
			// ORing in 0xFF000000 forces full opacity, so a text colour of 0x80FFFFFF becomes
			// 0xFFFFFFFF while the RGB stays the same.
			textPaint.setColor(getCurrentTextColor() | 0xFF000000);
			textPaint.setTextSize(getTextSize());
			textPaint.setTypeface(Typeface.DEFAULT);
			highlightTextPaint = textPaint;
		}
		return highlightTextPaint;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Frees the four bitmaps built in the constructor; the isRecycled check lets a repeated
		// call skip bitmaps already freed.
		recycleDrawable(textDrawable);
		recycleDrawable(tintedTextDrawable);
		recycleDrawable(highlightDrawable);
		recycleDrawable(bufferDrawable);
	}

	private static void recycleDrawable(BitmapDrawable drawable) {
		if (drawable != null) {
			Bitmap bitmap = drawable.getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	Scroller scroller;
	/**
	 * animState 0 after hide and -1 after the fade-out both make computeScroll do nothing; 1 runs
	 * the slow restart sweep, 2 runs the short sweep after the fade-in, and 3 only tracks the
	 * scroller.
	 */
	int animState = 1;
	/**
	 * Counts short sweeps; each sweep adds one on its first frame while restartPending is set.
	 */
	int animCount = 3;
	boolean restartPending = true;
	private ObjectAnimator2 animator = null;
	private Runnable restartRunnable = new Runnable() {
		@Override
		public void run() {
			animState = 1;
			// A slow pass that starts textWidth minus highlightWidth to the left of the origin and
			// moves textWidth to the right over ten seconds.
			scroller.startScroll(-textWidth + highlightWidth, 0, textWidth, 0, 10000);
			invalidate();
		}
	};

	final void scheduleRestart() {
		resetScroll();
		if (scroller != null) {
			postDelayed(restartRunnable, 150);
		}
	}

	private void resetScroll() {
		if (scroller != null) {
			scroller.abortAnimation();
			scroller.forceFinished(true);
		}
		highlightX = -highlightWidth;
	}

	final void beginAnimation() {
		cancelAnimator();
		// Fades alpha from 0 to 1 over 800 ms after a 1 s delay, then enters state 2, which begins
		// a short sweep.
		animator = createAnimator(2, 0, 1, 800, 1000);
	}

	final void hide() {
		// Removing the queued restart keeps the runnable from setting animState back to 1 and
		// sweeping a view that is now invisible.
		cancelAnimator();
		removeCallbacks(restartRunnable);
		restartPending = false;
		animState = 0;
		animCount = 3;
		resetScroll();
		setVisibility(View.INVISIBLE);
	}

	private void cancelAnimator() {
		if (animator != null) {
			animator.cancel();
			animator.end();
		}
		animator = null;
	}

	/**
	 * Sets alpha to the start value and makes the view visible before animating, so a fade-in
	 * never shows the old alpha; nextState is applied only when the animation ends.
	 */
	private ObjectAnimator2 createAnimator(final int nextState, float from, float to, int duration, int startdelay) {
		ViewHelper.setAlpha(this, from);
		setVisibility(View.VISIBLE);
		ObjectAnimator2 a = ObjectAnimator2.create(this, "alpha",
				new float[] { from, to });
		a.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				animator = null;
				animState = nextState;
				// State 1 resets the count and schedules the slow sweep. State 2 starts a 500 ms
				// sweep from two highlight widths left of the text, across textWidth plus three
				// widths, so the highlight enters and leaves fully; with textWidth 144 and a 40 px
				// highlight it runs from -80 to 184. The Y offset is never read.
				if (animState == 1) {
					animCount = 0;
					restartPending = true;
					scheduleRestart();
				} else if (animState == 2) {
					restartPending = true;
					scroller.startScroll(-2 * highlightWidth, 0, textWidth
							+ 3 * highlightWidth, -16, 500);
					invalidate();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				invalidate();
			}
		});

		a.setDuration(duration);
		a.setStartDelay(startdelay);
		a.start();
		return a;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Width is forced to the prepared bitmap width, whatever the spec allows; offsetY centres
		// the bitmaps in the measured height.
		setMeasuredDimension(textWidth, getMeasuredHeight());
		offsetY = (getMeasuredHeight() - textHeight) / 2;
	}

	@Override
	public void computeScroll() {
		if (!enabled) {
			return;
		} else if (animState == 1) {
			if (scroller.computeScrollOffset()) {
				int i = scroller.getCurrX();
				highlightX = i;
				invalidate();
				return;
			}

			resetScroll();
			return;
		} else if (animState == 2) {
			if (scroller.computeScrollOffset()) {
				int i = scroller.getCurrX();
				highlightX = i;
				invalidate();
				if (restartPending) {
					restartPending = false;
					animCount = animCount + 1;
				}
				String msg = "count 111 -> " + animCount;
				return;
			} else {
				restartPending = true;
				// At three or more sweeps the highlight is parked. Only a count of exactly 3
				// starts the 1 s fade-out after 500 ms, and raising the count to 4 keeps this from
				// repeating on later frames.
				if (animCount >= 3) {
					resetScroll();
					if (animCount == 3) {
						animCount = 4;
						cancelAnimator();
						animator = createAnimator(-1, 1, 0, 1000, 500);
					}
					return;
				}
			}
		} else if (animState == 3) {
			if (scroller.computeScrollOffset()) {
				int i = scroller.getCurrX();
				highlightX = i;
				invalidate();
				return;
			}

		} else {
			return;
		}

		// Reached when state 2 ends below three sweeps or state 3 ends: the slow sweep is queued.
		scheduleRestart();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		bufferDrawable.getBitmap().eraseColor(0);
		Rect rect = textBounds;
		// Only the strip under the highlight, inset 20 px on each side, is copied from the opaque
		// line into the cleared buffer.
		rect.left = highlightX + 20;
		rect.right = highlightX + highlightWidth - 20;
		rect.top = 0;
		rect.bottom = textHeight;
		bufferCanvas.drawBitmap(tintedTextDrawable.getBitmap(), rect, rect, null);
		bufferCanvas.drawBitmap(highlightDrawable.getBitmap(), highlightX, 0, xferPaint);
		canvas.save();
		// The plain line is drawn first and the highlighted strip over it, both shifted down by
		// offsetY.
		canvas.drawBitmap(textDrawable.getBitmap(), 0, offsetY, alphaPaint);
		canvas.drawBitmap(bufferDrawable.getBitmap(), 0, offsetY, alphaPaint);
		canvas.restore();
	}
}
