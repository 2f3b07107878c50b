package com.zenlanor.cma.clauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Backgrounds made from the system wallpaper: the plain wallpaper for the settings screens, and
 * a blurred copy behind the menus, the search screen, the drawer and the lock screen. Each
 * drawable shows the centre of the wallpaper with the target's proportions.
 */
public final class WallpaperUtils {

    /**
     * The wallpaper is shrunk by this factor before blurring; the blur is drawn scaled up again.
     */
    private static final int BLUR_SCALE = 4;
    /**
     * The averaging window is 13 pixels wide (6 * 2 + 1) in the shrunk bitmap.
     */
    private static final int BLUR_RADIUS = 6;
    private static final int BLUR_PASSES = 2;

    /**
     * Read without a lock on the UI thread and written under the class lock by rebuildBlur.
     */
    private static volatile Bitmap blurredWallpaper;
    /**
     * Copy-on-write, so listeners added or removed while the wallpaper thread iterates cause no
     * ConcurrentModificationException.
     */
    private static final List<WallpaperListener> listeners = new CopyOnWriteArrayList<WallpaperListener>();
    /**
     * Guarded by the class lock.
     */
    private static boolean receiverRegistered;

    private WallpaperUtils() {
    }

    /**
     * Builds the blurred wallpaper and, once per process, starts following wallpaper changes:
     * each change reloads the wallpaper, rebuilds the blur and tells the listeners.
     */
    public static void init(Context context) {
        // The application context is used so the receiver and thread hold no activity.
        final Context appContext = context.getApplicationContext();
        // The blur is rebuilt on every init call, but the receiver is registered only once.
        rebuildBlur(appContext);
        // The flag is set under the lock before registering, so concurrent init calls register one
        // receiver.
        synchronized (WallpaperUtils.class) {
            if (receiverRegistered) {
                return;
            }
            receiverRegistered = true;
        }
        // The receiver stays registered for the life of the process.
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // onReceive runs on the main thread, so reading and blurring move to a new thread
                // for each broadcast. rebuildBlur's lock keeps two such threads from blurring at
                // once.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The load comes first so the blur is made from the new wallpaper, not the
                        // kept old copy.
                        WallpaperLoader.load(appContext);
                        rebuildBlur(appContext);
                        for (WallpaperListener listener : listeners) {
                            listener.onWallpaperChanged();
                        }
                    }
                }, "wallpaper-blur").start();
            }
        }, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
    }

    public static void addWallpaperListener(WallpaperListener listener) {
        // A listener added twice is told only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeWallpaperListener(WallpaperListener listener) {
        listeners.remove(listener);
    }

    /**
     * The blurred wallpaper at screen size, a ShadowBitmapDrawable whose source rect is the part
     * shown; null when there is no wallpaper. Its bitmap is shared: callers must not recycle it.
     */
    public static Drawable getBlurredWallpaper(Context context) {
        Bitmap blurred = blurredWallpaper;
        // Rebuilt on demand when missing or when the bitmap has been recycled.
        if (blurred == null || blurred.isRecycled()) {
            rebuildBlur(context);
            blurred = blurredWallpaper;
        }
        if (blurred == null) {
            return null;
        }
        // The bitmap is already blurred, so false is passed; the drawable wraps the shared bitmap.
        return createWallpaperDrawable(context, blurred, false);
    }

    /**
     * The wallpaper at screen size; null when there is no wallpaper.
     */
    public static Drawable getWallpaperDrawable(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return getScaledWallpaperBackground(context, metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * The wallpaper for a view of the given size, for views taller than the screen.
     */
    public static Drawable getScaledWallpaperBackground(Context context, int width, int height) {
        Bitmap wallpaper = loadedWallpaper(context);
        if (wallpaper == null) {
            return null;
        }
        return createDrawable(wallpaper, width, height);
    }

    /**
     * A screen-size background from any bitmap, blurred first when asked; the bitmap stays the
     * caller's.
     */
    public static Drawable createWallpaperDrawable(Context context, Bitmap bitmap, boolean blurred) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // With blurred true, a new bitmap is made on each call.
        return createDrawable(blurred ? blur(bitmap) : bitmap, metrics.widthPixels, metrics.heightPixels);
    }

    private static Bitmap loadedWallpaper(Context context) {
        Bitmap wallpaper = WallpaperLoader.getWallpaperBitmap();
        if (wallpaper == null || wallpaper.isRecycled()) {
            WallpaperLoader.load(context);
            wallpaper = WallpaperLoader.getWallpaperBitmap();
        }
        // Checked again because the load itself may fail.
        return wallpaper == null || wallpaper.isRecycled() ? null : wallpaper;
    }

    /**
     * The blurred bitmap it replaces is not recycled, since views may still be drawing it.
     */
    private static synchronized void rebuildBlur(Context context) {
        Bitmap wallpaper = loadedWallpaper(context);
        if (wallpaper == null) {
            return;
        }
        try {
            blurredWallpaper = blur(wallpaper);
        } catch (OutOfMemoryError e) {
            Log.w("WallpaperUtils", "no memory for the blurred wallpaper");
        }
    }

    private static Drawable createDrawable(Bitmap bitmap, int width, int height) {
        ShadowBitmapDrawable drawable = new ShadowBitmapDrawable(bitmap);
        drawable.setFilterBitmap(true);
        drawable.setSourceRects(centreRect(bitmap.getWidth(), bitmap.getHeight(), width, height),
                new Rect(0, 0, width, height));
        return drawable;
    }

    /**
     * The largest centred part of a bitmap that has the proportions of width by height.
     */
    private static Rect centreRect(int bitmapWidth, int bitmapHeight, int width, int height) {
        // Compares the aspect ratios by cross-multiplying in long, avoiding int overflow and
        // rounding. width and height must be above 0, since they are divisors below.
        if ((long) bitmapWidth * height > (long) bitmapHeight * width) {
            // For example, a 2000x1000 bitmap for a 1080x1920 target is wider: cropWidth
            // 1000*1080/1920 = 562, left (2000-562)/2 = 719.
            int cropWidth = (int) ((long) bitmapHeight * width / height);
            int left = (bitmapWidth - cropWidth) / 2;
            return new Rect(left, 0, left + cropWidth, bitmapHeight);
        }
        // Taller, or the same proportions, which gives the whole bitmap.
        int cropHeight = (int) ((long) bitmapWidth * height / width);
        int top = (bitmapHeight - cropHeight) / 2;
        return new Rect(0, top, bitmapWidth, top + cropHeight);
    }

    /**
     * A shrunk copy of the bitmap, box-blurred BLUR_PASSES times across and down.
     */
    private static Bitmap blur(Bitmap source) {
        // max(1, ...) keeps a bitmap under 4 pixels from shrinking to 0. For example, 1080x1920
        // becomes 270x480.
        int width = Math.max(1, source.getWidth() / BLUR_SCALE);
        int height = Math.max(1, source.getHeight() / BLUR_SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        // createScaledBitmap may return the source itself, which can be the shared platform
        // bitmap. The pixels are written below, so they go to a mutable ARGB_8888 bitmap that is
        // never the source.
        Bitmap result = small.isMutable() && small != source && small.getConfig() == Bitmap.Config.ARGB_8888
                ? small : small.copy(Bitmap.Config.ARGB_8888, true);
        // The scaled bitmap is freed only when it is neither the source nor the result.
        if (small != source && small != result) {
            small.recycle();
        }
        int[] pixels = new int[width * height];
        int[] turned = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < BLUR_PASSES; pass++) {
            // The first call blurs rows and writes them turned, and the second blurs the original
            // columns and turns them back. Each pass therefore blurs both directions.
            blurRowsTurned(pixels, turned, width, height, BLUR_RADIUS);
            blurRowsTurned(turned, pixels, height, width, BLUR_RADIUS);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each pixel with its radius neighbours along its row, and writes the rows out as
     * columns, so a second call on the output blurs the columns and turns the picture back.
     */
    private static void blurRowsTurned(int[] in, int[] out, int width, int height, int radius) {
        int window = radius * 2 + 1;
        for (int y = 0; y < height; y++) {
            int rowStart = y * width;
            int alpha = 0;
            int red = 0;
            int green = 0;
            int blue = 0;
            for (int i = -radius; i <= radius; i++) {
                // Positions past the row's ends repeat the edge pixel, so the window always holds
                // 13 samples. At x 0, pixel 0 counts seven times, plus pixels 1 to 6.
                int pixel = in[rowStart + Math.min(Math.max(i, 0), width - 1)];
                // ">>>" keeps alpha from going negative through the sign bit.
                alpha += pixel >>> 24;
                red += (pixel >> 16) & 0xff;
                green += (pixel >> 8) & 0xff;
                blue += pixel & 0xff;
            }
            for (int x = 0; x < width; x++) {
                // Writing to x * height + y turns the rows into columns. Each sum is at most 13 *
                // 255, so it fits an int.
                out[x * height + y] = ((alpha / window) << 24) | ((red / window) << 16)
                        | ((green / window) << 8) | (blue / window);
                // A sliding window: the pixel entering at x + radius + 1 is added and the one
                // leaving at x - radius is dropped, both clamped. This keeps the cost per pixel
                // the same for any radius.
                int added = in[rowStart + Math.min(x + radius + 1, width - 1)];
                int removed = in[rowStart + Math.max(x - radius, 0)];
                alpha += (added >>> 24) - (removed >>> 24);
                red += ((added >> 16) & 0xff) - ((removed >> 16) & 0xff);
                green += ((added >> 8) & 0xff) - ((removed >> 8) & 0xff);
                blue += (added & 0xff) - (removed & 0xff);
            }
        }
    }
}
