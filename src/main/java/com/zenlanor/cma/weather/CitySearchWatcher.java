/*
 * Schedules a delayed city search as the user types in CityListActivity. Each non-empty change
 * shows the delete button and replaces the search timer, and an emptied field hides the button.
 */
package com.zenlanor.cma.weather;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.ToastUtil;

final class CitySearchWatcher implements TextWatcher {
	final CityListActivity activity;

	CitySearchWatcher(CityListActivity activity) {
		this.activity = activity;
	}

	public final void afterTextChanged(Editable paramEditable) {
	}

	public final void beforeTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
	}

	public final void onTextChanged(CharSequence charSequence, int paramInt1,
			int paramInt2, int paramInt3) {
		// Without a network only a toast is shown; the timer and the delete button are left as
		// they are.
		if (!DeviceUtils.isAnyNetworkConnected(activity)) {
			ToastUtil.show(activity, R.string.str_recommend_net_error, 0);
			return;
		}
		if (charSequence.length() != 0) {
			activity.deleteButton.setVisibility(View.VISIBLE);
			// Cancelling the previous timer first leaves only the most recent edit's timer to run.
			if (activity.timer != null)
				CityListActivity.cancelSearchTimer(activity.timer);
			activity.timer = CityListActivity.startSearchTimer(activity);
			return;
		}
		activity.deleteButton.setVisibility(View.INVISIBLE);
	}
}
