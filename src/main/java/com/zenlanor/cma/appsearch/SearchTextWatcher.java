/*
 * Reacts to edits in the search box. When the text becomes empty, it drops the always-visible
 * drop-down and switches back to the history view, showing either the no-history message or the
 * history list with its count. Non-empty text changes nothing here.
 */
package com.zenlanor.cma.appsearch;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;

final class SearchTextWatcher implements TextWatcher {
	final ActivityAppsSearch activity;

	SearchTextWatcher(ActivityAppsSearch app) {
		activity = app;
	}

	@Override
	public final void onTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
		TextView localTextView;
		ViewGroup localViewGroup;
		// Only the empty case acts; text of any non-zero length returns without touching the
		// views.
		if (paramCharSequence.toString().equals("")) {
			activity.searchBox.setDropDownAlwaysVisible(false);
			if (activity.historyItems.size() == 0) {
				activity.noHistoryView
						.setVisibility(View.VISIBLE);
				activity.resultCountView
						.setVisibility(View.INVISIBLE);
				activity.bottomLine
						.setVisibility(View.INVISIBLE);
				localViewGroup = (ViewGroup) activity
						.findViewById(R.id.appsearch_no_search_history);
				localTextView = (TextView) localViewGroup
						.findViewById(R.id.no_search_history_textview);
				// Reset here because SearchReceiver may have replaced this text with the no-match
				// message.
				localTextView.setText(R.string.appsearch_no_search_history);
			} else {
				activity.noHistoryView.setVisibility(View.INVISIBLE);
				activity.historyList.setVisibility(View.VISIBLE);
				activity.resultCountView.setVisibility(View.VISIBLE);
				activity.bottomLine.setVisibility(View.VISIBLE);
				// paramInt1 is reused to hold the history size; four entries, for example, format
				// the history string with 4.
				paramInt1 = activity.historyItems.size();
				localTextView = activity.resultCountView;
				String str1 = activity.getString(R.string.appsearch_search_history);
				Object localObject = paramInt1;
				str1 = String.format(str1, new Object[] { localObject });
				localTextView.setText(str1);
				// Refreshes the list rows from the activity's current history.
				activity.historyAdapter.notifyDataSetChanged();
				return;
			}
		}
		return;
	}

	@Override
	public final void beforeTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {

	}

	@Override
	public final void afterTextChanged(Editable paramEditable) {

	}
}
