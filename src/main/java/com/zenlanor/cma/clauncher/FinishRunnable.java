/*
 * Leaves the all-apps screen when run. With the flag set it hides the apps host at once and shows
 * the workspace with animation; otherwise it delegates to closeAllApps.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;

final class FinishRunnable implements Runnable {
    final Launcher launcher;
    private final boolean animate;

    FinishRunnable(Launcher launcher, boolean flag) {
        super();
        this.launcher = launcher;
        animate = flag;
    }

    public final void run() {
        if (animate) {
            launcher.mAppsCustomizeHost.setVisibility(View.GONE);
            launcher.showWorkspace(true);
        }else {
            launcher.closeAllApps();
        }
    }
}
