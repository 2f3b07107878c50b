/*
 * Runs the launcher's after-open step when posted by FolderOpenAnimatorListener2.onStart.
 */
package com.zenlanor.cma.clauncher;

final class FolderOpenEndRunnable implements Runnable {
    final FolderOpenAnimatorListener2 parent;

    FolderOpenEndRunnable(FolderOpenAnimatorListener2 parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.folder.launcher.afterFolderOpenAnimation();
    }
}
