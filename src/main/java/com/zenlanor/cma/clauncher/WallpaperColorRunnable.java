/*
 * Computes the mean brightness of the current wallpaper from a grid of sampled pixels and saves it
 * in AppPreferences. It then tells the launcher on the running thread and posts
 * WallpaperColorDoneRunnable, so the listener is told on the UI thread.
 */
package com.zenlanor.cma.clauncher;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import com.zenlanor.cma.AppPreferences;

final class WallpaperColorRunnable implements Runnable {
    final Launcher launcher;

    WallpaperColorRunnable(Launcher launcher) {
        super();
        this.launcher = launcher;
    }

    public final void run() {
        try {
            Bitmap bit = WallpaperLoader.getWallpaperBitmap();
            if (bit != null) {
                Log.i("app2", "calculateWallpaperColor");
                Rect r = new Rect(0, 0, bit.getWidth(), bit.getHeight());
                int color = 0;
                double line = 0D;
                int l = 5;
                int col = 5;
                // Every fifth column and row is read, so a 1080 by 1920 bitmap yields 216 by 384,
                // or 82944, samples; a recycled bitmap ends the run without storing anything.
                for (int m = r.left; m < r.right; m += col) {
                    for (int y = r.top; y < r.bottom; y += l) {
                        if (bit == null || bit.isRecycled())
                            return;
                        int pixel = bit.getPixel(m, y);
                        // Shifts pull the channels from the packed ARGB int; for example,
                        // 0xFF336699 gives red 51, green 102 and blue 153, for a brightness of
                        // about 92.6.
                        int red = (pixel >> 16) & 0xff;
                        int green = (pixel >> 8) & 0xff;
                        int blue = pixel & 0xff;
                        // Luminance: 0.299*red + 0.587*green + 0.114*blue
                        line += (green * 0.587D) + (red * 0.299D) + (blue * 0.114D);
                        color++;
                    }
                }

                line /= color;
                AppPreferences.getInstance().setWallpaperColor((float)line);
                launcher.onWallpaperColorCalculated();
                launcher.runOnUiThread(new WallpaperColorDoneRunnable(this));
            }
        } catch (Exception e) {
            Log.e("app2", "ca error", e);
        } catch (Error error) {
            // ignore
        }
    }
}
