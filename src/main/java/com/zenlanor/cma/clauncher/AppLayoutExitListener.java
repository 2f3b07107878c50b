package com.zenlanor.cma.clauncher;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the exit animation of a SelectAppList2's edit layout: the layout goes, its list is
 * released and the private apps show again.
 */
final class AppLayoutExitListener implements Animation.AnimationListener {
    final SelectAppList2 list;

    AppLayoutExitListener(SelectAppList2 list) {
        this.list = list;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // With no edit layout, only the content is shown again.
        if (list.appLayout != null) {
            list.appLayout.setVisibility(View.GONE);
            list.appLayout.refreshAdapter();
        }
        // Shown after the layout is hidden, so the two never show together.
        list.appContent.setVisibility(View.VISIBLE);
    }
}
