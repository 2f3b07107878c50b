package com.zenlanor.cma.clauncher;

import com.zenlanor.cma.AnimatorUpdateCallback;
import com.zenlanor.cma.FadeAnimator;

/**
 * Frames of the workspace background fade: the animated value is the background alpha.
 */
final class BackgroundFadeListener implements AnimatorUpdateCallback {
    final Workspace workspace;

    BackgroundFadeListener(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void onAnimationUpdate(FadeAnimator animator) {
        // The animator must produce Float values, or this cast fails.
        workspace.setBackgroundAlpha(((Float) animator.getAnimatedValue()).floatValue());
    }
}
