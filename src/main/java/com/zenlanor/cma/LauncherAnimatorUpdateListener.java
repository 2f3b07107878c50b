package com.zenlanor.cma;

/**
 * An update callback for a {@link FadeAnimator} running from 0 to 1. Each frame it passes the
 * weights (1 - value, value), so a subclass blends its start and end states as
 * start * from + end * to.
 */
public abstract class LauncherAnimatorUpdateListener implements AnimatorUpdateCallback {

    @Override
    public void onAnimationUpdate(FadeAnimator animator) {
        // Needs a float animator (create); an ofInt animator yields an Integer and this cast
        // throws.
        float value = ((Float) animator.getAnimatedValue()).floatValue();
        // For example, a value of 0.25 gives from 0.75 and to 0.25.
        onAnimationUpdate(1.0f - value, value);
    }

    public abstract void onAnimationUpdate(float from, float to);
}
