/*
 * Supplies ViewAnimator with a press animation in which alpha and both scale axes run together in
 * one ObjectAnimator, so the three properties stay in step. Each property passes through three
 * keyframes and ends where it started.
 */
package com.zenlanor.cma.clauncher.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Press feedback: the view dims and shrinks a little, then comes back (200 ms).
 */
public final class AlphaScaleAnimator extends ViewAnimator {

    private AlphaScaleAnimator(View view) {
        super(view);
    }

    public static ViewAnimator create(View view) {
        return new AlphaScaleAnimator(view);
    }

    @Override
    protected Animator createAnimator(View view) {
        // The middle keyframe falls halfway, at 100 ms: alpha 0.6 and scale 0.9, and the last
        // keyframe brings the view back to 1.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 1f, 0.6f, 1f),
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0.9f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f, 1f));
        animator.setDuration(200L);
        return animator;
    }

    @Override
    protected void applyStartValues(View view) {
        // Resets every property this animation touches to its first keyframe.
        view.setAlpha(1f);
        view.setScaleX(1f);
        view.setScaleY(1f);
    }
}
