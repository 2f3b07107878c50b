/*
 * Cross-fades the opposite way to SlideAnimationListener: the view's alpha follows the first
 * update value and the workspace's the second, so (0.25, 0.75) gives the view 0.25 and the
 * workspace 0.75.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;

import com.zenlanor.cma.LauncherAnimatorUpdateListener;

final class SlideMoveListener extends LauncherAnimatorUpdateListener {
    final Launcher launcher;
    private final View view;

    SlideMoveListener(Launcher launcher, View view) {
        super();
        this.launcher = launcher;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(float f, float t) {
        com.nineoldandroids.view.ViewHelper.setAlpha(view, 1.0f * f + 0.0f * t);
        com.nineoldandroids.view.ViewHelper.setAlpha(launcher.workspace, 0.0f * f + 1.0f * t);
    }
}
