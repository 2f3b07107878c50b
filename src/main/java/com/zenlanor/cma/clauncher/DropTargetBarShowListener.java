/*
 * Drives showing the drop target bar. On start it makes the inner bar visible and either goes
 * fullscreen or offsets the bar by margin. On end it posts DropTargetBarShowRunnable 100 ms later
 * to tell the delete target the bar is shown.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;
import android.widget.FrameLayout;

import com.zenlanor.cma.AnimatorCallbackAdapter;
import com.zenlanor.cma.AnimationWrapper;

final class DropTargetBarShowListener extends AnimatorCallbackAdapter {
    final DropTargetBar bar;
    private final int margin;

    DropTargetBarShowListener(DropTargetBar bar, int margin) {
        this.bar = bar;
        this.margin = margin;
    }

    @Override
    public final void onStart(AnimationWrapper animator) {
        this.bar.dragTargetBar.setVisibility(View.VISIBLE);
        // When ignoreDrop is true, the bar gets a top margin instead of fullscreen.
        // DropTargetBarHideListener reads this flag to decide what to undo, so it must not change
        // between show and hide.
        if (!this.bar.ignoreDrop) {
            this.bar.setFullscreen(true);
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bar.getLayoutParams();
            layoutParams.topMargin = margin;
        }
    }

    @Override
    public final void onEnd(AnimationWrapper animator) {
        bar.postDelayed(new DropTargetBarShowRunnable(this), 100L);
    }
}
