package com.zenlanor.cma;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * This class is a wrapper of {@link android.animation.ObjectAnimator} and
 * {@link com.nineoldandroids.animation.ObjectAnimator}: it animates a named float property of
 * a target object, the sibling of {@link FadeAnimator}.
 */
public final class ObjectAnimator2 extends AnimationWrapper {

    /**
     * Only the field for the active back end is created. The other stays null.
     */
    private ObjectAnimator2(Object target, String propertyName, float... values) {
        // Every method branches on this same flag, because the constructor creates only the
        // matching field and the other one stays null.
        if (useNativeAnimator) {
            nativeAnimator = ObjectAnimator.ofFloat(target, propertyName, values);
        } else {
            nineOldAnimator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(target,
                    propertyName, values);
        }
    }

    /**
     * Animates the property through the given values; a single value animates from the current
     * property value to it.
     */
    public static ObjectAnimator2 create(Object target, String propertyName, float... values) {
        return new ObjectAnimator2(target, propertyName, values);
    }

    /**
     * Returns this so calls can be chained.
     */
    public final ObjectAnimator2 setDuration(long duration) {
        if (useNativeAnimator) {
            nativeAnimator.setDuration(duration);
        } else {
            nineOldAnimator.setDuration(duration);
        }
        return this;
    }

    public final void setStartDelay(long delay) {
        if (useNativeAnimator) {
            nativeAnimator.setStartDelay(delay);
        } else {
            nineOldAnimator.setStartDelay(delay);
        }
    }

    /**
     * Takes a platform listener. On the nineoldandroids back end its events are forwarded with a
     * null animator argument.
     */
    public final void addListener(final Animator.AnimatorListener listener) {
        if (useNativeAnimator) {
            nativeAnimator.addListener(listener);
        } else {
            // Each call wraps the listener in a new adapter, so adding the same listener twice
            // gets it called twice.
            nineOldAnimator.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                    // A nineoldandroids animator is not a platform Animator, so it cannot be
                    // passed on. Listeners must not rely on the argument on this back end.
                    listener.onAnimationStart(null);
                }

                @Override
                public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                    listener.onAnimationEnd(null);
                }

                @Override
                public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
                    listener.onAnimationCancel(null);
                }

                @Override
                public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
                    listener.onAnimationRepeat(null);
                }
            });
        }
    }

    /**
     * Takes a platform update listener. On the nineoldandroids back end it is called with a null
     * animator argument.
     */
    public final void addUpdateListener(final ValueAnimator.AnimatorUpdateListener listener) {
        // ObjectAnimator is a ValueAnimator, so this cast always succeeds.
        if (useNativeAnimator) {
            ((ValueAnimator) nativeAnimator).addUpdateListener(listener);
        } else {
            ((com.nineoldandroids.animation.ValueAnimator) nineOldAnimator).addUpdateListener(
                    new com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(
                                com.nineoldandroids.animation.ValueAnimator animation) {
                            // A listener that reads getAnimatedValue() from its argument fails
                            // here on this back end. It has to read the property from the target
                            // instead.
                            listener.onAnimationUpdate(null);
                        }
                    });
        }
    }

    /**
     * Jumps to the end value and fires the end callbacks.
     */
    public final void end() {
        // Goes to whichever back end the constructor filled, the same as every other method.
        if (useNativeAnimator) {
            nativeAnimator.end();
        } else {
            nineOldAnimator.end();
        }
    }
}
