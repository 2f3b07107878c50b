package com.zenlanor.cma.clauncher;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * Reads the system wallpaper as a bitmap: one copy kept for the launcher (wallpaper view,
 * label colour, blur), and fresh copies for views that recycle their own.
 */
public final class WallpaperLoader {

    /**
     * volatile, so a load on the wallpaper thread is seen by UI-thread readers without a lock.
     */
    private static volatile Bitmap wallpaper;

    private WallpaperLoader() {
    }

    /**
     * Reads the current wallpaper into the kept copy.
     */
    public static void load(Context context) {
        Bitmap bitmap = readWallpaper(context);
        // A failed read keeps the previous copy rather than clearing it.
        if (bitmap != null) {
            wallpaper = bitmap;
        }
    }

    /**
     * The copy kept by the last load, or null before the first one; it is never recycled here.
     */
    public static Bitmap getWallpaperBitmap() {
        return wallpaper;
    }

    /**
     * A ShadowBitmapDrawable over a fresh copy of the wallpaper, which the caller owns and may
     * recycle; null when there is no wallpaper to read.
     */
    public static Drawable loadWallpaper(Context context) {
        Bitmap bitmap = readWallpaper(context);
        if (bitmap == null) {
            return null;
        }
        try {
            // Copied so the caller may recycle it without recycling the shared bitmap that
            // readWallpaper may return.
            Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            // copy can return null; no drawable is made then.
            return copy == null ? null : new ShadowBitmapDrawable(copy);
        } catch (OutOfMemoryError e) {
            Log.w("WallpaperLoader", "no memory for a wallpaper copy");
            return null;
        }
    }

    /**
     * The platform keeps the wallpaper bitmap it hands out, so that bitmap is shared and must not
     * be recycled; a wallpaper that is not a bitmap is drawn at screen size.
     */
    private static Bitmap readWallpaper(Context context) {
        // Runtime failures, a missing wallpaper service class and lack of memory all give null
        // instead of an exception.
        try {
            Drawable drawable = WallpaperManager.getInstance(context).getDrawable();
            if (drawable == null) {
                return null;
            }
            if (drawable instanceof BitmapDrawable) {
                // This bitmap is returned as it is and shared.
                return ((BitmapDrawable) drawable).getBitmap();
            }
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // A drawable with no intrinsic size, such as a plain colour (-1), is drawn at screen
            // size.
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : metrics.widthPixels;
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : metrics.heightPixels;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        } catch (RuntimeException e) {
            Log.w("WallpaperLoader", "wallpaper not readable", e);
            return null;
        } catch (LinkageError e) {
            // A platform whose WallpaperManager cannot load (a host without the wallpaper
            // service's classes) has no wallpaper to read.
            Log.w("WallpaperLoader", "no wallpaper service", e);
            return null;
        } catch (OutOfMemoryError e) {
            Log.w("WallpaperLoader", "no memory for the wallpaper");
            return null;
        }
    }
}
