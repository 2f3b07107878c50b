/*
 * Runnable posted 100 ms after a swipe dismissal: in simple mode it scrolls the host to its first
 * page, otherwise it calls goToUnlock(0) on the root if one is set.
 */
package com.zenlanor.cma.keyguard.view;

final class PostDelayedAction implements Runnable {
	final SwipeActionHandler parent;

	PostDelayedAction(SwipeActionHandler parent) {
		super();
		this.parent = parent;
	}

	public final void run() {
		if(this.parent.host.simpleMode) {
			this.parent.host.scrollToFirstPage();
		}
		else if(this.parent.host.root != null) {
			this.parent.host.root.goToUnlock(0);
		}
	}
}
