/*
 * Finishes an animated hide. When the fade-out ends, it empties the overlay, detaches it from the
 * drag layer, clears showing and releases it; onClosing fires as the fade starts.
 */
package com.zenlanor.cma.clauncher;

import android.view.animation.Animation;

final class OverlayHideListener implements Animation.AnimationListener {

    final OverlayView overlay;

    OverlayHideListener(OverlayView paramOverlayView) {
        overlay = paramOverlayView;
    }

    public final void onAnimationEnd(Animation animation) {
        overlay.removeAllViews();
        overlay.launcher.getDragLayer().removeView(overlay);

        overlay.showing = false;
        // release sets removed, so any later show or hide call on this overlay does nothing.
        overlay.release();
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
        if (overlay.callbacks != null) {
            overlay.callbacks.onClosing();
        }
    }

}
