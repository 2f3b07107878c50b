package com.zenlanor.cma.clauncher.menu.bitmapfun;

import android.content.Context;

import java.io.File;

/**
 * Settings for an ImageFetcher's caches: the memory cache size, and the disk cache directory
 * named after the cache under the app's cache directory.
 */
public class ImageCacheParams {

    /**
     * Memory cache size in kilobytes; read when the memory cache is first used.
     */
    public int memCacheSize = 5 * 1024;

    final File diskCacheDir;

    public ImageCacheParams(Context context, String uniqueName) {
        // The directory is only named here; ImageFetcher creates it when it first writes.
        diskCacheDir = new File(context.getCacheDir(), uniqueName);
    }
}
