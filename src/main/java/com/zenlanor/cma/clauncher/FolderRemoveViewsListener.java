/*
 * At animation start, takes the folder's background and overlay views out of the drag layer,
 * clearing the background's drawable first.
 */
package com.zenlanor.cma.clauncher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FolderRemoveViewsListener extends AnimatorListenerAdapter {
    final Folder folder;

    FolderRemoveViewsListener(Folder folder) {
        this.folder = folder;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        // The background view may be null and is then skipped; the overlay is removed without a
        // null check.
        if (this.folder.background != null) {
            this.folder.background.setBackgroundDrawable(null);
            this.folder.launcher.getDragLayer().removeView(this.folder.background);
        }
        this.folder.launcher.getDragLayer().removeView(this.folder.overlayView);
    }
}
