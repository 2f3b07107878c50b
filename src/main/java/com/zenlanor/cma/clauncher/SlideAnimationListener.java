/*
 * Cross-fades a view in and the workspace out: the view's alpha follows the second update value
 * and the workspace's the first, so (0.25, 0.75) gives the view 0.75 and the workspace 0.25.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;

import com.zenlanor.cma.LauncherAnimatorUpdateListener;

final class SlideAnimationListener extends LauncherAnimatorUpdateListener {
    final Launcher launcher;
    private final View view;

    SlideAnimationListener(Launcher launcher, View view) {
        super();
        this.launcher = launcher;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(float f, float t) {
        com.nineoldandroids.view.ViewHelper.setAlpha(view, 0.0f * f + 1.0f * t);
        com.nineoldandroids.view.ViewHelper.setAlpha(launcher.workspace, 1.0f * f + 0.0f * t);
    }
}
