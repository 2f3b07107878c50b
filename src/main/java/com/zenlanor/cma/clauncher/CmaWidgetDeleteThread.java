/*
 * Deletes a widget id through LauncherCmaWidgetHost on a separate named thread, using the id from
 * the CmaWidgetInfo given at construction. Nothing happens until start() runs it.
 */
package com.zenlanor.cma.clauncher;

final class CmaWidgetDeleteThread extends Thread {
    final HomeShortcutDropTarget target;
    private final LauncherCmaWidgetHost widgetHost;
    private final CmaWidgetInfo info;

    CmaWidgetDeleteThread(final HomeShortcutDropTarget target,
            final String name,
            final LauncherCmaWidgetHost widgetHost,
            final CmaWidgetInfo info) {
        super(name);
        this.target = target;
        this.widgetHost = widgetHost;
        this.info = info;
    }

    @Override
    public final void run() {
        widgetHost.deleteCmaWidgetId(info.widgetId);
    }
}
