/*
 * When run, it empties the singleton CacheManager, so clearing cached data can be queued for
 * later.
 */
package com.zenlanor.cma.clauncher;

final class ClearCacheRunnable implements Runnable {
    final Launcher launcher;

    ClearCacheRunnable(Launcher launcher) {
        super();
        this.launcher = launcher;
    }

    public final void run() {
        com.zenlanor.cma.CacheManager.getInstance().clear();
    }
}
