/*
 * Scales a view on each axis as a per-axis factor times the first update value plus 1.5 times the
 * second. With scaleX 0.8, (1, 0) gives 0.8, (0, 1) gives 1.5 and (0.5, 0.5) gives 1.15.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;

import com.zenlanor.cma.LauncherAnimatorUpdateListener;

final class ScaleMoveListener extends LauncherAnimatorUpdateListener {
    final Launcher launcher;
    private final float scaleX;
    private final float scaleY;
    private final View view;

    ScaleMoveListener(Launcher arg, View view,
            float f, float f1) {
        super();
        launcher = arg;
        this.view = view;
        scaleX = f;
        scaleY = f1;
    }

    @Override
    public final void onAnimationUpdate(float f, float f1) {
        com.nineoldandroids.view.ViewHelper.setScaleX(view, scaleX * f + f1 * 1.5F);
        com.nineoldandroids.view.ViewHelper.setScaleY(view, scaleY * f + f1 * 1.5F);
    }
}
