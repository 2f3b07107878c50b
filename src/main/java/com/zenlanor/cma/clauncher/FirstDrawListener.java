/*
 * Waits for the launcher's workspace to start drawing, then posts launcher.workspaceDrawnRunnable
 * on the workspace and unregisters itself, so that runnable is queued only once.
 */
package com.zenlanor.cma.clauncher;

import android.view.ViewTreeObserver;

final class FirstDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final Launcher launcher;
    private final Workspace workspace;
    boolean skipNext;

    FirstDrawListener(Launcher launcher, Workspace workspace) {
        super();
        this.launcher = launcher;
        this.workspace = workspace;
        skipNext = true;
    }

    public final boolean onPreDraw() {
        // The first pre-draw pass is skipped; the runnable is posted on the next one.
        if (skipNext) {
            skipNext = false;
        } else {
            workspace.post(launcher.workspaceDrawnRunnable);
            // Removal goes through launcher.workspace's observer, so the listener must be
            // registered there; returning true below lets every frame draw, including the first
            // pass that posts nothing.
            launcher.workspace.getViewTreeObserver().removeOnPreDrawListener(
                    this);
        }
        return true;
    }
}
