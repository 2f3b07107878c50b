/*
 * Drives the workspace's return as a panel closes. At animation start it schedules the panel-close
 * notice, and at the end it hides the panel view and restores the workspace as the current, fully
 * opaque view.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;

import com.zenlanor.cma.AnimationWrapper;
import com.zenlanor.cma.AnimatorCallbackAdapter;
import com.zenlanor.cma.FadeAnimator;

final class CloseFolderAnimatorListener extends AnimatorCallbackAdapter {
    final Launcher launcher;
    private final int delay;
    private final View view;
    private final Launcher otherLaucher;
    private final FadeAnimator fadeAnimator;

    CloseFolderAnimatorListener(Launcher launcher, int delay,
            View view, Launcher otherLaucher, FadeAnimator fadeAnimator) {
        super();
        this.launcher = launcher;
        this.delay = delay;
        this.view = view;
        this.otherLaucher = otherLaucher;
        this.fadeAnimator = fadeAnimator;
    }

    @Override
    public final void onStart(AnimationWrapper animation) {
        // The notice fires halfway through by integer division: a delay of 300 gives 150 ms, and
        // 301 also gives 150 ms.
        launcher.handler.postDelayed(new ShowWorkspaceRunnable(this), delay / 2);
    }

    @Override
    public final void onEnd(AnimationWrapper animation) {
        view.setVisibility(View.GONE);
        if ((view instanceof TransitionAware)) {
            TransitionAware transitionView = (TransitionAware)view;
            // The closing path passes true here, while OpenFolderAnimatorListener passes false for
            // the same call.
            transitionView.onTransitionEnd(fadeAnimator, true);
        }
        com.nineoldandroids.view.ViewHelper.setAlpha(launcher.workspace, 1.0F);
        launcher.workspace.setVisibility(View.VISIBLE);
        launcher.setCurrentView(launcher.workspace);
        launcher.onPanelClosed();
    }
}
