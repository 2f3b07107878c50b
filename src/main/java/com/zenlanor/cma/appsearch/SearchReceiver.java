/*
 * Listens for the search screen's broadcasts and updates ActivityAppsSearch's views from them. A
 * new-filter broadcast hides the history list and carries a "count" extra. A count of zero shows
 * the no-match text. A non-zero count with text in the box shows the formatted result count. Any
 * other case hides the count and the divider. A clicked broadcast closes the activity, and a
 * located one is ignored. The action filter is built in the constructor, used by register, and
 * undone by unregister.
 */
package com.zenlanor.cma.appsearch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;

final class SearchReceiver extends BroadcastReceiver {

	IntentFilter filter = new IntentFilter();
	final ActivityAppsSearch activity;

	@Override
	public final void onReceive(Context context, Intent intent) {
		TextView localTextView;
		ViewGroup localLinearLayout;
		String action = intent.getAction();
		if (action.equals(ActivityAppsSearch.ACTION_NEW_FILTER)) {
			activity.historyList.setVisibility(View.INVISIBLE);
			activity.noHistoryView.setVisibility(View.INVISIBLE);
			// 根据结果显示view
			if (((Integer) intent.getSerializableExtra("count")).intValue() == 0) {
				activity.resultCountView.setVisibility(View.INVISIBLE);
				activity.bottomLine.setVisibility(View.INVISIBLE);
				activity.noHistoryView.setVisibility(View.VISIBLE);
				// The no-history panel is reused for the no-match message by swapping its text.
				localLinearLayout = (ViewGroup) activity
						.findViewById(R.id.appsearch_no_search_history);
				localTextView = (TextView) localLinearLayout
						.findViewById(R.id.no_search_history_textview);
				localTextView.setText(R.string.appsearch_no_matching_result);
			} else if (!activity.searchBox.getText().toString()
					.equals("")) {
				// The count extra is passed to String.format unchanged; a count of 7, for example,
				// formats the result string with 7.
				activity.resultCountView.setVisibility(View.VISIBLE);
				String s2 = String.format(
						activity.getString(R.string.appsearch_search_result),
						intent.getSerializableExtra("count"));
				activity.resultCountView.setText(s2);
				activity.searchBox.setDropDownAlwaysVisible(true);
			} else {
				activity.resultCountView.setVisibility(View.INVISIBLE);
				activity.bottomLine.setVisibility(View.INVISIBLE);
			}
		} else if (intent.getAction().equals(ActivityAppsSearch.ACTION_CLICKED)) {
			activity.finish();
		} else if (intent.getAction().equals(ActivityAppsSearch.ACTION_LOCATED)) {
			// no handling for located broadcasts
		}
	}

	public SearchReceiver(ActivityAppsSearch a) {
		activity = a;
		filter.addAction(ActivityAppsSearch.ACTION_NEW_FILTER);
		filter.addAction(ActivityAppsSearch.ACTION_CLICKED);
		filter.addAction(ActivityAppsSearch.ACTION_LOCATED);
	}

	public final void register() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From API 33 the export flag can be given, and RECEIVER_NOT_EXPORTED keeps other
			// apps' broadcasts from reaching this receiver.
			activity.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(this, filter);
		}
	}

	public final void unregister() {
		// Called from onDestroy; unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		activity.unregisterReceiver(this);
	}
}
