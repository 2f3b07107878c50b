package com.zenlanor.cma.clauncher;

import com.nineoldandroids.view.ViewHelper;
import com.zenlanor.cma.AnimatorUpdateCallback;
import com.zenlanor.cma.FadeAnimator;

/**
 * Same fade-and-slide update as DropTargetBarSlideListener.
 */
final class DropTargetBarSlideUpdateListener implements AnimatorUpdateCallback {
    final DropTargetBar bar;

    DropTargetBarSlideUpdateListener(DropTargetBar bar) {
        this.bar = bar;
    }

    // Fades the bar with the animated value and slides it in from above its own height
    @Override
    public final void onAnimationUpdate(FadeAnimator animator) {
        float alpha = ((Float) animator.getAnimatedValue()).floatValue();
        ViewHelper.setAlpha(bar.dragTargetBar, alpha);
        // Offset runs from minus barHeight at alpha 0 to zero at alpha 1.
        ViewHelper.setTranslationY(this.bar.dragTargetBar, (1.0F - alpha) * -this.bar.barHeight);
    }
}
