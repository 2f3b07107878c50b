/*
 * Updates the folder's dim overlay when an animation ends. A darker tint is used when a background
 * drawable exists, and a lighter one otherwise.
 */
package com.zenlanor.cma.clauncher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FolderBackgroundListener extends AnimatorListenerAdapter {
    final Folder folder;

    FolderBackgroundListener(Folder folder) {
        this.folder = folder;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // With a drawable, the background view shows it (if that view exists) and the overlay gets
        // dimColor. Without one, only the overlay changes, to dimColorLight.
        if (this.folder.backgroundDrawable != null) {
            if (this.folder.background != null) {
                this.folder.background.setBackgroundDrawable(this.folder.backgroundDrawable);
            }
            this.folder.overlayView.setBackgroundColor(this.folder.dimColor);
            return;
        }
        this.folder.overlayView.setBackgroundColor(this.folder.dimColorLight);
    }
}
