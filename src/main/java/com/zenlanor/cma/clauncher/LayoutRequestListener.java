/*
 * Turns every value-animator update into a layout request on its owning view, so layout is
 * recomputed on each animation frame.
 */
package com.zenlanor.cma.clauncher;

final class LayoutRequestListener implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {
    final AnimatedLayoutView owner;

    LayoutRequestListener(AnimatedLayoutView view) {
        super();
        this.owner = view;
    }

    @Override
    public final void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
        this.owner.requestLayout();
    }
}
