/*
 * Runs when a DelayedTimer fires and moves the drop target on the workspace's current drop layout.
 * The drag point, spans and views are fixed when the action is made. At fire time it reads the
 * workspace's shared target fields and writes them back, so later drop code sees the cell picked
 * here.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;

/**
 * A dragged item has rested over a taken area: the nearest vacant area gets the drop preview and
 * the workspace enters the reorder-preview drag mode (3).
 */
final class DropHighlightRunnable implements FolderAction {
    final Workspace workspace;
    private final float[] dragPoint;
    private final int minSpanX;
    private final int minSpanY;
    private final int spanX;
    private final int spanY;
    private final DragView dragView;
    private final View ignoreView;

    DropHighlightRunnable(Workspace workspace, float[] dragPoint, int minSpanX, int minSpanY,
            int spanX, int spanY, DragView dragView, View ignoreView) {
        this.workspace = workspace;
        this.dragPoint = dragPoint;
        this.minSpanX = minSpanX;
        this.minSpanY = minSpanY;
        this.spanX = spanX;
        this.spanY = spanY;
        this.dragView = dragView;
        this.ignoreView = ignoreView;
    }

    @Override
    public final void perform() {
        // The drop layout may have been cleared since the timer was set; then nothing changes,
        // drag mode included.
        CellLayout layout = workspace.currentDropLayout;
        if (layout == null) {
            return;
        }
        int[] resultSpan = new int[2];
        // The previous targetCell goes in as the starting cell. resultSpan is filled by the call
        // and sizes the preview.
        int[] cell = layout.findNearestVacantCell((int) dragPoint[0], (int) dragPoint[1],
                minSpanX, minSpanY, spanX, spanY, ignoreView, workspace.targetCell, resultSpan, 0);
        workspace.targetCell = cell;
        workspace.lastDropCellX = cell[0];
        workspace.lastDropCellY = cell[1];
        // The preview is drawn only for a non-negative cell, but the target fields are updated and
        // mode 3 is set either way.
        if (cell[0] >= 0 && cell[1] >= 0) {
            layout.drawDropPreview(ignoreView, workspace.mDragOutline, (int) dragPoint[0],
                    (int) dragPoint[1], cell[0], cell[1], resultSpan[0], resultSpan[1],
                    dragView.getDragVisualizeOffset(), dragView.getDragRegion());
        }
        workspace.setDragMode(3);
    }
}
