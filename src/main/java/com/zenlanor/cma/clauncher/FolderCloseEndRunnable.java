/*
 * Runs the launcher's after-close step when posted by FolderCloseAnimatorListener.onStart.
 */
package com.zenlanor.cma.clauncher;

final class FolderCloseEndRunnable implements Runnable {
    final FolderCloseAnimatorListener parent;

    FolderCloseEndRunnable(FolderCloseAnimatorListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.folder.launcher.afterFolderCloseAnimation();
    }
}
