/*
 * Runs the menu's closing steps around its animation. The content slides down over 300 ms as the
 * close starts. At the end the menu is hidden, the page indicator returns, animating clears and
 * the stored tap is handled.
 */
package com.zenlanor.cma.allapp.bottom;

import android.view.View;

import com.zenlanor.cma.AnimationWrapper;
import com.zenlanor.cma.AnimatorCallbackAdapter;

/** 关闭时的ListenerAdapter */
final class CloseAnimatorAdapter extends AnimatorCallbackAdapter {

    final AllAppBottomMenu menu;

    CloseAnimatorAdapter(AllAppBottomMenu allappBottomMenu) {
        this.menu = allappBottomMenu;
    }

    @Override
    public final void onStart(AnimationWrapper animation) {
        menu.launcher.slideDown(menu.launcher.mAppsCustomizeHost.getContentView(), 300);
    }

    @Override
    public final void onEnd(AnimationWrapper animation) {
        // GONE is set only at the end, so the menu stays on screen while it fades out.
        menu.setVisibility(View.GONE);
        menu.launcher.getPageIndicator().showWithDelay(0);
        menu.animating = false;

        // Runs after animating is cleared and the menu is gone, so whatever the tap opens appears
        // over a closed menu.
        menu.handleMenuItemClick();

        menu.clearAnimation();
    }

    @Override
    public final void onCancel(AnimationWrapper animation) {
        super.onCancel(animation);
        // 如果取消了，需要清除图层
        menu.clearAnimation();
    }
}
