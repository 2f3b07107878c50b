/*
 * Runs a group of animation steps together off one FadeAnimator: GroupUpdateListener passes each
 * frame's animated value to every added step in insertion order. The set registers itself as the
 * animator's lifecycle callback, so it can forward start, end, cancel and repeat to an optional
 * listener. Null steps are dropped by addStep. With clearOnEnd, which starts true, finishing
 * resets every step and empties the list, while cancelling only empties it. Both paths also call
 * FadeAnimator.clearAllAnimations, so the set has to be refilled before it runs again.
 */
package com.zenlanor.cma.animation;

import android.view.animation.Interpolator;

import com.zenlanor.cma.AnimationWrapper;
import com.zenlanor.cma.AnimatorCallback;
import com.zenlanor.cma.FadeAnimator;

import java.util.ArrayList;

/**
 * A group of multiple animation steps ({@link AnimationStep}).
 */

public final class AnimationSet2 implements AnimatorCallback {
    ArrayList<AnimationStep> steps;
    public boolean clearOnEnd;
    private FadeAnimator animator;
    private int duration = 600;
    private AnimatorCallback listener;

    /**
     * The byte parameter is unused; the public constructor passes 0.
     */
    private AnimationSet2(byte ignored) {
        steps = new ArrayList<AnimationStep>();
        clearOnEnd = true;
        duration = 600;
        // One shared animator runs from 0 up to 1 over 600 ms, and every step receives that
        // value as its progress on each frame.
        animator = FadeAnimator.create(0, 1f);
        animator.addUpdateListener(new GroupUpdateListener(this));
        animator.setDuration((long) duration);
        animator.addListener(this);
    }

    public AnimationSet2() {
        this((byte) 0);
    }

    /**
     * @param timeInterpolator Set the time interpolator for this animation;
     */

    public final void setInterpolator(Interpolator timeInterpolator) {
        animator.setInterpolator(timeInterpolator);
    }

    public final void setListener(AnimatorCallback listener) {
        this.listener = listener;
    }

    public final void start() {
        animator.start();
    }

    public final void cancel() {
        animator.cancel();
    }

    public final void addStep(AnimationStep step) {
        if (step != null) {
            steps.add(step);
        }
    }

    @Override
    public final void onStart(AnimationWrapper animation) {
        if (listener != null) {
            listener.onStart(animation);
        }
    }

    @Override
    public final void onEnd(AnimationWrapper animation) {
        if (clearOnEnd) {
            for (AnimationStep step : steps) {
                step.reset();
            }
            steps.clear();
            FadeAnimator.clearAllAnimations();
        }
        if (listener != null) {
            listener.onEnd(animation);
        }
    }

    @Override
    public final void onCancel(AnimationWrapper animation) {
        // Steps are not reset on cancel, so each view keeps the transform of the last frame
        // applied to it.
        if ((clearOnEnd) != false) {
            steps.clear();
            FadeAnimator.clearAllAnimations();
        }
        if ((listener) != null) {
        	listener.onCancel(animation);
        }
    }

    @Override
    public final void onRepeat(AnimationWrapper animation) {
        if (listener != null) {
            listener.onRepeat(animation);
        }
    }
}
