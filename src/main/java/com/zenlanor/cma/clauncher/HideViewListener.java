/*
 * Removes the launcher's overlay view from layout by setting it GONE once the animation it listens
 * to ends; the other callbacks are not overridden here.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;

import com.zenlanor.cma.AnimationWrapper;
import com.zenlanor.cma.AnimatorCallbackAdapter;

final class HideViewListener extends AnimatorCallbackAdapter {
    final Launcher launcher;

    HideViewListener(Launcher launcher) {
        super();
        this.launcher = launcher;
    }

    @Override
    public final void onEnd(AnimationWrapper animation) {
        launcher.overlayView.setVisibility(View.GONE);
    }
}
