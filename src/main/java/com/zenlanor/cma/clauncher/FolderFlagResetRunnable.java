/*
 * Clears the isClosing flag that FolderDelayedCallback set 400 ms earlier, reaching the folder
 * through that callback.
 */
package com.zenlanor.cma.clauncher;

final class FolderFlagResetRunnable implements Runnable {
    final FolderDelayedCallback parent;

    FolderFlagResetRunnable(FolderDelayedCallback folderClosingCallback) {
        this.parent = folderClosingCallback;
    }

    @Override
    public final void run() {
        this.parent.folder.isClosing = false;
    }
}
