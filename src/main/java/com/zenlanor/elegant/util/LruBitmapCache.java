/*
 * A Volley image cache backed by an LRU map keyed by URL, whose limit is measured in bitmap bytes
 * through sizeOf.
 */
package com.zenlanor.elegant.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class LruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
	/**
	 * 5 * 1024 * 1024 = 5242880 bytes, used by the no-argument constructor.
	 */
	private static int defaultSize = 5 * 1024 * 1024;

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
    	// Row bytes times height gives the bitmap's pixel memory, so every limit passed to the
    	// constructor is read in bytes.
    	return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public LruBitmapCache() {
        this(defaultSize);
    }

    public LruBitmapCache(Context ctx) {
        this(getDefaultLruCacheSize(ctx));
    }

    private LruBitmapCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    private static int getDefaultLruCacheSize(Context context) {
    	final ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // This is 15% of the memory class in megabytes. For example, a 64 MB class gives 9.6,
        // which rounds to 10, so the limit is 10 * 1024 * 1024 = 10485760 bytes.
        final float memoryClassBytes =
                activityManager.getMemoryClass() * 0.15f; //堆内存最大限制单位M
        
        return Math.round(memoryClassBytes) * 1024 * 1024;
    }

    @Override
    public final Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public final void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
	
}
