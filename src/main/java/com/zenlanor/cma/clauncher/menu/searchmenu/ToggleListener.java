package com.zenlanor.cma.clauncher.menu.searchmenu;

import android.view.animation.Animation;

/**
 * Ends the indicator's slide-in: clears its animation, so it rests in place.
 */
final class ToggleListener implements Animation.AnimationListener {
    final UninstallToggle toggle;

    ToggleListener(UninstallToggle toggle) {
        this.toggle = toggle;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Only the end is handled; start and repeat need nothing.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        toggle.indicatorView.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
