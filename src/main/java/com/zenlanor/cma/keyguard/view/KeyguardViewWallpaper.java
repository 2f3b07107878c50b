/*
 * Wallpaper layer behind the keyguard. It normally shows the system wallpaper as its background,
 * or a bundled image if none loads. startSlide switches to drawing the same bitmap with its bottom
 * clipped by an offset. The background returns either through restoreDefaultBackground or a few
 * frames after a slide to zero.
 */
package com.zenlanor.cma.keyguard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.ShadowBitmapDrawable;
import com.zenlanor.cma.clauncher.WallpaperLoader;
import com.zenlanor.cma.clauncher.WallpaperUtils;

public class KeyguardViewWallpaper extends ImageView {

	private Rect srcRect = new Rect();
	private Rect dstRect = new Rect();
	private float slideOffset = 0;
	private Drawable defaultDrawable;
	private Bitmap bitmap;
    private boolean hasBitmap = false;
    private boolean sliding = false;
    private boolean finishing = false;
    private int frameCount = 0;

    public KeyguardViewWallpaper(final Context context) {
        this(context, null);
    }
	
	public KeyguardViewWallpaper(Context context, AttributeSet attrs) {
		super(context, attrs);
        // A loaded wallpaper is cast to ShadowBitmapDrawable, so its bitmap can be drawn directly
        // during slides.
        defaultDrawable = WallpaperLoader.loadWallpaper(mContext);
		if (defaultDrawable != null) {
			bitmap = ((ShadowBitmapDrawable) defaultDrawable).getBitmap();
			hasBitmap = true;
		} else {
			// If decoding the bundled image runs out of memory, defaultDrawable stays null and the
			// view has no background.
			try {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.keyguard_host_bg);
				defaultDrawable = WallpaperUtils.createWallpaperDrawable(mContext, bitmap,  false);
				hasBitmap = true;
			} catch (OutOfMemoryError e) {
			}
		}
        setBackgroundDrawable(defaultDrawable);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The bitmap is recycled only when one of the load paths set hasBitmap; nulling it makes
		// onDraw skip drawing afterwards.
		if (bitmap != null && !bitmap.isRecycled() && hasBitmap) {
			bitmap.recycle();
		}
		bitmap = null;
	}
	
	public final void startSlide(float offsetFrom, float offsetTo) {
        this.slideOffset = offsetTo;
        sliding = true;
        // The background is removed, so only the clipped bitmap from onDraw is visible. A slide
        // from 0 to 0 is treated as the end of sliding.
        setBackgroundDrawable(null);
		invalidate();
        if (slideOffset == 0f && offsetFrom == 0f) {
            finishing = true;
        }
	}

    final void restoreDefaultBackground() {
        frameCount = 0;
        slideOffset = 0;
        sliding = false;
        finishing = false;
        setBackgroundDrawable(defaultDrawable);
    }

	@Override
	protected void onDraw(Canvas canvas) {
        if (!sliding) {
            return;
        }
        // frameCount counts every drawn frame while sliding. It is reset only when the default
        // background returns, not when a new slide starts.
        frameCount++;
		srcRect.top = 0;
		srcRect.left = 0;
		srcRect.right = getWidth();
		srcRect.bottom = getHeight();
		
		dstRect.top = 0;
		dstRect.left = 0;
		dstRect.right = getWidth();
		// Only the top height minus slideOffset pixels are drawn. For example, a 1920 px view with
		// offset 400 shows the top 1520 px of the bitmap scaled to the full view.
		dstRect.bottom = (int) (getHeight()- slideOffset);
		
		if (bitmap != null && !bitmap.isRecycled()) {
			// Crop bitmap
			canvas.save();
			canvas.clipRect(dstRect);
			canvas.drawBitmap(bitmap, null, srcRect, null);
			canvas.restore();
		}
        // A finishing slide keeps drawing until frameCount reaches five, and then the default
        // background returns.
        if (finishing && frameCount >= 5) {
            setBackgroundDrawable(defaultDrawable);
            sliding = false;
            finishing = false;
            frameCount = 0;
        }
	}

}
