/*
 * Runnable that holds an Intent and, when run, starts it as an activity using the context of the
 * swipe handler's host view.
 */
package com.zenlanor.cma.keyguard.view;

import android.content.Intent;

final class IntentStarter implements Runnable {
	final SwipeActionHandler parent;
	private final Intent intent;

	IntentStarter(SwipeActionHandler parent, Intent intent) {
		super();
		this.parent = parent;
		this.intent = intent;
	}

	public final void run() {
		parent.host.getContext().startActivity(this.intent);
	}
}
