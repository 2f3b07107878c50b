package com.zenlanor.cma.clauncher;

/**
 * End of the animation that puts a dropped item into its cell.
 */
final class DropReturnRunnable implements Runnable {
    final Workspace workspace;

    DropReturnRunnable(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void run() {
        // Only the animation flag is cleared; nothing is redrawn or hidden here.
        workspace.mDropAnimating = false;
    }
}
