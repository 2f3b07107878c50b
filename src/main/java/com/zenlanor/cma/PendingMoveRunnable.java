package com.zenlanor.cma;

/**
 * Runs a scheduled move only if no newer move was requested meanwhile.
 */
final class PendingMoveRunnable implements Runnable {
    final DragGridView gridView;
    private volatile int savedToken;

    PendingMoveRunnable(DragGridView gridview) {
        gridView = gridview;
        // The token is taken at construction, so the runnable is bound to the move state current
        // when it was created.
        savedToken = gridview.moveToken;
    }

    /**
     * Comparing the token captured at construction with the current one drops this move when a
     * newer move has bumped moveToken since scheduling.
     */
    public final void run() {
        if (gridView.moveToken == savedToken) {
            DragGridView.performMove(gridView, gridView.dragInfo.startIndex,
                    gridView.dragInfo.endIndex);
        }
    }
}
