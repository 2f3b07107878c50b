/*
 * Delayed check that LauncherWidgetHostView posts. It performs a long click only if the view has a
 * parent and window focus, was not re-attached since rememberAttachCount, and has not long-pressed
 * yet; it then sets longPressTriggered.
 */
package com.zenlanor.cma.clauncher;

final class WidgetLongPressChecker2 implements Runnable {
	final LauncherWidgetHostView view;
	private int windowAttachCount;

	WidgetLongPressChecker2(LauncherWidgetHostView hostView) {
		view = hostView;
	}

	@Override
	public final void run() {
		if ((view.getParent() != null) && (view.hasWindowFocus())
				&& (windowAttachCount == view.getWindowAttachCount())
				&& (!view.longPressTriggered) && (view.performLongClick())) {
			view.longPressTriggered = true;
		}
	}

	public final void rememberAttachCount() {
		windowAttachCount = view.getWindowAttachCount();
	}
}
