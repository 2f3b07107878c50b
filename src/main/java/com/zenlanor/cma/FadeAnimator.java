package com.zenlanor.cma;

import android.animation.ValueAnimator;

/**
 * This class is a wrapper of {@link android.animation.ValueAnimator} and
 * {@link com.nineoldandroids.animation.ValueAnimator}: it animates plain values, and its update
 * callbacks read the current one with {@link #getAnimatedValue()}.
 */
public final class FadeAnimator extends AnimationWrapper {

    /**
     * Only the field for the active back end is created. The other stays null.
     */
    private FadeAnimator() {
        if (useNativeAnimator) {
            // Creates the animator for the back end in use.
            nativeAnimator = new ValueAnimator();
        } else {
            nineOldAnimator = new com.nineoldandroids.animation.ValueAnimator();
        }
    }

    /**
     * Animates between the given float values.
     */
    public static FadeAnimator create(float... values) {
        FadeAnimator animator = new FadeAnimator();
        animator.setFloatValues(values);
        return animator;
    }

    /**
     * Animates between the given int values; getAnimatedValue then returns an Integer.
     */
    public static FadeAnimator ofInt(int... values) {
        FadeAnimator animator = new FadeAnimator();
        // The back-end fields need a cast to reach the value setters.
        if (useNativeAnimator) {
            ((ValueAnimator) animator.nativeAnimator).setIntValues(values);
        } else {
            ((com.nineoldandroids.animation.ValueAnimator) animator.nineOldAnimator)
                    .setIntValues(values);
        }
        return animator;
    }

    /**
     * Drops every running nineoldandroids animation of this thread without callbacks. The
     * platform animator has no such call, so on that back end running animations finish on
     * their own.
     */
    public static void clearAllAnimations() {
        if (!useNativeAnimator) {
            com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        }
    }

    /**
     * Returns this so calls can be chained.
     */
    public final FadeAnimator setDuration(long duration) {
        if (useNativeAnimator) {
            nativeAnimator.setDuration(duration);
        } else {
            nineOldAnimator.setDuration(duration);
        }
        return this;
    }

    public final void setFloatValues(float... values) {
        if (useNativeAnimator) {
            ((ValueAnimator) nativeAnimator).setFloatValues(values);
        } else {
            ((com.nineoldandroids.animation.ValueAnimator) nineOldAnimator).setFloatValues(values);
        }
    }

    /**
     * The value for the current frame: a Float, or an Integer for {@link #ofInt}.
     */
    public final Object getAnimatedValue() {
        // Before the first frame this is the first given value.
        if (useNativeAnimator) {
            return ((ValueAnimator) nativeAnimator).getAnimatedValue();
        }
        return ((com.nineoldandroids.animation.ValueAnimator) nineOldAnimator).getAnimatedValue();
    }

    /**
     * Milliseconds since the animation started, 0 before it starts.
     */
    public final long getCurrentPlayTime() {
        if (useNativeAnimator) {
            return ((ValueAnimator) nativeAnimator).getCurrentPlayTime();
        }
        return ((com.nineoldandroids.animation.ValueAnimator) nineOldAnimator).getCurrentPlayTime();
    }

    /**
     * The callback receives this wrapper on every frame.
     */
    public final void addUpdateListener(final AnimatorUpdateCallback callback) {
        // Each call adds another listener, so a callback added twice runs twice per frame.
        if (useNativeAnimator) {
            ((ValueAnimator) nativeAnimator).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Passes the wrapper, not the back-end animator, so a callback reads values
                    // the same way on both back ends.
                    callback.onAnimationUpdate(FadeAnimator.this);
                }
            });
        } else {
            ((com.nineoldandroids.animation.ValueAnimator) nineOldAnimator).addUpdateListener(
                    new com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(
                                com.nineoldandroids.animation.ValueAnimator animation) {
                            callback.onAnimationUpdate(FadeAnimator.this);
                        }
                    });
        }
    }
}
