/*
 * Scrolls the folder's scroll view to its pendingScrollY, then resets the pending value so it is
 * applied only once.
 */
package com.zenlanor.cma.clauncher;

final class FolderScrollRunnable implements Runnable {
    final Folder folder;

    FolderScrollRunnable(Folder folder) {
        this.folder = folder;
    }

    @Override
    public final void run() {
        this.folder.scrollView.scrollTo(0, ((Folder) this.folder).pendingScrollY);
        Folder.resetPendingScroll(this.folder);
    }
}
