/*
 * Places a view on the workspace when run, at the container, screen and cell stored in the
 * shortcut info, always with a span of one by one rather than the item's own span.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;

final class WorkspaceMoveRunnable implements Runnable {
    final Launcher launcher;
    private final View view;
    private final ShortcutInfo cellInfo;
    private final Workspace workspace;

    WorkspaceMoveRunnable(Launcher launcher, Workspace workspace, View view, ShortcutInfo cellInfo) {
        super();
        this.launcher = launcher;
        this.workspace = workspace;
        this.view = view;
        this.cellInfo = cellInfo;
    }

    public final void run() {
        workspace
                .addItemToLayout(view, cellInfo.container, cellInfo.screen, cellInfo.cellX, cellInfo.cellY, 1, 1, false);
    }
}
