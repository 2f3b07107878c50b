package com.zenlanor.cma.keyguard.view;

import android.app.PendingIntent;

import com.zenlanor.cma.keyguard.fortysevendeg.swipelistview.d;

/**
 * Sends the item's pending intent once the keyguard has unlocked.
 */
final class PendingIntentSender implements Runnable {
	final SwipeActionHandler parent;
	private final d item;

	PendingIntentSender(SwipeActionHandler parent, d item) {
		super();
		this.parent = parent;
		this.item = item;
	}

	public final void run() {
		try {
			this.item.h.send();
		}
		catch(PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}
}
