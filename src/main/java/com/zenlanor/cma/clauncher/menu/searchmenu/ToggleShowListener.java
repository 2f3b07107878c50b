package com.zenlanor.cma.clauncher.menu.searchmenu;

import android.view.View;
import android.view.animation.Animation;

/**
 * Class ToggleShowListener. Shows the Uninstall button when its animation starts and clears the
 * animation when it ends.
 */
final class ToggleShowListener implements Animation.AnimationListener {
    final UninstallToggle toggle;

    ToggleShowListener(UninstallToggle toggle) {
        this.toggle = toggle;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Visibility is set at start so the button is shown for the whole slide.
        toggle.uninstallButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The finished animation is dropped so it is not replayed on the view.
        toggle.uninstallButton.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
