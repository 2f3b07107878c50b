/*
 * Runs the given runnable once per repeat cycle of the animator it listens to; a null runnable
 * makes every repeat a no-op.
 */
package com.zenlanor.cma.clauncher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FolderRepeatListener extends AnimatorListenerAdapter {
    final Folder folder;
    private final Runnable onRepeat;

    FolderRepeatListener(Folder folder, Runnable onRepeat) {
        this.folder = folder;
        this.onRepeat = onRepeat;
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
        if (this.onRepeat != null) {
            this.onRepeat.run();
        }
    }
}
