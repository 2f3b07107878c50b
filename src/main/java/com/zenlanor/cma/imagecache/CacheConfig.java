package com.zenlanor.cma.imagecache;

import java.io.File;

/**
 * The launcher's folders under external storage: the base folder of its caches and the folder
 * that holds the downloaded APKs of recommended apps. Both are relative to the storage root.
 */
public final class CacheConfig {

    /** The launcher's own folder, ending with a separator. */
    public static String baseDir = "clauncher.cyou.inc" + File.separator;

    /** Downloaded APKs, named after the app's title. */
    public static String downloadDir = baseDir + "download";

    private CacheConfig() {
    }
}
