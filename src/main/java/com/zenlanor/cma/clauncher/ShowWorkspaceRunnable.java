/*
 * Sends the static Launcher.onPanelCloseStart notice when run; CloseFolderAnimatorListener posts
 * it halfway through its delay.
 */
package com.zenlanor.cma.clauncher;

final class ShowWorkspaceRunnable implements Runnable {
    final CloseFolderAnimatorListener listener;

    ShowWorkspaceRunnable(CloseFolderAnimatorListener listener) {
        super();
        this.listener = listener;
    }

    public final void run() {
        Launcher.onPanelCloseStart();
    }
}
