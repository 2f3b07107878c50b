package com.zenlanor.cma;

import com.c.a.b;

final class ReorderAnimatorListener implements b {
    final DragGridView gridView;

    ReorderAnimatorListener(DragGridView gridview) {
        gridView = gridview;
    }

    public final void a(com.c.a.a_2 animator) {
    }

    /**
     * When the reorder animation completes, the drag is finished only if it is no longer held and
     * the drag view still exists.
     */
    public final void b(com.c.a.a_2 animator) {
        DragGridView.onReorderFinished(gridView);
        if (!gridView.dragHeld) {
            if (gridView.dragInfo.dragView != null) {
                gridView.dragInfo.dragView.clearAnimation();
                gridView.finishDrag();
            }
        }
    }

    public final void c(com.c.a.a_2 animator) {
    }

    public final void d(com.c.a.a_2 animator) {
    }
}
