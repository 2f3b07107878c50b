/*
 * Shared by the menu's show and hide animations: MenuController sets hideMode before starting
 * either. At start it marks the menu busy, it clears that flag 100 ms after the end, and after a
 * hide it removes the blurred background and its wallpaper listener.
 */
package com.zenlanor.cma.clauncher.menu;

import android.view.animation.Animation;

import com.zenlanor.cma.clauncher.Launcher;

/**
 * Tracks the menu's show and hide animations.
 */
public final class MenuAnimationListener implements Animation.AnimationListener {

    boolean hideMode;
    final MenuController menu;

    public MenuAnimationListener(MenuController menu) {
        this.menu = menu;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        menu.animating = true;
        // The launcher hooks fire only when show() found a blurred background.
        if (menu.background != null) {
        	if (!hideMode) {
        		Launcher.onMenuOpenAnimationStart();
			} else {
				Launcher.onMenuCloseAnimationStart();
			}
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        menu.menuView.postDelayed(new ResetAnimatingRunnable(this), 100L);
        if (hideMode) {
            menu.clearBackground();
        }
    }
}
