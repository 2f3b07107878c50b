/*
 * Refreshes the launcher's refresh target when run, reloading its data first so the views rebuilt
 * next show current data.
 */
package com.zenlanor.cma.clauncher;

final class RefreshRunnable implements Runnable {
    final Launcher launcher;

    RefreshRunnable(Launcher launcher) {
        super();
        this.launcher = launcher;
    }

    public final void run() {
        launcher.refreshTarget.refreshData();
        launcher.refreshTarget.refreshViews();
    }
}
