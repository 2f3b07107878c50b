/*
 * Moves a view vertically from an animator's value: values 0 to 1 push it down by up to offset
 * pixels, and values 1 to 2 bring it back to rest.
 */
package com.zenlanor.cma.clauncher;

import android.animation.ValueAnimator;
import android.view.View;

final class ClingAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final OverlayState owner;
    private final View target;
    private final int offset;

    ClingAnimatorListener(OverlayState owner, View v, int bounce) {
        this.owner = owner;
        target = v;
        offset = bounce;
    }

    /**
     * Example with offset 42: t=0.5 gives 21, t=1 gives 42 and t=1.5 gives 21. Values above 2
     * leave the translation unchanged.
     */
    public final void onAnimationUpdate(ValueAnimator animation) {
        float t = (Float) animation.getAnimatedValue();
        if (t <= 1) {
            float y = offset * t;
            target.setTranslationY(y);
        } else if (t <= 2) {
            float y = offset * (2 - t);
            target.setTranslationY(y);
        }
    }
}
