/*
 * Builds a blurred, screen-proportioned copy of the current wallpaper. createBlurredWallpaper
 * reads the display size from the Activity's window manager and takes the wallpaper bitmap.
 * cropCenterScaled center-crops it to the screen's aspect ratio and shrinks it to a quarter.
 * blurBitmap then runs a two-pass stack blur over a mutable copy. The intermediate bitmap is
 * recycled unless it is the one returned, and every failure ends in a null result.
 */
package com.zenlanor.elegant.util;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public final class WallpaperBlurHelper {
	/**
	 * Needs an Activity because the display size comes from its WindowManager; any other Context
	 * is rejected before any work is done.
	 */
	public static Bitmap createBlurredWallpaper(Context context) {
		if (!(context instanceof Activity)) {
			throw new IllegalArgumentException("create wallpaper");
		}
		Bitmap srcBmp = null;
		Activity activity = ((Activity) context);
		WindowManager wm = activity.getWindowManager();
		
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
		Display display = wm.getDefaultDisplay();
		
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		Bitmap dstBmp = null;
		try {
			// A wallpaper drawable that is not a BitmapDrawable throws ClassCastException here,
			// which the catch below turns into a null result.
			srcBmp = ((BitmapDrawable) wallpaperManager.getDrawable()).getBitmap();
			srcBmp = cropCenterScaled(srcBmp, width , height);
			// If blurBitmap cannot make a mutable copy it returns its input, so dstBmp can be the
			// same object as srcBmp.
			dstBmp = blurBitmap(srcBmp);
			return dstBmp;
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
		} finally {
			// The identity check keeps the bitmap being returned from being recycled when the blur
			// handed back its own input.
			if (srcBmp != null && srcBmp != dstBmp) {
				srcBmp.recycle();
			}
		}
		
		// Reached only after an Exception or OutOfMemoryError was swallowed above.
		return null;
	}
	
	/**
	 * Blurs a mutable copy in two passes, horizontal then vertical, keeping each pixel's original
	 * alpha; returns null if the blur itself throws.
	 */
	private static Bitmap blurBitmap(Bitmap bitmap) {
		Bitmap mBitmap = null;
		try {
			mBitmap = bitmap.copy(bitmap.getConfig(), true);
		} catch (Exception e) {
		} catch (Error e) {
		}
		// Without a mutable copy the source is handed back unchanged
		if (mBitmap == null) {
			return bitmap;
		}
		
		try {
			int w = mBitmap.getWidth();
	        int h = mBitmap.getHeight();
	        // Needs w*h ints here plus three more arrays of the same size for the channels, so
	        // memory grows with the bitmap's area.
	        int[] mPixels = new int[w * h];
	        
	        mBitmap.getPixels(mPixels, 0, w, 0, 0, w, h);
	        
	        int wm = w - 1;
	        int hm = h - 1;
	        int wh = w * h;
	        // With RADIUS 8 the window holds div = 17 pixels, and divSum = 9 is the centre pixel's
	        // weight.
	        int div = RADIUS + RADIUS + 1;
	        int divSum = (div + 1) >> 1;

	        int[] r = new int[wh];
	        int[] g = new int[wh];
	        int[] b = new int[wh];
	        
	        int rsum, gsum, bsum;
	        
	        int[] vmin = new int[Math.max(w, h)];
	        
	        // Weights run 1..9..1 and add to 81 (9*9), so a weighted sum is at most 255*81; dv
	        // maps every such sum straight to its average without dividing per pixel.
	        int divisor = divSum * divSum;
	        int[] dv = new int[256 * divisor];
	        for (int i = 0; i < dv.length; i++) {
	            dv[i] = (i / divisor);
	        }

	        int[][] stack = new int[div][3];
	        int stackCount;

	        int outputIndex, yi, yw;
	        int rOutSum, gOutSum, bOutSum;
	        int rInSum, gInSum, bInSum;

	        yi = 0;
	        yw = 0;

	        for (int y = 0; y < h; y++) {
	        	rsum = gsum = bsum = 0;
	        	rOutSum = gOutSum = bOutSum = 0;
	        	rInSum = gInSum = bInSum = 0;
	            
	            // Fills the window for the row's first pixel, repeating the edge pixel for
	            // positions left of column 0 or past column wm.
	            for (int i = -RADIUS; i <= RADIUS; i++) {
	                int p = mPixels[yi + Math.min(wm, Math.max(i, 0))];
	                int[] sir = stack[i + RADIUS];
	                sir[0] = (p & 0xff0000) >> 16;
	                sir[1] = (p & 0x00ff00) >> 8;
	                sir[2] = (p & 0x0000ff);
	                
	                // Triangle weight: 9 at the centre, falling to 1 at distance 8.
	                int rbs = RADIUS + 1 - Math.abs(i);
	                rsum += sir[0] * rbs;
	                gsum += sir[1] * rbs;
	                bsum += sir[2] * rbs;
	                // Pixels right of centre go into the in-sums, the centre and those left of it
	                // into the out-sums; each step subtracts the out-sum and adds the in-sum to
	                // slide the triangle by one.
	                if (i > 0) {
	                    rInSum += sir[0];
	                    gInSum += sir[1];
	                    bInSum += sir[2];
	                } else {
	                    rOutSum += sir[0];
	                    gOutSum += sir[1];
	                    bOutSum += sir[2];
	                }
	            }
	            stackCount = RADIUS;

	            for (int x = 0; x < w; x++) {
	                r[yi] = dv[rsum];
	                g[yi] = dv[gsum];
	                b[yi] = dv[bsum];

	                rsum -= rOutSum;
	                gsum -= gOutSum;
	                bsum -= bOutSum;

	                // This slot holds the pixel leaving the window on the left, and the same slot
	                // is reused for the pixel entering on the right.
	                int[] sir = stack[(stackCount - RADIUS + div) % div];

	                rOutSum -= sir[0];
	                gOutSum -= sir[1];
	                bOutSum -= sir[2];

	                if (y == 0) {
	                    // Column offsets of the entering pixel are the same for every row, so they
	                    // are computed once on row 0 and clamped to the last column.
	                    vmin[x] = Math.min(x + RADIUS + 1, wm);
	                }
	                int p = mPixels[yw + vmin[x]];

	                sir[0] = (p & 0xff0000) >> 16;
	                sir[1] = (p & 0x00ff00) >> 8;
	                sir[2] = (p & 0x0000ff);

	                rInSum += sir[0];
	                gInSum += sir[1];
	                bInSum += sir[2];
	                
	                rsum += rInSum;
	                gsum += gInSum;
	                bsum += bInSum;

	                // Advancing the stack pointer moves the new centre pixel from the in-sums to
	                // the out-sums.
	                stackCount = (stackCount + 1) % div;
	                sir = stack[stackCount];
	                rOutSum += sir[0];
	                gOutSum += sir[1];
	                bOutSum += sir[2];

	                rInSum -= sir[0];
	                gInSum -= sir[1];
	                bInSum -= sir[2];

	                yi++;
	            }
	            yw += w;
	        }

	        for (int x = 0; x < w; x++) {
	        	rsum = gsum = bsum = 0;
	        	rOutSum = gOutSum = bOutSum = 0;
	        	rInSum = gInSum = bInSum = 0;
	            
	            // yp starts RADIUS rows above the top; max(0, yp) repeats row 0 for those
	            // positions.
	            int yp = -RADIUS * w;
	            for (int i = -RADIUS; i <= RADIUS; i++) {
	                yi = Math.max(0, yp) + x;

	                int[] sir = stack[i + RADIUS];

	                sir[0] = r[yi];
	                sir[1] = g[yi];
	                sir[2] = b[yi];
	                
	                int rbs = RADIUS + 1 - Math.abs(i);
	                
	                rsum += r[yi] * rbs;
	                gsum += g[yi] * rbs;
	                bsum += b[yi] * rbs;

	                if (i > 0) {
	                    rInSum += sir[0];
	                    gInSum += sir[1];
	                    bInSum += sir[2];
	                } else {
	                    rOutSum += sir[0];
	                    gOutSum += sir[1];
	                    bOutSum += sir[2];
	                }

	                // Once i reaches hm, yp stops advancing, so a bitmap shorter than the radius
	                // reads its last row again rather than going past it.
	                if (i < hm) {
	                    yp += w;
	                }
	            }
	            yi = x;
	            stackCount = RADIUS;
	            for (int y = 0; y < h; y++) {
	                // Preserve alpha channel: ( 0xff000000 & pix[yi] )
	                mPixels[yi] = ( 0xff000000 & mPixels[yi] ) | ( dv[rsum] << 16 ) | ( dv[gsum] << 8 ) | dv[bsum];

	                rsum -= rOutSum;
	                gsum -= gOutSum;
	                bsum -= bOutSum;

	                int[] sir = stack[(stackCount - RADIUS + div) % div];

	                rOutSum -= sir[0];
	                gOutSum -= sir[1];
	                bOutSum -= sir[2];

	                if (x == 0) {
	                    // Stored as a row offset (row times w) so outputIndex is a plain addition;
	                    // clamped to the last row hm.
	                    vmin[y] = Math.min(y + RADIUS + 1, hm) * w;
	                }
	                	
	                outputIndex = x + vmin[y];
	                
	                sir[0] = r[outputIndex];
	                sir[1] = g[outputIndex];
	                sir[2] = b[outputIndex];

	                rInSum += sir[0];
	                gInSum += sir[1];
	                bInSum += sir[2];

	                rsum += rInSum;
	                gsum += gInSum;
	                bsum += bInSum;

	                stackCount = (stackCount + 1) % div;
	                sir = stack[stackCount];

	                rOutSum += sir[0];
	                gOutSum += sir[1];
	                bOutSum += sir[2];

	                rInSum -= sir[0];
	                gInSum -= sir[1];
	                bInSum -= sir[2];

	                yi += w;
	            }
	        }

	        
	        // Writes the blurred pixels back only after both passes finish; an earlier throw
	        // returns null and leaves the pixels unchanged.
	        mBitmap.setPixels(mPixels, 0, w, 0, 0, w, h);

			return mBitmap;
		} catch (Exception e) {
			return null;
		} catch (Error e) {
			return null;
		}
	}
	
	/**
	 * Larger values widen the window and the dv table, whose length is 256*(RADIUS+1)^2.
	 */
	private static final int RADIUS = 8;
	
	/**
	 * Keeps the full height when the source is relatively wider, otherwise the full width, centres
	 * the cut, then scales to a quarter with nearest-pixel sampling. Example: 2000x1000 into a
	 * 1080x1920 view gives newWidth 562, cutX 719, output 140x250.
	 */
	private static Bitmap cropCenterScaled(Bitmap bitmap, int viewWidth, int viewHeight) {
		Bitmap result = null;
		Bitmap cropped = null;
		try {
			int width = bitmap.getWidth();
	        int height = bitmap.getHeight();

	        int newWidth = width;
	        int newHeight = height;

	        int cutX = 0, cutY = 0;

	        if ((float) width / height > (float) viewWidth / viewHeight) {
	            newWidth = newHeight * viewWidth / viewHeight;
	            cutX = (bitmap.getWidth() - newWidth) / 2;
	            cutY = 0;
	        } else {
	            newHeight = newWidth * viewHeight / viewWidth;
	            cutY = (bitmap.getHeight() - newHeight) / 2;
	            cutX = 0;
	        }

	        // Fix cutX and cutY to avoid crop outside
	        if (cutX < 0) {
	            cutX = 0;
	        }
	        if (cutY < 0) {
	            cutY = 0;
	        }

	        // When the computed region does not fit, an unscaled full copy is returned instead;
	        // cropped is still null here, so the finally block recycles nothing.
	        if (cutX + newWidth > bitmap.getWidth() ||
	                cutY + newHeight > bitmap.getHeight()) {
	            return Bitmap.createBitmap(bitmap); // fail safe
	        }
        	
        	cropped = Bitmap.createBitmap(bitmap, cutX, cutY, newWidth, newHeight);
        	result = Bitmap.createScaledBitmap(cropped, newWidth / 4, newHeight / 4, false);
        } catch (RuntimeException e)  {
        	// Any runtime failure, such as a zero scaled size from a tiny source, falls back to an
        	// unscaled full copy while the source is still usable.
        	if (bitmap != null && !bitmap.isRecycled()) {
        		result = Bitmap.createBitmap(bitmap); // fail safe
        	}
        } catch (OutOfMemoryError memErr) {
        	memErr.printStackTrace();
        } finally {
        	// Only the crop is recycled here; result and the caller's bitmap are left alone.
        	if (cropped != null) {
        		cropped.recycle();
        	}
        }

        return result;
	}
}
