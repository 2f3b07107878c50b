/*
 * Hides the menu background while the show animation runs, then brings it back with a fade-in once
 * that animation ends.
 */
package com.zenlanor.cma.clauncher.shortcutmenu;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class MenuShowListener implements Animation.AnimationListener {

    final ShortcutMenuController controller;

    MenuShowListener(ShortcutMenuController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        controller.background.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        controller.background.setVisibility(View.VISIBLE);
        // The fade-in is loaded on first use and kept on the controller, so every later show
        // reuses the same Animation object.
        if (controller.fadeInAnimation == null) {
            controller.fadeInAnimation = AnimationUtils.loadAnimation(controller.context,
                    android.R.anim.fade_in);
        }
        controller.background.startAnimation(controller.fadeInAnimation);
    }

}
