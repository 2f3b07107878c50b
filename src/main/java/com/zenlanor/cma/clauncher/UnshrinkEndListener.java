package com.zenlanor.cma.clauncher;

import com.zenlanor.cma.AnimationWrapper;
import com.zenlanor.cma.AnimatorCallbackAdapter;

/**
 * End of the unshrink frames: every page is back at full size, opaque, untilted, with its cells
 * at full scale.
 */
final class UnshrinkEndListener extends AnimatorCallbackAdapter {
    final Workspace workspace;

    UnshrinkEndListener(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void onEnd(AnimationWrapper wrapper) {
        // Every page is set to exact rest values, so no leftover from the last frame remains. This
        // also clears the rotationY and translationX that the frames never animate.
        for (int i = 0; i < workspace.getChildCount(); i++) {
            CellLayout cl = (CellLayout) workspace.getChildAt(i);
            cl.setAlpha(1.0f);
            cl.setRotationY(0.0f);
            cl.setTranslationX(0.0f);
            cl.setTranslationY(0.0f);
            cl.setScaleX(1.0f);
            cl.setScaleY(1.0f);
            cl.setCellScale(1.0f);
        }
        workspace.invalidate();
    }
}
