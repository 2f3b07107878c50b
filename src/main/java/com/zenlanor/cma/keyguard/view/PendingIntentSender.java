/*
 * Runnable that fires a notification entry's PendingIntent when run; if the target has been
 * cancelled, the exception is printed and swallowed.
 */
package com.zenlanor.cma.keyguard.view;

import android.app.PendingIntent;

import com.zenlanor.cma.keyguard.notification.NotificationEntry;

final class PendingIntentSender implements Runnable {
	final SwipeActionHandler parent;
	private final NotificationEntry item;

	PendingIntentSender(SwipeActionHandler parent, NotificationEntry item) {
		super();
		this.parent = parent;
		this.item = item;
	}

	public final void run() {
		try {
			// pendingIntent must be non-null here; SwipeActionHandler only builds this task after
			// checking that.
			this.item.pendingIntent.send();
		}
		catch(PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}
}
