package com.zenlanor.cma.clauncher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * The screen indicator moving up with the shrunk pages: it is shown while it moves and counts as
 * visible once there.
 */
final class ScreenIndicatorShowListener extends AnimatorListenerAdapter {
    final Workspace workspace;

    ScreenIndicatorShowListener(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        // Shown at the start so it is visible throughout the move; the visible flag waits for the
        // end, which also follows a cancel.
        workspace.screenIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        workspace.screenIndicatorVisible = true;
    }
}
