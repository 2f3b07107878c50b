/*
 * Clears the workspace drop state, then bubbles the folder's icons out from the cell given by the
 * layout params.
 */
package com.zenlanor.cma.clauncher;

final class FolderPlaceRunnable implements Runnable {
    final Folder folder;
    private final CellLayout.LayoutParams layoutParams;

    FolderPlaceRunnable(Folder folder, CellLayout.LayoutParams layoutParams) {
        this.folder = folder;
        this.layoutParams = layoutParams;
    }

    @Override
    public final void run() {
        this.folder.launcher.getWorkspace().clearDropState();
        // Uses cellX and cellY from the layout params captured at construction, not the folder's
        // current position.
        Folder.bubbleIconsRandomly(this.folder, this.layoutParams.cellX, this.layoutParams.cellY);
    }
}
