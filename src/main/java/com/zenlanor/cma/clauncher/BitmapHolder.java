package com.zenlanor.cma.clauncher;

import com.zenlanor.cma.FadeAnimator;

/**
 * A fade that can be turned around midway: animateIn runs towards the "in" value, animateOut back
 * towards the "out" value, each starting from the current value. Its tag holds the thing being
 * faded (the drag-outline bitmap of a CellLayout).
 */
final class BitmapHolder {
    private final FadeAnimator animator;
    private final long duration;
    private final float inValue;
    private final float outValue;
    private float currentValue;
    private Object tag;

    /**
     * Note the argument order: outValue comes before inValue. The holder starts at outValue.
     */
    BitmapHolder(long duration, float outValue, float inValue) {
        this.duration = duration;
        this.outValue = outValue;
        this.inValue = inValue;
        this.currentValue = outValue;
        this.animator = FadeAnimator.create(outValue, inValue);
        this.animator.addUpdateListener(new com.zenlanor.cma.AnimatorUpdateCallback() {
            @Override
            public void onAnimationUpdate(FadeAnimator fadeAnimator) {
                // Tracks the live value, so a reversal starts from where the fade is now.
                currentValue = ((Float) fadeAnimator.getAnimatedValue()).floatValue();
            }
        });
    }

    private void animateTo(float target) {
        animator.cancel();
        float total = Math.abs(inValue - outValue);
        // The duration is scaled to the distance left. For example, with duration 300, out 0, in 1
        // and current 0.25, animateIn takes 225 ms. When in equals out, the duration is 0 to avoid
        // dividing by zero.
        long time = total == 0 ? 0 : (long) (duration * Math.abs(target - currentValue) / total);
        animator.setFloatValues(currentValue, target);
        animator.setDuration(time);
        animator.start();
    }

    void animateIn() {
        animateTo(inValue);
    }

    void animateOut() {
        animateTo(outValue);
    }

    FadeAnimator getAnimator() {
        return animator;
    }

    Object getTag() {
        return tag;
    }

    void setTag(Object tag) {
        this.tag = tag;
    }
}
