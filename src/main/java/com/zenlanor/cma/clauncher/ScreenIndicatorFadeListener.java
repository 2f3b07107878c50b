package com.zenlanor.cma.clauncher;

import com.zenlanor.cma.AnimationWrapper;
import com.zenlanor.cma.AnimatorCallbackAdapter;

/**
 * Before Honeycomb the screen indicator is lifted by bottom padding: the fade back puts the padding
 * to 0 at its end, or back to the old padding when cancelled.
 */
final class ScreenIndicatorFadeListener extends AnimatorCallbackAdapter {
    final Workspace workspace;
    private final int padding;

    ScreenIndicatorFadeListener(Workspace workspace, int padding) {
        this.workspace = workspace;
        this.padding = padding;
    }

    @Override
    public final void onEnd(AnimationWrapper wrapper) {
        // The indicator is back in place, so the lift padding goes.
        workspace.screenIndicator.setPadding(0, 0, 0, 0);
        workspace.screenIndicatorVisible = true;
    }

    @Override
    public final void onCancel(AnimationWrapper wrapper) {
        // A cancel restores the lifted padding and leaves screenIndicatorVisible as it was.
        workspace.screenIndicator.setPadding(0, 0, 0, padding);
    }
}
