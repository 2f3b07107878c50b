package com.zenlanor.cma.clauncher;

/**
 * Runs a widget resize now, or at the end of the page move when a page is moving.
 */
final class PostResizeRunnable implements Runnable {
    final Workspace workspace;
    private final ResizeRunnable resizeRunnable;

    PostResizeRunnable(Workspace workspace, ResizeRunnable resizeRunnable) {
        this.workspace = workspace;
        this.resizeRunnable = resizeRunnable;
    }

    @Override
    public final void run() {
        if (workspace.isSwitchingPages()) {
            // Replaces any runnable already pending, so only the latest resize waits for the move
            // to end.
            workspace.pendingRunnable = resizeRunnable;
        } else {
            resizeRunnable.run();
        }
    }
}
