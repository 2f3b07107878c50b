/*
 * On each frame of the menu's close animation, moves the anchor view up by the animated value. It
 * pushes the menu down by offset minus value and fades the menu by value/offset.
 */
package com.zenlanor.cma.allapp.bottom;

import com.zenlanor.cma.AnimatorUpdateCallback;
import com.zenlanor.cma.FadeAnimator;

/**
 * The AnimatorUpdateListener to update the animation when the menu closes
 */
final class CloseAnimationUpdateListener implements AnimatorUpdateCallback {

    final AllAppBottomMenu menu;

    private final int offset;

    CloseAnimationUpdateListener(AllAppBottomMenu allappBottomMenu, int offset) {
        this.menu = allappBottomMenu;
        this.offset = offset;
    }

    @Override
    public final void onAnimationUpdate(FadeAnimator animator) {
        int value = (Integer) animator.getAnimatedValue();
        com.nineoldandroids.view.ViewHelper.setTranslationY(menu.anchorView, -value);
        com.nineoldandroids.view.ViewHelper.setTranslationY(menu, offset - value);
        // Example with offset 120 and value 30: the anchor sits at -30, the menu 90 px down, and
        // alpha is 0.25. At value 0 everything rests and the menu is fully transparent.
        com.nineoldandroids.view.ViewHelper.setAlpha(menu, (float) value / offset);
    }
}
