/*
 * Flips the select-all state and mirrors it on the button and on every app entry, then tells the
 * activity that the selection changed.
 */
package com.zenlanor.cma.keyguard.activity;

import android.view.View;

final class SelectAllListener implements View.OnClickListener {
    final KeyguardSettingActivity activity;

    SelectAllListener(KeyguardSettingActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.allSelected = !activity.allSelected;

        activity.selectAllButton.setSelected(activity.allSelected);

        // With no adapter yet, only the flag and the button change.
        if (activity.adapter != null) {
            AppListAdapter.setAllChecked(activity.adapter, activity.allSelected);
        }

        activity.onSelectionChanged();
    }
}
