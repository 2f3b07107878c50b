package com.zenlanor.cma.clauncher;

import com.nineoldandroids.view.ViewHelper;
import com.zenlanor.cma.AnimatorUpdateCallback;
import com.zenlanor.cma.FadeAnimator;

/**
 * Drives the drop target bar's fade-and-slide animation.
 */
final class DropTargetBarSlideListener implements AnimatorUpdateCallback {
    final DropTargetBar bar;

    DropTargetBarSlideListener(DropTargetBar bar) {
        this.bar = bar;
    }

    // Fades the bar with the animated value and slides it in from above its own height
    @Override
    public final void onAnimationUpdate(FadeAnimator animator) {
        float alpha = ((Float) animator.getAnimatedValue()).floatValue();
        ViewHelper.setAlpha(bar.dragTargetBar, alpha);
        // At alpha 0 the bar sits one full barHeight above its place; at alpha 1 the offset is
        // zero.
        ViewHelper.setTranslationY(this.bar.dragTargetBar, (1.0F - alpha) * -this.bar.barHeight);
    }
}
