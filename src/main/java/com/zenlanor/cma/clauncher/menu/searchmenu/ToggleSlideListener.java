/*
 * Reverse step of the uninstall toggle: when the Uninstall button's animation ends, it hides the
 * button and animates the indicator back in, using the same slide animation resource. The new
 * animation replaces the one stored on the shared UninstallToggle and reports to the toggle's
 * toggleListener.
 */
package com.zenlanor.cma.clauncher.menu.searchmenu;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cma.skylauncher.lite.R;

/**
 * Class ToggleSlideListener. Listens to Uninstall button animation complete, hides the button and
 * displays the indicator again by animation.
 */
final class ToggleSlideListener implements Animation.AnimationListener {
    final UninstallToggle toggle;

    ToggleSlideListener(UninstallToggle toggle) {
        this.toggle = toggle;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 让Uninstall按钮消失
        toggle.uninstallButton.setVisibility(View.GONE);

        toggle.uninstallButton.clearAnimation();
        toggle.animation = AnimationUtils.loadAnimation(toggle.context,
                R.anim.slide_left_uninstall);
        toggle.indicatorView.setAnimation(toggle.animation);
        // 使指示器不透性为1
        toggle.indicatorView.setAlpha(1.0f);
        // Attached before start() so the listener sees every callback of this run.
        toggle.animation.setAnimationListener(toggle.toggleListener);
        toggle.animation.start();
    }

}
