package com.zenlanor.cma.clauncher;

/**
 * Saves the positions of the folder's items when posted.
 */
final class FolderUpdateRunnable implements Runnable {
    final Folder folder;

    FolderUpdateRunnable(Folder folder) {
        this.folder = folder;
    }

    @Override
    public final void run() {
        Folder.updateFolderItemsDb(this.folder);
    }
}
