package com.zenlanor.cma.clauncher;

/**
 * Relayouts the folder when posted.
 */
final class FolderUpdateRunnable implements Runnable {
    final Folder folder;

    FolderUpdateRunnable(Folder folder) {
        this.folder = folder;
    }

    @Override
    public final void run() {
        Folder.relayoutFolder(this.folder);
    }
}
