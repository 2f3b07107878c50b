/*
 * Turns the search timer's message into a search: what 1 calls CityListActivity.startSearch, and
 * every other what is ignored.
 */
package com.zenlanor.cma.weather;

import android.os.Handler;
import android.os.Message;

final class CityListHandler extends Handler {
	final CityListActivity activity;

	CityListHandler(CityListActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		default:
			return;
		case 1:
		}
		CityListActivity.startSearch(activity);
	}
}
