/*
 * Draws a blurred copy of the wallpaper, cropped to the drawable's source rect and stretched to
 * fill the view. The bitmap is reloaded on every size change.
 */
package com.zenlanor.cma.keyguard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.zenlanor.cma.clauncher.ShadowBitmapDrawable;
import com.zenlanor.cma.clauncher.WallpaperUtils;

public class KeyguardViewWallpaperBlur extends View {
	
	private Rect srcRect = new Rect();
	private Rect dstRect = new Rect();
    private Bitmap blurBitmap;
    private boolean ownsBitmap = false;

	public KeyguardViewWallpaperBlur(final Context context) {
		this(context, null);
	}
	
	public KeyguardViewWallpaperBlur(Context context, AttributeSet attrs) {
		super(context, attrs);
        loadBlurBitmap();
	}

	private void loadBlurBitmap() {
		Drawable drawable = WallpaperUtils.getBlurredWallpaper(getContext());
		// Without a blurred drawable, the previous bitmap and srcRect are kept, and nothing is
		// drawn if there never was one.
		if (drawable != null) {
            srcRect = ((ShadowBitmapDrawable)drawable).getSourceRect();
            blurBitmap = ((ShadowBitmapDrawable)drawable).getBitmap();
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		loadBlurBitmap();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The bitmap is recycled only when ownsBitmap is set; the reference and the background are
		// cleared either way, so onDraw draws nothing afterwards.
		if (blurBitmap != null && !blurBitmap.isRecycled() && ownsBitmap) {
			blurBitmap.recycle();
		}
		blurBitmap = null;
        setBackgroundDrawable(null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (blurBitmap != null && !blurBitmap.isRecycled()) {
			// The source region is scaled to the full current width and height; for example, a
			// 540×960 region is doubled on a 1080×1920 view.
			dstRect.left = 0;
			dstRect.top = 0;
			dstRect.right = getWidth();
			dstRect.bottom = getHeight();
			// Crop bitmap
			canvas.drawBitmap(blurBitmap, srcRect, dstRect, null);
		}
	}

}
