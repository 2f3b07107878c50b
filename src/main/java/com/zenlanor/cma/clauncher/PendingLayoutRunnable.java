package com.zenlanor.cma.clauncher;

/**
 * Applies, after the first layout, the state change or shrink that was asked for before it.
 */
final class PendingLayoutRunnable implements Runnable {
    final Workspace workspace;

    PendingLayoutRunnable(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void run() {
        if (workspace.pendingState != null) {
            WorkspaceState state = workspace.pendingState;
            // Each flag is cleared before its call, so a request made during that call is kept and
            // not wiped afterward.
            workspace.pendingState = null;
            workspace.setState(state, false);
        }
        if (workspace.isShrinkPending && workspace.pendingShrinkState != null) {
            workspace.isShrinkPending = false;
            workspace.shrinkTo(workspace.pendingShrinkState);
        }
    }
}
