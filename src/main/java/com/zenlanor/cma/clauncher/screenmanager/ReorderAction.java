package com.zenlanor.cma.clauncher.screenmanager;

import com.zenlanor.cma.clauncher.FolderAction;

/**
 * Runs the screen manager's pending reorder: the thumbnails between its empty cell and its target
 * cell move one step towards the empty cell.
 */
final class ReorderAction implements FolderAction {
    final ScreenManagerWorkspace workspace;

    ReorderAction(ScreenManagerWorkspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void perform() {
        workspace.reorderCells(workspace.emptyCell, workspace.targetCell);
    }
}
