package com.zenlanor.cma.clauncher;

/**
 * After an app went into a drawer folder (a new one or an existing one): the changed order is
 * saved, held-back changes are applied and the folder icon is redrawn.
 */
final class FolderDropTask implements Runnable {
    final AppsCustomizePagedView pagedView;
    private final FolderIcon folderIcon;

    FolderDropTask(AppsCustomizePagedView pagedView, FolderIcon folderIcon) {
        this.pagedView = pagedView;
        this.folderIcon = folderIcon;
    }

    @Override
    public final void run() {
        // The new order is saved first and held-back changes are applied after it. The icon is
        // then redrawn with the final contents.
        pagedView.commitChanges();
        pagedView.flushPendingChanges();
        folderIcon.invalidate();
        pagedView.hideMenuDelayed();
    }
}
