package com.zenlanor.cma.clauncher;

import com.zenlanor.cma.AnimationWrapper;
import com.zenlanor.cma.AnimatorCallbackAdapter;

/**
 * End of a workspace state change: the transition is over and the per-page animation arrays are
 * rebuilt for the current pages.
 */
final class StateChangeCallback extends AnimatorCallbackAdapter {
    final Workspace workspace;

    StateChangeCallback(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void onEnd(AnimationWrapper wrapper) {
        // Cleared before the rebuild, so nothing treats the finished set as still running.
        workspace.animatorSet = null;
        workspace.ensureAnimationArrays(true);
    }
}
