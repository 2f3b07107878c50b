/*
 * Scales a view equally on both axes as 1.5 times the first update value plus the second. For
 * example, (1, 0) gives 1.5, (0, 1) gives 1.0 and (0.5, 0.5) gives 1.25.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;

import com.zenlanor.cma.LauncherAnimatorUpdateListener;

final class ScaleAnimationListener extends LauncherAnimatorUpdateListener {
    final Launcher launcher;
    private final View view;

    ScaleAnimationListener(Launcher launcher, View view) {
        super();
        this.launcher = launcher;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(float paramFloat1, float paramFloat2) {
        com.nineoldandroids.view.ViewHelper.setScaleX(this.view, 1.5F * paramFloat1 + 1.0F * paramFloat2);
        com.nineoldandroids.view.ViewHelper.setScaleY(this.view, 1.5F * paramFloat1 + 1.0F * paramFloat2);
    }
}
