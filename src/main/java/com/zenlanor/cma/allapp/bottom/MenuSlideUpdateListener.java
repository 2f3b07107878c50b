/*
 * On each frame of the menu's open animation, lifts the anchor view by the animated value. It
 * slides the menu up from offset to 0 and fades it in by value/offset.
 */
package com.zenlanor.cma.allapp.bottom;

import com.zenlanor.cma.AnimatorUpdateCallback;
import com.zenlanor.cma.FadeAnimator;

/**
 * The AnimatorUpdateListener to update the animation when the menu opens
 */
final class MenuSlideUpdateListener implements AnimatorUpdateCallback {

    private final int offset;

    final AllAppBottomMenu menu;

    MenuSlideUpdateListener(AllAppBottomMenu allAppBottomMenu, int offset) {
        this.menu = allAppBottomMenu;
        this.offset = offset;
    }

    @Override
    public final void onAnimationUpdate(FadeAnimator animator) {
        int value = (Integer) animator.getAnimatedValue();
        com.nineoldandroids.view.ViewHelper.setTranslationY(menu.anchorView, -value);
        com.nineoldandroids.view.ViewHelper.setTranslationY(menu, offset - value);
        // Opening runs 0 to offset. At value 0 the menu sits offset px down and is invisible; at
        // value offset it is in place at alpha 1, with the anchor raised by the full height.
        com.nineoldandroids.view.ViewHelper.setAlpha(menu, (float) value / offset);
    }
}
