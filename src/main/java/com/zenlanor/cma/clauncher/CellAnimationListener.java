/*
 * Closes out one child's cell animation in a PagedViewCellLayout. If the animation was not
 * cancelled, onEnd marks the child's layout params as finished and asks the view for a new layout.
 * Either way, onEnd then drops the params from the layout's running-animations map.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;

import com.zenlanor.cma.AnimationWrapper;
import com.zenlanor.cma.AnimatorCallbackAdapter;

final class CellAnimationListener extends AnimatorCallbackAdapter {
    final PagedViewCellLayout cellLayout;
    private final PagedViewCellLayout.LayoutParams cellParams;
    private final View cellView;
    /**
     * Set by onCancel, so a cancelled animation never flags its params as finished.
     */
    boolean cancelled;

    CellAnimationListener(PagedViewCellLayout pagedViewCellLayout, PagedViewCellLayout.LayoutParams params, View v) {
        super();
        this.cancelled = false;
        this.cellLayout = pagedViewCellLayout;
        this.cellParams = params;
        this.cellView = v;
    }

    @Override
    public final void onCancel(AnimationWrapper animation) {
        this.cancelled = true;
    }

    @Override
    public final void onEnd(AnimationWrapper animation) {
        if(!this.cancelled) {
            this.cellParams.animationFinished = true;
            this.cellView.requestLayout();
        }
        // Removal runs even after a cancel, so no stale entry stays keyed by these params.
        if(this.cellLayout.runningAnimations.containsKey(this.cellParams)) {
            this.cellLayout.runningAnimations.remove(this.cellParams);
        }
    }
}
