/*
 * Frees an app widget's id through the widget host on a separate named thread, so the caller does
 * not wait for the host call. run() only executes once start() is called.
 */
package com.zenlanor.cma.clauncher;

final class AppWidgetDeleteThread extends Thread {
	final HomeShortcutDropTarget target;
	private final LauncherWidgetHost widgetHost;
	private final LauncherAppWidgetInfo info;

	AppWidgetDeleteThread(
			final HomeShortcutDropTarget homeShortcutDropTarget,
			final String name,
			final LauncherWidgetHost widgetHost,
			final LauncherAppWidgetInfo info) {
		super(name);
		this.target = homeShortcutDropTarget;
		this.widgetHost = widgetHost;
		this.info = info;
	}

	@Override
	public final void run() {
		this.widgetHost.deleteAppWidgetId(this.info.appWidgetId);
	}
}
