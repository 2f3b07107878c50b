/*
 * Follows an overlay's fade-in: onOpening fires as the animation starts, and showing is cleared
 * when it ends.
 */
package com.zenlanor.cma.clauncher;

import android.view.animation.Animation;

final class OverlayShowListener implements Animation.AnimationListener {

    final OverlayView overlay;

    OverlayShowListener(OverlayView paramOverlayView) {
        overlay = paramOverlayView;
    }

    public final void onAnimationEnd(Animation animation) {
        // Clearing showing lets hide proceed, since hide acts only while showing is false.
        overlay.showing = false;
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
        if (overlay.callbacks != null) {
            overlay.callbacks.onOpening();
        }
    }

}
