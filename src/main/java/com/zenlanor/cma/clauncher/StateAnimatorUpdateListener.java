/*
 * Reads the start and target arrays from the workspace on every frame, so the workspace must fill
 * them before the animation runs. Each value is blended as a * start + b * target, with a = 1 - b.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;

import com.zenlanor.cma.AnimatorUpdateCallback;
import com.zenlanor.cma.FadeAnimator;

/**
 * Frames of a workspace state change: moves each page's scale, translation, background alpha and
 * cell scale from its start value to its target value (translation to 0).
 */
final class StateAnimatorUpdateListener implements AnimatorUpdateCallback {
    final Workspace workspace;

    StateAnimatorUpdateListener(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void onAnimationUpdate(FadeAnimator animator) {
        float b = ((Float) animator.getAnimatedValue()).floatValue();
        float a = 1.0f - b;
        Workspace w = workspace;
        // Capped by the targetScaleX length; the other arrays must be at least that long.
        int count = Math.min(w.getChildCount(), w.targetScaleX.length);
        for (int i = 0; i < count; i++) {
            View v = w.getChildAt(i);
            if (!(v instanceof CellLayout)) {
                continue;
            }
            CellLayout cl = (CellLayout) v;
            cl.setScaleX(a * w.startScaleX[i] + b * w.targetScaleX[i]);
            cl.setScaleY(a * w.startScaleY[i] + b * w.targetScaleY[i]);
            // Translation runs down to 0 as a * start: a start of 100 is 75 at b = 0.25.
            cl.setTranslationX(a * w.startTranslationX[i]);
            cl.setTranslationY(a * w.startTranslationY[i]);
            cl.setBackgroundAlpha(a * w.startBackgroundAlpha[i] + b * w.targetBackgroundAlpha[i]);
            // The cell scale starts from startCellProgress, not from 1.
            cl.setCellScale(a * w.startCellProgress[i] + b * w.targetCellScale[i]);
        }
    }
}
