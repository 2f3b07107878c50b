/*
 * Paints a blurred glow around an icon bitmap. Blur filters scaled to the screen density are built
 * once when the class loads and are shared by all instances. Each instance keeps its own paints
 * and an offset buffer that drawShadow reuses on every call.
 */
package com.zenlanor.cma.clauncher;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.TableMaskFilter;

public final class IconShadowPainter {

	public static final int onePx, outlinePadding;
	private static final MaskFilter alphaClip;
	private static final BlurMaskFilter outerBlur12, outerBlur6, outerBlur2,
			outerBlur1, normalBlur6, normalBlur4, normalBlur2;
	private final Paint shadowPaint = new Paint();
	private final Paint blurPaint = new Paint();
	private final Paint erasePaint = new Paint();
	private final Paint clipPaint = new Paint();
	/**
	 * Filled by extractAlpha with the shift from the icon's origin to the origin of the blurred
	 * alpha bitmap.
	 */
	private int[] offset = new int[2];

	static {
		// The result is truncated, so density 1.5 gives onePx 1 and outlinePadding 18.
		onePx = (int) (LauncherApplication.getScreenDensity() * 1);
		outlinePadding = (int) (LauncherApplication.getScreenDensity() * 12);
		outerBlur12 = new BlurMaskFilter(
				LauncherApplication.getScreenDensity() * 12,
				BlurMaskFilter.Blur.OUTER);
		outerBlur6 = new BlurMaskFilter(
				LauncherApplication.getScreenDensity() * 6,
				BlurMaskFilter.Blur.OUTER);
		outerBlur2 = new BlurMaskFilter(
				LauncherApplication.getScreenDensity() * 2,
				BlurMaskFilter.Blur.OUTER);
		outerBlur1 = new BlurMaskFilter(
				LauncherApplication.getScreenDensity() * 1,
				BlurMaskFilter.Blur.OUTER);
		normalBlur6 = new BlurMaskFilter(
				LauncherApplication.getScreenDensity() * 6,
				BlurMaskFilter.Blur.NORMAL);
		normalBlur4 = new BlurMaskFilter(
				LauncherApplication.getScreenDensity() * 4,
				BlurMaskFilter.Blur.NORMAL);
		normalBlur2 = new BlurMaskFilter(
				LauncherApplication.getScreenDensity() * 2,
				BlurMaskFilter.Blur.NORMAL);
		alphaClip = TableMaskFilter.CreateClipTable(0x0, 200);
	}

	IconShadowPainter() {
		shadowPaint.setFilterBitmap(true);
		shadowPaint.setAntiAlias(true);
		blurPaint.setFilterBitmap(true);
		blurPaint.setAntiAlias(true);
		erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		erasePaint.setFilterBitmap(true);
		erasePaint.setAntiAlias(true);
		clipPaint.setMaskFilter(TableMaskFilter.CreateClipTable(0xb4, 0xff));
	}

	/**
	 * Falls as val rises: val 0 gives 0.6 to the power 1.5, about 0.46, and val 1 gives 0.
	 */
	public static float fadeOutCurve(float val) {
		return (float) Math.pow((1f - val) * .6f, 1.5);
	}

	/**
	 * Reaches 1 at val 0.95 and stays there. For example, val 0.475 gives 0.5 to the power 1.5,
	 * about 0.35.
	 */
	public static float fadeInCurve(float val) {
		if (val < .95f) {
			return (float) Math.pow(val / .95f, 1.5);
		} else {
			return 1f;
		}
	}

	/**
	 * Draws a blurred outer glow of the icon's alpha in the given color.
	 */
	final void drawShadow(Bitmap icon, Canvas canvas, int shadow) {
		blurPaint.setMaskFilter(outerBlur6);
		// The outer blur makes the extracted alpha larger than the icon. The offset it returns
		// places the glow so that it surrounds an icon drawn at the canvas origin.
		Bitmap shadowBitmap = icon.extractAlpha(blurPaint, offset);

		shadowPaint.setMaskFilter(alphaClip);
		shadowPaint.setAlpha(200);
		shadowPaint.setColor(shadow);
		canvas.drawBitmap(shadowBitmap, offset[0], offset[1], shadowPaint);
		// The temporary alpha bitmap is recycled once it is drawn, so each call allocates a new
		// one.
		shadowBitmap.recycle();
	}
}
