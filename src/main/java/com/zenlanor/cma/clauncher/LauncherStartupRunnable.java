/*
 * Loads the wallpaper, posts a refresh of the wallpaper view to the launcher's handler, then
 * initialises WallpaperUtils, in that order.
 */
package com.zenlanor.cma.clauncher;

final class LauncherStartupRunnable implements Runnable {
    final Launcher launcher;

    LauncherStartupRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        WallpaperLoader.load(launcher);
        launcher.handler.post(new DeferredRefreshRunnable(this));
        WallpaperUtils.init(launcher);
    }
}
