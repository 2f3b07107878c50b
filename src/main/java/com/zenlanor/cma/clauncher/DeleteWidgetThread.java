/*
 * Releases one app widget id through the launcher's widget host on its own named thread, keeping
 * that call off the caller's thread.
 */
package com.zenlanor.cma.clauncher;

final class DeleteWidgetThread extends Thread {
    final Launcher launcher;
    private final int widgetId;

    DeleteWidgetThread(Launcher launcher, String name, int id) {
        super(name);
        this.launcher = launcher;
        widgetId = id;
    }

    public final void run() {
        launcher.appWidgetHost.deleteAppWidgetId(widgetId);
    }
}
