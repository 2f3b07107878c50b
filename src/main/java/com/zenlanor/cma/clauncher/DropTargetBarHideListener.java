/*
 * Finishes hiding the drop target bar when its animation ends. It notifies the delete target,
 * hides the inner bar, resets both targets and undoes the layout change that
 * DropTargetBarShowListener made at show time.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;
import android.widget.FrameLayout;

import com.zenlanor.cma.AnimatorCallbackAdapter;
import com.zenlanor.cma.AnimationWrapper;

final class DropTargetBarHideListener extends AnimatorCallbackAdapter {
    final DropTargetBar bar;

    DropTargetBarHideListener(DropTargetBar bar) {
        this.bar = bar;
    }

    @Override
    public final void onEnd(AnimationWrapper animator) {
        this.bar.deleteTarget.onBarHidden();
        bar.dragTargetBar.setVisibility(View.GONE);
        this.bar.deleteTarget.reset(true);
        this.bar.homeTarget.reset(true);
        // Reads the same ignoreDrop flag as the show listener. Fullscreen is turned off only if it
        // was turned on; otherwise the top margin is cleared and the flag is reset for the next
        // show.
        if (!this.bar.ignoreDrop) {
            this.bar.setFullscreen(false);
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bar.getLayoutParams();
            layoutParams.topMargin = 0;
            this.bar.ignoreDrop = false;
        }
        this.bar.setBackgroundDrawable(null);
    }
}
