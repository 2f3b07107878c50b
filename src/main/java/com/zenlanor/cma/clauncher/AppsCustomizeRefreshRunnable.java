/*
 * Runnable that flushes the apps-customize view's pending changes, calling commitChanges first
 * when reloadFirst was passed as true.
 */
package com.zenlanor.cma.clauncher;

final class AppsCustomizeRefreshRunnable implements Runnable {
    final Folder folder;
    private final boolean reloadFirst;
    private final AppsCustomizePagedView view;

    AppsCustomizeRefreshRunnable(Folder folder, boolean reloadFirst, AppsCustomizePagedView view) {
        this.folder = folder;
        this.reloadFirst = reloadFirst;
        this.view = view;
    }

    @Override
    public final void run() {
        // Ordering matters: when requested, changes are committed before the flush runs.
        if (this.reloadFirst) {
            view.commitChanges();
        }
        this.view.flushPendingChanges();
    }
}
