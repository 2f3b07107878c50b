/*
 * Groups several AnimationWrapper instances into one set, backed by a platform AnimatorSet or a
 * nineoldandroids AnimatorSet depending on useNativeAnimator. Children are added either all at
 * once through playTogether2 or pairwise through play, which hands back an AnimatorBuilderWrapper
 * for chaining with. Timing setters and start, cancel and isRunning then act on the whole set, and
 * setDuration returns this so it can be chained.
 */
package com.zenlanor.cma;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.animation.Interpolator;

/**
 * This class is a wrapper of {@link android.animation.AnimatorSet} and
 * {@link com.nineoldandroids.animation.AnimatorSet} in order to invoke android native method more
 * likely.
 * 
 */
public final class AnimatorSetWrapper extends AnimationWrapper {

    /**
     * Creates only the set for the active backend, so the field every other method reads is the
     * one set here.
     */
    public AnimatorSetWrapper() {
        if (useNativeAnimator) {
            nativeAnimator = new AnimatorSet();
        } else {
            nineOldAnimator = new com.nineoldandroids.animation.AnimatorSet();
        }
    }

    /**
     * Copies each child's animator for the active backend into an array of the same length and
     * order, then hands that array to playTogether on the wrapped set.
     */
    public final void playTogether2(AnimationWrapper... animationWrappers) {
        if (useNativeAnimator) {
            Animator[] animators = new Animator[animationWrappers.length];
            int j = 0;
            for (AnimationWrapper animationWrapper : animationWrappers) {
                animators[j++] = animationWrapper.nativeAnimator;
            }
            ((AnimatorSet) nativeAnimator).playTogether(animators);
        } else {
            com.nineoldandroids.animation.Animator[] wrapperAnimators = new com.nineoldandroids.animation.Animator[animationWrappers.length];
            int j = 0;
            for (AnimationWrapper animationWrapper : animationWrappers) {
                wrapperAnimators[j++] = animationWrapper.nineOldAnimator;
            }
            ((com.nineoldandroids.animation.AnimatorSet) nineOldAnimator).playTogether(wrapperAnimators);
        }
    }

    public final void setInterpolator(Interpolator interpolator) {
        if (useNativeAnimator) {
            nativeAnimator.setInterpolator(interpolator);
        } else {
            nineOldAnimator.setInterpolator(interpolator);
        }
    }

    /**
     * Returns null for a null wrapper; otherwise the new builder has already called play on this
     * set with it.
     */
    public final AnimatorBuilderWrapper play(FadeAnimator wrapper) {
        return wrapper != null ? new AnimatorBuilderWrapper(this, wrapper) : null;
    }

    /**
     * @see com.nineoldandroids.animation.AnimatorSet#cancel()
     * @see android.animation.AnimatorSet#cancel()
     */
    @Override
    public final void cancel() {
        if (useNativeAnimator) {
            nativeAnimator.cancel();
        } else {
            nineOldAnimator.cancel();
        }
    }

    public final void setStartDelay(long l) {
        if (useNativeAnimator) {
            nativeAnimator.setStartDelay(l);
        } else {
            nineOldAnimator.setStartDelay(l);
        }
    }

    /**
     * Returns this so a duration can be set and the set started in one chained statement.
     */
    public final AnimatorSetWrapper setDuration(long l) {
        if (useNativeAnimator) {
            nativeAnimator.setDuration(l);
        } else {
            nineOldAnimator.setDuration(l);
        }
        return this;
    }

    /**
     * @see com.nineoldandroids.animation.AnimatorSet#start()
     * @see android.animation.AnimatorSet#start()
     */
    @Override
    public final void start() {
        if (useNativeAnimator) {
            nativeAnimator.start();
        } else {
            nineOldAnimator.start();
        }
    }

    /**
     * @see com.nineoldandroids.animation.AnimatorSet#isRunning()
     * @see android.animation.AnimatorSet#isStarted()
     */
    public final boolean isRunning() {
        // The platform branch asks isStarted while the nineoldandroids branch asks isRunning, so
        // the two answers come from different methods.
        return useNativeAnimator ? nativeAnimator.isStarted() : nineOldAnimator.isRunning();
    }
}
