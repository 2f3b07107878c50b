package com.zenlanor.cma.clauncher;

import com.zenlanor.cma.AnimationWrapper;
import com.zenlanor.cma.AnimatorCallbackAdapter;

/**
 * End of unshrinking the pages: the transition is over, the pages are laid out at full size and
 * the screen indicator is back at its place.
 */
final class UnshrinkAnimatorCallback extends AnimatorCallbackAdapter {
    final Workspace workspace;

    UnshrinkAnimatorCallback(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void onEnd(AnimationWrapper wrapper) {
        workspace.animatorSet = null;
        workspace.ensureAnimationArrays(true);
        // Every child must be a CellLayout.
        for (int i = 0; i < workspace.getChildCount(); i++) {
            ((CellLayout) workspace.getChildAt(i)).finishLayout();
        }
        // The indicator comes back only after every page has finished its layout.
        workspace.screenIndicatorVisible = true;
    }
}
