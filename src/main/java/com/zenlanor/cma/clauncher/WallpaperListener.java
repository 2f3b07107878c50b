package com.zenlanor.cma.clauncher;

/**
 * Told when the system wallpaper has changed and the blurred wallpaper has been rebuilt; it may
 * be called off the UI thread.
 */
public interface WallpaperListener {
    /**
     * Listeners that touch views must post to the UI thread themselves.
     */
    void onWallpaperChanged();
}
