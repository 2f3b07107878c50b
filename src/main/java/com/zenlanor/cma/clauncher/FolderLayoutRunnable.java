/*
 * Runnable that opens the folder's app selector when it is run.
 */
package com.zenlanor.cma.clauncher;

final class FolderLayoutRunnable implements Runnable {
    final Folder folder;

    FolderLayoutRunnable(Folder folder) {
        this.folder = folder;
    }

    @Override
    public final void run() {
        this.folder.showAppSelector();
    }
}
