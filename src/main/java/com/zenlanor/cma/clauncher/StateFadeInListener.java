package com.zenlanor.cma.clauncher;

import android.view.View;

import com.zenlanor.cma.AnimatorUpdateCallback;
import com.zenlanor.cma.FadeAnimator;

/**
 * Frames of a workspace state change for the pages that fade in or keep their alpha, on the
 * decelerating animation.
 */
final class StateFadeInListener implements AnimatorUpdateCallback {
    final Workspace workspace;

    StateFadeInListener(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void onAnimationUpdate(FadeAnimator animator) {
        float b = ((Float) animator.getAnimatedValue()).floatValue();
        Workspace w = workspace;
        int count = Math.min(w.getChildCount(), w.targetAlpha.length);
        for (int i = 0; i < count; i++) {
            View cl = w.getChildAt(i);
            // Only pages whose alpha rises or stays the same are set here. StateFadeOutListener
            // takes the rest, so no page is driven by both listeners.
            if (cl != null && w.targetAlpha[i] >= w.startAlpha[i]) {
                cl.setAlpha((1.0f - b) * w.startAlpha[i] + b * w.targetAlpha[i]);
            }
        }
    }
}
