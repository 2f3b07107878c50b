/*
 * Draws a mirrored, fading copy of each child's icon below the child and keeps the copies in a
 * per-view bitmap cache. drawChild builds a reflection the first time a child is drawn and reuses
 * it after that. onViewRemoved and removeReflection drop one entry. clearReflections, detaching
 * from the window and the ReflectionRefreshTask posted by applyFilter drop all of them, so the
 * next draw pass builds them again. A bitmap that leaves the cache is recycled unless it is
 * already recycled.
 */
package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;

import com.zenlanor.cma.cmawidget.CmaWidgetHostView;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.clauncher.menu.bitmapfun.ScreenUtils;
import com.zenlanor.cma.theme.AppsFilter;
import com.zenlanor.cma.theme.AppsSearchResult;

import java.util.HashMap;
import java.util.Map;

public final class AppReflectionLayout extends ShortcutContainer {
	HashMap<TextView, CharSequence> labelCache;
	/**
	 * Keyed by child view. A missing entry means the reflection is built on the next draw of that
	 * child.
	 */
	HashMap<View, Bitmap> reflectionCache;
	private Paint fadePaint;
	private Paint gradientPaint;
	private int iconPaddingTop = -1;
	/**
	 * Read from dimension resources in the constructor. It sets how many rows are copied and how
	 * far below the child's top the reflection is drawn.
	 */
	private int iconSize = -1;
	private Matrix flipMatrix;

	public AppReflectionLayout(final Context context) {
		super(context);
		this.labelCache = new HashMap<TextView, CharSequence>();
		this.reflectionCache = new HashMap<View, Bitmap>();
		this.fadePaint = new Paint();
		this.gradientPaint = new Paint();
		this.iconSize = -1;
		this.iconPaddingTop = -1;
		this.flipMatrix = new Matrix();
		this.fadePaint.setColor(0);
		this.iconSize =
				context.getResources().getDimensionPixelOffset(R.dimen.app_icon_size);
		this.iconPaddingTop =
				context.getResources()
						.getDimensionPixelOffset(R.dimen.app_icon_padding_top);
	}

	@Override
	protected final boolean drawChild(final Canvas canvas, final View child, final long drawingTime) {
		// The child is drawn first so its reflection is painted after it; the returned flag is
		// passed back unchanged.
		final boolean output = super.drawChild(canvas, child, drawingTime);
		Bitmap reflection = this.reflectionCache.get(child);
		if (reflection == null) {
			Bitmap srcBitmap;
			// A folder icon that is being dragged over or is animating gets no reflection in this
			// pass. Because nothing is cached for it, the reflection is tried again on a later
			// draw.
			final boolean isDraggingIcon =
					child instanceof FolderIcon && (((FolderIcon) child).dragOver
							|| ((FolderIcon) child).info.isAnimating);
			if (isDraggingIcon) {
				srcBitmap = null;
			} else {
				// Focus and pressed state are cleared so the captured drawing cache shows the icon
				// in its normal state.
				child.clearFocus();
				child.setPressed(false);
				// Caching is forced on and the background color is set to 0 so the capture has a
				// transparent background. A cache built with another background is destroyed first
				// so that it is rebuilt.
				final boolean willBeCached = child.willNotCacheDrawing();
				child.setWillNotCacheDrawing(false);
				final int color = child.getDrawingCacheBackgroundColor();
				child.setDrawingCacheBackgroundColor(0);
				if (color != 0) {
					child.destroyDrawingCache();
				}
				child.buildDrawingCache();
				final Bitmap top = child.getDrawingCache();
				if (top == null) {
					srcBitmap = null;
				} else {
					final int width = top.getWidth();
					// Copies a strip of the captured view starting iconPaddingTop rows down. Note
					// that the next lines name the width left and the height top2.
					srcBitmap = Bitmap.createBitmap(top, 0, this.iconPaddingTop, width,
							this.iconPaddingTop + this.iconSize);
					child.destroyDrawingCache();
					child.setWillNotCacheDrawing(willBeCached);
					child.setDrawingCacheBackgroundColor(color);
				}
			}
			if (srcBitmap != null) {
				final int left = srcBitmap.getWidth();
				final int top2 = srcBitmap.getHeight();
				this.flipMatrix.reset();
				// Scaling y by -1 flips the copied region upside down.
				this.flipMatrix.preScale(1.0f, -1.0f);
				/* 如果是平板 宽度=宽度 高度上再减少1/4 其他: 高度上减少1/2 */
				if (ScreenUtils.isTablet()) {
					// On a tablet the lower three quarters of the source are used: for a height of
					// 100 the copy starts at row 25 and is 75 rows high.
					reflection = Bitmap
							.createBitmap(	srcBitmap,
									0,
									top2 / 4,
									left,
									(int) (top2 * 0.75),
									this.flipMatrix,
									false);
				} else {
					// On other devices the lower half is used: for a height of 100 the copy starts
					// at row 50 and is 50 rows high.
					reflection = Bitmap
							.createBitmap(	srcBitmap,
									0,
									top2 / 2,
									left,
									top2 / 2,
									this.flipMatrix,
									false);
				}
				if (reflection != null) {
					final Canvas reflectionCanvas = new Canvas(reflection);
					// The vertical gradient runs from the given start color at the top to fully
					// transparent (0) at the bottom edge.
					final LinearGradient shader =
							new LinearGradient(	0.0f,
									0.0f,
									0.0f,
									reflection.getHeight(),
									1358954495,
									0,
									Shader.TileMode.CLAMP);
					this.gradientPaint.setShader(shader);
					/* 绘制倒影图片上的 alpha 值 */
					this.gradientPaint.setAlpha(180);
					// With DST_IN the reflection's pixels stay only as far as the gradient's
					// alpha, scaled by the paint alpha, allows. As a result the copy fades out
					// toward its bottom.
					this.gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
					reflectionCanvas.drawRect(0.0f,
							0.0f,
							reflection.getWidth(),
							reflection.getHeight(),
							this.gradientPaint);
				}
				// A widget host view is cached only when its first child, which must be a
				// LauncherItem, has reflection enabled. Otherwise the reflection is drawn in this
				// pass and built again on the next one.
				if (child instanceof CmaWidgetHostView) {
					if (((LauncherItem) ((CmaWidgetHostView) child).getChildAt(0))
							.isReflectionEnabled()) {
						this.reflectionCache.put(child, reflection);
					}
				} else {
					this.reflectionCache.put(child, reflection);
				}
			}
		}
		if (reflection != null) {
			canvas.save();
			// Drawn at the child's left edge, iconSize pixels below the child's top.
			canvas.drawBitmap(	reflection,
					child.getLeft(),
					child.getTop() + 0 + this.iconSize,
					null);
			canvas.restore();
		}
		return output;
	}

	@Override
	protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Frees every reflection bitmap when the layout leaves the window.
		this.clearReflections();
	}

	@Override
	public final void onViewRemoved(final View child) {
		super.onViewRemoved(child);
		// Recycles the removed child's reflection, skipping one already recycled, and then forgets
		// it.
		final Bitmap reflection = this.reflectionCache.get(child);
		if (reflection != null && !reflection.isRecycled()) {
			reflection.recycle();
		}
		this.reflectionCache.remove(child);
	}

	/**
	 * Does the same cleanup as onViewRemoved, for callers that keep the view but want its
	 * reflection rebuilt.
	 */
	public final void removeReflection(final View view) {
		final Bitmap reflection = this.reflectionCache.get(view);
		if (reflection != null && !reflection.isRecycled()) {
			reflection.recycle();
		}
		this.reflectionCache.remove(view);
	}

	/**
	 * Recycles every cached bitmap before emptying the map, so the next draw of each child builds
	 * a new one.
	 */
	public final void clearReflections() {
		for (final Map.Entry<View , Bitmap> entry : this.reflectionCache.entrySet()) {
			final Bitmap reflection = entry.getValue();
			if (reflection != null && !reflection.isRecycled()) {
				reflection.recycle();
			}
		}
		this.reflectionCache.clear();
	}

	@Override
	public final void applyFilter(final AppsFilter appsFilter, final AppsSearchResult appsSearchResult) {
		super.applyFilter(appsFilter, appsSearchResult);
		// After the filter changes the shown items, the refresh task is posted through appsFilter.
		// When it runs, all reflections are cleared and the layout is redrawn.
		appsFilter.post(new ReflectionRefreshTask(this));

	}
}
