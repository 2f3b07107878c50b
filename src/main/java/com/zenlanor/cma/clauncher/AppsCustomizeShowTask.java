package com.zenlanor.cma.clauncher;

/**
 * The drawer's layout pass: the pages are rebuilt if they were marked for it.
 */
final class AppsCustomizeShowTask implements Runnable {
    final AppsCustomizePagedView pagedView;

    AppsCustomizeShowTask(AppsCustomizePagedView pagedView) {
        this.pagedView = pagedView;
    }

    @Override
    public final void run() {
        // Does nothing unless the pages were marked, so it can run on every layout pass.
        pagedView.refreshIfNeeded();
    }
}
