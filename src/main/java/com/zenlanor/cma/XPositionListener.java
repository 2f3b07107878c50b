package com.zenlanor.cma;

final class XPositionListener implements com.c.a.av {
    final DragGridView gridView;

    XPositionListener(DragGridView gridview) {
        gridView = gridview;
    }

    /**
     * Each animation frame moves the floating drag view horizontally; frames arriving after the
     * drag view is gone are ignored.
     */
    public final void a(com.c.a.ao gen) {
        if (gridView.dragInfo.dragView != null) {
            gridView.windowParams.x = ((Integer) gen.i()).intValue();
            gridView.windowManager.updateViewLayout(gridView.dragInfo.dragView, gridView.windowParams);
        }
    }
}
