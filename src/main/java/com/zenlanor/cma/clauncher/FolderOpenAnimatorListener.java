/*
 * Brackets a folder animation. Start resets the scroll, clears labels, hides the add button,
 * blocks clicks in the apps view and then animates the folder. End clears both animating flags,
 * runs onCloseComplete and refreshes the folder icon.
 */
package com.zenlanor.cma.clauncher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class FolderOpenAnimatorListener extends AnimatorListenerAdapter {
    final Folder folder;
    private final boolean opening;

    FolderOpenAnimatorListener(Folder folder, boolean opening) {
        this.folder = folder;
        this.opening = opening;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Both flags are cleared before onCloseComplete runs, so anything it calls sees the
        // animation as finished.
        this.folder.folderInfo.isAnimating = false;
        this.folder.animating = false;
        this.folder.onCloseComplete();
        this.folder.folderIcon.invalidate();
        this.folder.folderIcon.resetIcon();
        // Only drawer folders (flags 1) get the empty-folder check; if the folder stays, the
        // drawer blocks clicks for 180 ms.
        if (this.folder.folderInfo.flags == 1) {
            boolean removedFolder = this.folder.handleEmptyFolder();
            if (!removedFolder) {
                Launcher sLauncher = this.folder.launcher;
                sLauncher.getAppsCustomizePagedView().blockClicksFor(180);
            }
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        // The scroll view is reset to the top before the animation starts.
        this.folder.scrollView.scrollTo(0, 0);
        Folder.clearFolderLabels(this.folder);
        if (((Folder) this.folder).addButtonView != null) {
            ((Folder) this.folder).addButtonView.setVisibility(View.GONE);
        }
        // Clicks in the apps view stay blocked from here. The end handler adds a 180 ms block only
        // for drawer folders that survive the empty check.
        this.folder.launcher.getAppsCustomizePagedView().blockClicks();
        this.folder.animateFolderOpen(this.folder.originalParent, this.opening);
    }
}
