package com.zenlanor.cma.clauncher;

import com.zenlanor.cma.cmawidget.CmaWidgetHostView;

import java.util.ArrayList;

/**
 * Keeps the in-house widgets of the home screen told which page is shown: the widgets of that page
 * enter their edit (live) mode, the others leave it.
 */
final class ScreenIndicatorHelper implements CmaWidgetHostView.Callback {
    final Workspace workspace;
    private final ArrayList<CmaWidgetHostView> widgets = new ArrayList<CmaWidgetHostView>();

    ScreenIndicatorHelper(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void addWidget(CmaWidgetHostView widget) {
        // A widget reported twice is kept once, so setPage tells it once per page change.
        if (!widgets.contains(widget)) {
            widgets.add(widget);
        }
    }

    @Override
    public final void removeWidget(CmaWidgetHostView widget) {
        // A widget that is not in the list is ignored.
        widgets.remove(widget);
    }

    /** Page page is now shown. */
    final void setPage(int page) {
        for (int i = 0; i < widgets.size(); i++) {
            CmaWidgetHostView widget = widgets.get(i);
            // Every widget is told on each call: widgets off the page get exitEditMode even if
            // they were never in edit mode.
            if (widget.getScreenIndex() == page) {
                widget.enterEditMode();
            } else {
                widget.exitEditMode();
            }
        }
    }
}
