/*
 * Prepares and finishes a panel's opening animation. At the start it clears the view's translation
 * and shows it. At the end it resets the scale, notifies a transition-aware view, hides the
 * workspace and makes the apps content the current view.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;

import com.zenlanor.cma.AnimationWrapper;
import com.zenlanor.cma.AnimatorCallbackAdapter;
import com.zenlanor.cma.FadeAnimator;

final class OpenFolderAnimatorListener extends AnimatorCallbackAdapter {
    final Launcher launcher;
    private final boolean animate;
    private final Launcher otherLauncher;
    private final FadeAnimator fadeAnimator;
    private final View view;

    OpenFolderAnimatorListener(Launcher launcher, View view,
            boolean flag, Launcher otherLauncher, FadeAnimator fadeAnimator) {
        super();
        this.launcher = launcher;
        this.view = view;
        this.animate = flag;
        this.otherLauncher = otherLauncher;
        this.fadeAnimator = fadeAnimator;
    }

    @Override
    public final void onStart(AnimationWrapper animation) {
        // Zero translation puts the view at its laid-out position before it becomes visible; the
        // static panel-open notice is sent only when the flag is set.
        com.nineoldandroids.view.ViewHelper.setTranslationX(view, 0.0F);
        com.nineoldandroids.view.ViewHelper.setTranslationY(view, 0.0F);
        view.setVisibility(View.VISIBLE);
        if (animate)
            Launcher.onPanelOpenStart();
    }

    @Override
    public final void onEnd(AnimationWrapper animation) {
        com.nineoldandroids.view.ViewHelper.setScaleX(this.view, 1.0f);
        com.nineoldandroids.view.ViewHelper.setScaleY(this.view, 1.0f);
        if ((this.view instanceof TransitionAware)) {
            TransitionAware transitionView = (TransitionAware)this.view;
            transitionView.onTransitionEnd(this.fadeAnimator, false);
        }
        // The workspace goes to alpha 0 and INVISIBLE, the reverse of what
        // CloseFolderAnimatorListener restores when a panel closes.
        com.nineoldandroids.view.ViewHelper.setAlpha(this.launcher.workspace, 0.0f);
        this.launcher.workspace.setVisibility(View.INVISIBLE);
        this.launcher.setCurrentView(this.launcher.mAppsCustomizeHost.getContentView());
    }
}
