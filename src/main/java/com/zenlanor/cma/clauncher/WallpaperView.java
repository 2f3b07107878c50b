/*
 * Draws the wallpaper bitmap from WallpaperLoader, scaled to cover a portrait box built from the
 * view's short and long sides. The bitmap is shifted horizontally by an offset fraction set
 * through `setProgress`. It is fetched on demand in `onDraw`, and `refresh` drops it so the next
 * draw reloads it. `setProgress` guards the offsets with `mLock` and uses `postInvalidate`, so it
 * can be called off the UI thread.
 */
package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class WallpaperView extends View {

    /**
     * -1 means no bitmap size is known; `onDraw` draws only when both sizes are positive.
     */
    int mBitmapWidth = -1;
    int mBitmapHeight = -1;
    float mXOffset = -1.0f;
    float mYOffset = -1.0f;
    /**
     * Never below 1, because `onDraw` clamps it; kept from the last draw.
     */
    float mScale = 1.0f;
    private Bitmap mBitmap;
    private final Object mLock = new Object[0];
    private RectF mDrawRect = new RectF();


    public WallpaperView(Context context) {
        this(context, null);
    }

    public WallpaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    

    public final void setProgress(float xOffset) {
        synchronized (mLock) {
            // Only a changed offset triggers a redraw. `mYOffset` is always set to 0, which pins
            // the bitmap to the top.
            if (mXOffset != xOffset || mYOffset != 0.0f) {
                mXOffset = xOffset;
                mYOffset = 0.0f;
                postInvalidate();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A missing or recycled bitmap is reloaded; the size fields stay -1 if the loader returns
        // nothing usable.
        if (mBitmap == null || mBitmap.isRecycled()) {
            mBitmap = null;
            mBitmapWidth = -1;
            mBitmapHeight = -1;
            mBitmap = WallpaperLoader.getWallpaperBitmap();

            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmapWidth = mBitmap.getWidth();
                mBitmapHeight = mBitmap.getHeight();
            } 
        }
        // Offsets start at -1, so nothing is drawn until setProgress has been called.
        if (mXOffset < 0.0f || mYOffset < 0.0f) {
            return;
        }
        int availw;
        int availh;
        int width = getWidth();
        int height = getHeight();
        if (width != 0 && height != 0 && mBitmapWidth > 0 && mBitmapHeight > 0) {
            // The shorter view side becomes the width and the longer the height, so the layout is
            // portrait even when the view is landscape.
            availw = (width > height ? height : width);
            availh = (width > height ? width : height);
            // The larger ratio makes the bitmap cover both sides, and the floor of 1 keeps it from
            // shrinking. For example, in a 1080x1920 box a 540x960 bitmap gives scale 2, while a
            // 2160x1920 bitmap gives max(0.5, 1.0) = 1.
            mScale = Math.max(1.0f, Math.max(
                    (float) (availw) / mBitmapWidth , (float) (availh)
                            / mBitmapHeight));
            width = (int) (mBitmapWidth * mScale);
            height = (int) (mBitmapHeight * mScale);
            // The slack is usually zero or negative. For example, 1080 - 2160 = -1080 for the wide
            // bitmap above.
            int x = availw - width;
            int y = availh - height;
            // A NaN offset centres the bitmap; otherwise 0 aligns its left edge and 1 its right.
            // For example, slack -1080 with offset 0.5 gives x = -540.
            x = Float.isNaN(mXOffset) ? (x / 2) : (int) (x * mXOffset);
            y = (int) (y * mYOffset);
            float left = x;
            float top = y;
            float right = x + mBitmap.getWidth() * mScale;
            float bottom = y + mBitmap.getHeight() * mScale;
            RectF rect = mDrawRect;
            rect.set(left, top, right, bottom);
            // Checked again because the bitmap may have been recycled since it was loaded.
            if (mBitmap != null && !mBitmap.isRecycled()) {
                canvas.drawBitmap(mBitmap, null, rect, null);
            }
        }
    }

    /**
     * Clears the cached bitmap and its size so the next `onDraw` reloads it; the offsets and scale
     * are kept.
     */
    public final void refresh() {
        mBitmap = null;
        mBitmapWidth = -1;
        mBitmapHeight = -1;
        postInvalidate();
    }

    public final void invalidateView() {
        postInvalidate();
    }
}
