/*
 * Handles a tap on a row of the app list. It flips that app's checked flag and refreshes the list,
 * then re-derives the select-all state and tells the activity that the selection changed.
 */
package com.zenlanor.cma.keyguard.activity;

import android.view.View;
import android.widget.AdapterView;

final class AppItemClickListener implements AdapterView.OnItemClickListener {
    final KeyguardSettingActivity activity;

    AppItemClickListener(KeyguardSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final String message = "item click position = " + position + " checked = " + activity.adapter.getEntry(position).checked;

        if (activity.appList.size() > 0) {
            final boolean checked = activity.adapter.getEntry(position).checked;
            activity.adapter.getEntry(position).checked = !checked;
            activity.adapter.notifyDataSetChanged();
        }

        // The state is recomputed from every row rather than toggled. With three rows, two of them
        // checked, tapping the third gives true; any row left unchecked gives false.
        activity.allSelected = AppListAdapter.isAllChecked(activity.adapter);

        activity.selectAllButton.setSelected(activity.allSelected);
        activity.onSelectionChanged();
    }
}
