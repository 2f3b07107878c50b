package com.zenlanor.cma.clauncher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * The screen indicator returning to its place under the pages: it counts as visible there again.
 */
final class ScreenIndicatorHideListener extends AnimatorListenerAdapter {
    final Workspace workspace;

    ScreenIndicatorHideListener(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // A cancelled animator still calls onAnimationEnd, so the flag is set after a cancel too.
        workspace.screenIndicatorVisible = true;
        workspace.screenIndicator.invalidate();
    }
}
