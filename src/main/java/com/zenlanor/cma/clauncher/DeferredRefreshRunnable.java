/*
 * Refreshes the launcher's wallpaper view; LauncherStartupRunnable posts it to the launcher's
 * handler after the wallpaper loads.
 */
package com.zenlanor.cma.clauncher;

final class DeferredRefreshRunnable implements Runnable {
    final LauncherStartupRunnable task;

    DeferredRefreshRunnable(LauncherStartupRunnable startupRunnable) {
        task = startupRunnable;
    }

    @Override
    public void run() {
        task.launcher.mWallpaperView.refresh();
    }
}
