package com.zenlanor.cma.clauncher;

/**
 * A dragged item has rested on another item: the folder ring opens on that cell and the
 * workspace enters the "create a folder" drag mode (1).
 */
final class FolderHoverRunnable implements FolderAction {
    final Workspace workspace;
    private final CellLayout layout;
    private final int cellX;
    private final int cellY;

    FolderHoverRunnable(Workspace workspace, CellLayout layout, int cellX, int cellY) {
        this.workspace = workspace;
        this.layout = layout;
        this.cellX = cellX;
        this.cellY = cellY;
    }

    @Override
    public final void perform() {
        // The workspace shares one ring animator, made on the first hover. It has no icon of its
        // own, hence the null.
        if (workspace.folderMagnetHelper == null) {
            workspace.folderMagnetHelper = new FolderIconScaleAnimator(workspace.launcher, null);
        }
        // Offset and container are set again on every hover, because the same animator serves any
        // cell on any page.
        workspace.folderMagnetHelper.setOffset(cellX, cellY);
        workspace.folderMagnetHelper.setContainer(layout);
        workspace.folderMagnetHelper.animateOpen();
        layout.addAnimator(workspace.folderMagnetHelper);
        layout.showFolderHighlight();
        workspace.setDragMode(1);
    }
}
