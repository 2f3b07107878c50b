package com.zenlanor.cma.clauncher;

import com.zenlanor.cma.AnimationWrapper;
import com.zenlanor.cma.AnimatorCallbackAdapter;

/**
 * End of shrinking the pages: the shrunk pages take touches on their cells again and are laid
 * out at their final transforms.
 */
final class ShrinkAnimatorCallback extends AnimatorCallbackAdapter {
    final Workspace workspace;

    ShrinkAnimatorCallback(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void onEnd(AnimationWrapper wrapper) {
        // Cleared first, so the workspace no longer sees a transition running while the arrays are
        // rebuilt.
        workspace.animatorSet = null;
        workspace.ensureAnimationArrays(true);
        for (int i = 0; i < workspace.getChildCount(); i++) {
            // Every child must be a CellLayout; any other view throws ClassCastException here.
            CellLayout layout = (CellLayout) workspace.getChildAt(i);
            layout.setCellsEnabled(true);
            layout.finishLayout();
        }
    }
}
