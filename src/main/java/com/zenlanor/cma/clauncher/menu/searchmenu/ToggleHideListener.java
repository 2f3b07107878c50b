/*
 * Second step of the uninstall toggle: once the indicator's animation ends, it hides the indicator
 * and slides the Uninstall button in. It works on state held by the shared UninstallToggle and
 * replaces that toggle's current animation. The new animation goes to the toggle's showListener,
 * which makes the button visible when it starts and clears it when it ends.
 */
package com.zenlanor.cma.clauncher.menu.searchmenu;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cma.skylauncher.lite.R;

/**
 * Class ToggleHideListener. Listens to indicator animation complete, hides the indicator and
 * displays the Uninstall button by animation.
 */
final class ToggleHideListener implements Animation.AnimationListener {
    final UninstallToggle toggle;

    ToggleHideListener(UninstallToggle toggle) {
        this.toggle = toggle;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        toggle.indicatorView.setVisibility(View.GONE);
        toggle.indicatorView.clearAnimation();

        // 清除Uninstall按钮初试默认动画
        toggle.uninstallButton.clearAnimation();

        // Uninstall按钮动画
        toggle.animation = AnimationUtils.loadAnimation(toggle.context,
                R.anim.slide_left_uninstall);

        // The listener is set before start() so it also receives the start callback.
        toggle.animation.setAnimationListener(toggle.showListener);
        // 显示Uninstall按钮
        toggle.uninstallButton.setVisibility(View.VISIBLE);
        toggle.uninstallButton.setAnimation(toggle.animation);
        toggle.animation.start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
