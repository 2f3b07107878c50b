/*
 * A timer task that sends a what-1 message to the given handler. This moves the work off the timer
 * thread, and what 1 is the value CityListHandler answers with a search.
 */
package com.zenlanor.cma.weather;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

final class SearchTimerTask extends TimerTask {
	final CityListActivity activity;
	private final Handler handler;

	SearchTimerTask(CityListActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public final void run() {
		Message localMessage = new Message();
		localMessage.what = 1;
		this.handler.sendMessage(localMessage);
	}
}
