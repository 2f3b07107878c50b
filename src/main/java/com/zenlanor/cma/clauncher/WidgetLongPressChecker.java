/*
 * Performs a widget host view's long click only if, at run time, the view still has a parent and
 * window focus. No long press may have happened yet, and the window attach count must match the
 * recorded one.
 */
package com.zenlanor.cma.clauncher;

import com.zenlanor.cma.cmawidget.CmaWidgetHostView;

final class WidgetLongPressChecker implements Runnable {

    final CmaWidgetHostView view;
    private int attachCount;

    WidgetLongPressChecker(CmaWidgetHostView cmaWidgetHostView) {
        view = cmaWidgetHostView;
    }

    public final void run() {
        if (view.getParent() != null && view.hasWindowFocus() && attachCount == view.getWindowAttachCount() && !view.hasPerformedLongPress && view.performLongClick()) {
            CmaWidgetHostView.onLongPressPerformed(view);
        }
    }

    /**
     * Call before posting run; a detach and reattach in between changes the count and skips the
     * long press.
     */
    public final void recordAttachCount() {
        attachCount = view.getWindowAttachCount();
    }

}
