/*
 * Animator listener for a folder transition. At start it prepares the folder and launches
 * startCloseAnimation with the opening flag. At end it clears the folder's animating flag and puts
 * its labels back.
 */
package com.zenlanor.cma.clauncher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FolderAnimationListener extends AnimatorListenerAdapter {
    final Folder folder;
    private final boolean opening;

    FolderAnimationListener(Folder folder, boolean opening) {
        this.folder = folder;
        this.opening = opening;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        this.folder.captureWallpaper();
        Folder.clearFolderLabels(this.folder);
        this.folder.folderIcon.invalidate();
        // The cast requires scrollView to implement DropTargetListener, or a ClassCastException is
        // thrown here.
        this.folder.dragController.setDropTargetListener((DropTargetListener) this.folder.scrollView);
        // Labels are cleared before this call, and pending scroll is applied only after the
        // animation is started.
        Folder.startCloseAnimation(this.folder, this.folder.originalParent, this.opening);
        this.folder.applyPendingScroll();
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.folder.animating = false;
        Folder.restoreFolderLabels(this.folder);
    }
}
