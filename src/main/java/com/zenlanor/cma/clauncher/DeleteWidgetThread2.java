/*
 * Named thread that deletes one widget id from the launcher's widget host, keeping that call off
 * the thread that starts it.
 */
package com.zenlanor.cma.clauncher;

final class DeleteWidgetThread2 extends Thread {
    final Launcher launcher;
    private final int widgetId;

    DeleteWidgetThread2(Launcher launcher, String name, int widgetId) {
        super(name);
        this.launcher = launcher;
        this.widgetId = widgetId;
    }

    @Override
    public final void run() {
        launcher.mCmaWidgetHost.deleteCmaWidgetId(widgetId);
    }
}
