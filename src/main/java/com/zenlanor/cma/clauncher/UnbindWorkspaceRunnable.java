/*
 * Unbinds the launcher's workspace when run, reading the field at that moment and doing nothing if
 * it is null.
 */
package com.zenlanor.cma.clauncher;

final class UnbindWorkspaceRunnable implements Runnable {
    final Launcher launcher;

    UnbindWorkspaceRunnable(Launcher launcher) {
        super();
        this.launcher = launcher;
    }

    public final void run() {
        if (launcher.workspace != null)
            launcher.workspace.unbind();
    }
}
