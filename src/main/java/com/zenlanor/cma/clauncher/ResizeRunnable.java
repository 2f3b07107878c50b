package com.zenlanor.cma.clauncher;

/**
 * After a resizable widget is dropped: its page marks its cells again and the widget is laid out
 * at its new size.
 */
final class ResizeRunnable implements Runnable {
    final Workspace workspace;
    private final ItemInfo item;
    private final LauncherWidgetHostView widget;
    private final CellLayout cellLayout;

    ResizeRunnable(Workspace workspace, ItemInfo item, LauncherWidgetHostView widget, CellLayout cellLayout) {
        this.workspace = workspace;
        this.item = item;
        this.widget = widget;
        this.cellLayout = cellLayout;
    }

    @Override
    public final void run() {
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) widget.getLayoutParams();
        // Spans are clamped to at least one cell, so a zero or negative span never leaves the
        // widget an empty rectangle.
        lp.spanX = Math.max(1, item.spanX);
        lp.spanY = Math.max(1, item.spanY);
        // The cells are marked again before the layout pass, so the new span is occupied.
        cellLayout.refreshCells();
        widget.requestLayout();
    }
}
