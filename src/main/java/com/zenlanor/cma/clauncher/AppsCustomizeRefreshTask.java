package com.zenlanor.cma.clauncher;

/**
 * After the drawer got its items: the pages are rebuilt when needed.
 */
final class AppsCustomizeRefreshTask implements Runnable {
    final AppsCustomizePagedView pagedView;

    AppsCustomizeRefreshTask(AppsCustomizePagedView pagedView) {
        this.pagedView = pagedView;
    }

    @Override
    public final void run() {
        // Runs after the items have arrived, so rebuilt pages show them.
        pagedView.refreshPages();
    }
}
