/*
 * Action that hides the keyboard and commits, then marks the folder as closing for 400 ms until
 * FolderFlagResetRunnable clears the flag.
 */
package com.zenlanor.cma.clauncher;

final class FolderDelayedCallback implements ActionListener {
    final Folder folder;

    FolderDelayedCallback(Folder folder) {
        this.folder = folder;
    }

    @Override
    public final void onAction() {
        this.folder.hideKeyboardAndCommit();
        this.folder.isClosing = true;
        this.folder.postDelayed(new FolderFlagResetRunnable(this), 400L);
    }
}
