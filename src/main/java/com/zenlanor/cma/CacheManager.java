package com.zenlanor.cma;

import com.zenlanor.cma.clauncher.ShadowBitmapDrawable;

/**
 * The launcher's shared bitmap caches: the icon shadow bitmaps that every shadowed icon draws
 * with. Clearing frees them; the next shadowed draw builds them again.
 */
public final class CacheManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no lock.
     */
    private static final CacheManager instance = new CacheManager();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return instance;
    }

    /**
     * Safe to call at any time; shadowed icons rebuild the cache on their next draw.
     */
    public void clear() {
        ShadowBitmapDrawable.recycleShadowCache();
    }
}
