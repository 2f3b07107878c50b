package com.zenlanor.cma.clauncher;

/**
 * After a filter result has reached the pages: the screen indicator shows the current page again.
 */
final class AppsFilterCallback implements Runnable {
    final Workspace workspace;

    AppsFilterCallback(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void run() {
        // Without an indicator there is nothing to update.
        if (workspace.screenIndicator != null) {
            workspace.screenIndicator.setCurrentPage(workspace.getCurrentPage(), false);
        }
    }
}
