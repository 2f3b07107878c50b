/*
 * Supplies ViewAnimator with a pulse that scales the view evenly. Both axes move through the same
 * three keyframes in one ObjectAnimator, so the view keeps its proportions while it grows and
 * shrinks.
 */
package com.zenlanor.cma.clauncher.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * A pulse: the view grows by a sixth and settles back (300 ms).
 */
public final class ScalePulseAnimator extends ViewAnimator {

    private ScalePulseAnimator(View view) {
        super(view);
    }

    public static ViewAnimator create(View view) {
        return new ScalePulseAnimator(view);
    }

    @Override
    protected Animator createAnimator(View view) {
        // The peak of 1.15 falls halfway, at 150 ms, and the last keyframe of 1 returns the view
        // to its normal size.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.15f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.15f, 1f));
        animator.setDuration(300L);
        return animator;
    }

    @Override
    protected void applyStartValues(View view) {
        // Only scale is reset, because this animation never changes alpha.
        view.setScaleX(1f);
        view.setScaleY(1f);
    }
}
