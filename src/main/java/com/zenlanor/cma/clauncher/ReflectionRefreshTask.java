/*
 * Drops every cached reflection of the layout, then requests a new layout and a redraw so
 * drawChild builds fresh reflections.
 */
package com.zenlanor.cma.clauncher;

final class ReflectionRefreshTask implements Runnable {
    final AppReflectionLayout layout;

    ReflectionRefreshTask(final AppReflectionLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        layout.clearReflections();
        layout.requestLayout();
        layout.invalidate();
    }
}
