/*
 * Handles taps on the history list. It launches the stored intent for the tapped row, and only
 * when the launch succeeds does it close the screen and move that entry to the newest end of the
 * saved history.
 */
package com.zenlanor.cma.appsearch;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

final class SearchResultClickListener implements AdapterView.OnItemClickListener {
	final ActivityAppsSearch activity;

	SearchResultClickListener(ActivityAppsSearch a) {
		activity = a;
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int paramInt,
			long arg3) {

		// Rows are shown newest first, so position p maps to index size-1-p.
		if (activity.launchIntent(activity.historyIntents
				.get(activity.historyIntents.size() - 1 - paramInt))) {
			activity.finish();
			// launch成功，保存history
			String temp = activity.historyItems.get(activity.historyItems
					.size() - 1 - paramInt);
			ArrayList<String> itemList = HistoryStore.loadHistory(activity);
			// An entry that is already present is moved rather than duplicated. Otherwise, a full
			// list of ten drops its oldest entry at index 0 before the new one is appended.
			if (itemList.contains(temp)) {
				itemList.remove(temp);
			} else if (itemList.size() == 10) {
				itemList.remove(0);
			}
			itemList.add(temp);
			HistoryStore.saveHistory(itemList, activity);
		}
		return;
	}
}
