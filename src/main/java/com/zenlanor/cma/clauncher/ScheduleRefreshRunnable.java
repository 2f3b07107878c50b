package com.zenlanor.cma.clauncher;

/**
 * Refreshes the workspace pages (posted 500 ms after a change).
 */
final class ScheduleRefreshRunnable implements Runnable {
    final Workspace workspace;

    ScheduleRefreshRunnable(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void run() {
        workspace.refreshChildren();
    }
}
