/*
 * Delayed check that LauncherCmaWidgetHostView posts on touch down. It performs a long click only
 * if the view still has a parent and window focus, was not re-attached since rememberAttachCount,
 * and has not long-pressed yet.
 */
package com.zenlanor.cma.clauncher;

final class CmaLongPressChecker implements Runnable {
	final LauncherCmaWidgetHostView view;
	private int windowAttachCount;

    CmaLongPressChecker(LauncherCmaWidgetHostView view) {
		this.view = view;
	}

	@Override
    public final void run() {
        if(this.view.getParent() != null && this.view.hasWindowFocus()
        		&& this.windowAttachCount == this.view.getWindowAttachCount()
        		&& !this.view.hasPerformedLongPress && this.view.performLongClick()) {
        	view.hasPerformedLongPress = true;
        }
    }

    public final void rememberAttachCount() {
    	this.windowAttachCount = this.view.getWindowAttachCount();
    }
}
