/*
 * Drawable for a bitmap that can paint a blurred drop shadow under it. Two shadow bitmaps, one per
 * outerShadow value, live in static fields shared by every instance. They are built eagerly by
 * createShadowCache or lazily on the first shadowed draw, and are freed by recycleShadowCache. A
 * cached shadow keeps the shape of the bitmap it was built from, and later instances reuse it. The
 * bitmap itself goes into the bounds, or from srcRect to dstRect after setSourceRects.
 */
package com.zenlanor.cma.clauncher;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.zenlanor.cma.DeviceUtils;

public final class ShadowBitmapDrawable extends Drawable {
    private final Paint paint = new Paint();
    private int width;
    private int height;
    private Bitmap bitmap;
    /**
     * Static and reassigned by every constructor, so the newest instance's density sets it for all
     * instances and for shadows built later.
     */
    static int blurRadius;
    /**
     * No shadow is drawn unless this is set to true.
     */
    boolean shadowEnabled = false;

    /**
     * Set by setSourceRects; drawWithShadow decides by srcRect, not by this flag.
     */
    boolean hasSrcRect = false;
    private Rect srcRect;
    private Rect dstRect;

    private int alpha = 255;

    private static Bitmap shadowBitmap;
    private static Bitmap shadowBitmapOuter;
    /**
     * Set only when the outerShadow true shadow is built, to that shadow's vertical offset before
     * scaling.
     */
    static float shadowTranslate;

    public ShadowBitmapDrawable(Bitmap bitmap1) {
        paint.setAntiAlias(true);
        this.bitmap = bitmap1;
        if (bitmap1 != null) {
            this.width = this.bitmap.getWidth();
            this.height = this.bitmap.getHeight();
        } else {
            this.height = 0;
            this.width = 0;
        }
        // The compound assignment truncates to int. Example: density 1.5 gives 10, so blurRadius
        // is 11; density 2.0 gives 14, so blurRadius is 15.
        int defaultSize = 7;
        defaultSize *= LauncherApplication.getScreenDensity();
        blurRadius = defaultSize + 1;
    }

    @Override
    public final void draw(Canvas canvas) {
        drawWithShadow(canvas, true);
    }

    public final void drawWithShadow(Canvas canvas, boolean outerShadow) {
        // A missing or recycled bitmap draws nothing, not even the shadow.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (shadowEnabled) {
            Bitmap shadowToUse = outerShadow ? shadowBitmap : shadowBitmapOuter;
            // Lazy build happens only when the feature is unlocked. Any Exception or Error, such
            // as running out of memory, is swallowed, so this frame draws without a shadow. The
            // cache stays null and the next draw tries again.
            if (shadowToUse == null && DeviceUtils.isFeatureUnlocked()) {
                try {
                    shadowToUse = createBlurredShadow(this.bitmap, outerShadow);
                    if (outerShadow) {
                        shadowBitmap = shadowToUse;
                    } else {
                        shadowBitmapOuter = shadowToUse;
                    }
                } catch (Exception ignored) {

                } catch (Error ignored) {

                }
            }
            if (shadowToUse != null && !shadowToUse.isRecycled()) {
                Rect drawTo = new Rect();
                // The shadow is drawn at the canvas origin, not at getBounds(), into a box
                // blurRadius larger than the bitmap. Example: 96x96 with blurRadius 15 gives
                // 111x111.
                drawTo.set(0, 0, width + blurRadius, height + blurRadius);
                canvas.drawBitmap(shadowToUse, null, drawTo, this.paint);
            }
        }
        // Passing a null src to setSourceRects puts drawing back into bounds mode.
        if (srcRect == null) {
            Rect destRect = getBounds();
            canvas.drawBitmap(this.bitmap, null, destRect, this.paint);
        } else {
            canvas.drawBitmap(this.bitmap, this.srcRect, this.dstRect, this.paint);
        }
    }

    public final void setSourceRects(Rect src, Rect dstRect1) {
        srcRect = src;
        dstRect = dstRect1;
        hasSrcRect = true;
    }

    public final Rect getSourceRect() {
        return srcRect;
    }

    public final Rect getDestRect() {
        return dstRect;
    }

    /**
     * Builds both shared shadows from one bitmap in advance. A null bitmap or a locked feature
     * skips it, and unlike the lazy path, failures are not caught here.
     */
    public static void createShadowCache(Bitmap bitmap) {
        if (bitmap != null && DeviceUtils.isFeatureUnlocked()) {
            shadowBitmap = createBlurredShadow(bitmap, true);
            shadowBitmapOuter = createBlurredShadow(bitmap, false);
        }
    }

    /**
     * Freed shadows are set to null, so a later shadowed draw builds them again.
     */
    public static void recycleShadowCache() {
        if (shadowBitmap != null) {
            shadowBitmap.recycle();
            shadowBitmap = null;
        }

        if (shadowBitmapOuter != null) {
            shadowBitmapOuter.recycle();
            shadowBitmapOuter = null;
        }
    }

    /**
     * Returns a bitmap blurRadius wider and taller than the source, with the alpha mask's outer
     * blur in translucent black. The translate is applied before postScale, so the offsets shrink
     * with the mask. Example: width 96 and blurRadius 15 give scale 96/126, about 0.762. For the
     * inner variant both offsets are about 22.86. For the outer one x is about 15.24 and y is
     * 22.86 plus the density.
     */
    private static Bitmap createBlurredShadow(Bitmap bitmap, boolean outerShadow) {
        int blurRadius = ShadowBitmapDrawable.blurRadius;
        Bitmap bmpWithBorder = Bitmap.createBitmap(bitmap.getWidth() + blurRadius,
                bitmap.getHeight() + blurRadius, Bitmap.Config.ARGB_8888);
        float xTranslate;
        BlurMaskFilter blurFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.OUTER);
        Paint shadowPaint = new Paint();
        shadowPaint.setColor(0xb9000000);
        shadowPaint.setMaskFilter(blurFilter);
        int width = bitmap.getWidth();
        Bitmap extracted = bitmap.extractAlpha();
        Canvas canvas = new Canvas(bmpWithBorder);
        Matrix matrix = new Matrix();
        // The scale comes from the width alone and is used for both axes.
        float scale = (float) width / (width + blurRadius * 2);
        xTranslate = blurRadius * scale;
        float translateY = 2.0f * xTranslate;
        if (outerShadow) {
            xTranslate = xTranslate / 3.0f;
            xTranslate += blurRadius * scale;
            translateY += 1f * LauncherApplication.getScreenDensity();
            shadowTranslate = translateY;
        } else {
            xTranslate = translateY;
        }
        matrix.setTranslate(xTranslate, translateY);
        matrix.postScale(scale, scale);
        canvas.drawBitmap(extracted, matrix, shadowPaint);
        // The temporary alpha mask is freed once it has been drawn.
        extracted.recycle();
        return bmpWithBorder;
    }

    /**
     * The field is not cleared, so later draws see isRecycled and draw nothing.
     */
    public final void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public final int getOpacity() {
        // Reports translucent whatever alpha is set, since the shadow and the bitmap can both hold
        // transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void setAlpha(int setTo) {
        // One paint is shared by the shadow and the bitmap, so alpha fades both.
        alpha = setTo;
        paint.setAlpha(alpha);
    }

    @Override
    public final void setFilterBitmap(boolean filter) {
        paint.setFilterBitmap(filter);
    }

    @Override
    public final int getIntrinsicWidth() {
        // This and the minimum size are the bitmap's size, or 0 when constructed with null.
        return width;
    }

    @Override
    public final int getIntrinsicHeight() {
        return height;
    }

    @Override
    public final int getMinimumWidth() {
        return width;
    }

    @Override
    public final int getMinimumHeight() {
        return height;
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

}
