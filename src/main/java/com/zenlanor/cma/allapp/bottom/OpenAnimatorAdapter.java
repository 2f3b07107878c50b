/*
 * Runs the menu's opening steps around its animation. At start it makes the menu visible, slides
 * the content up and hides the page indicator. At end it clears the animating flag so later opens,
 * closes and taps are accepted.
 */
package com.zenlanor.cma.allapp.bottom;

import android.view.View;

import com.zenlanor.cma.AnimationWrapper;
import com.zenlanor.cma.AnimatorCallbackAdapter;
import com.zenlanor.cma.clauncher.Launcher;

/** 打开时的ListenerAdapter */
final class OpenAnimatorAdapter extends AnimatorCallbackAdapter {

    final AllAppBottomMenu menu;

    OpenAnimatorAdapter(AllAppBottomMenu allAppBottomMenu) {
        this.menu = allAppBottomMenu;
    }

    @Override
    public final void onStart(AnimationWrapper animation) {
        // Visible at the start so the fade-in is seen. The 300 ms content slide matches the
        // animator's duration in showMenu.
        menu.setVisibility(View.VISIBLE);
        Launcher.slideUp(menu.launcher.mAppsCustomizeHost.getContentView(), 300);
        menu.launcher.getPageIndicator().hide();
    }

    @Override
    public final void onEnd(AnimationWrapper animation) {
        // Until this runs, AllAppBottomMenu ignores taps and show or hide calls.
        menu.animating = false;
        menu.clearAnimation();
    }

    @Override
    public final void onCancel(AnimationWrapper animation) {
        super.onCancel(animation);
        menu.clearAnimation();
    }
}
