/*
 * Flips the clicked entry, moves the list's chosen count by one to match and redraws the grid; the
 * listener hears the new chosen and total counts only when it is set and notifyEnabled is true.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;
import android.widget.AdapterView;

/**
 * Toggles an app of a SelectAppList's grid and reports the new counts.
 */
final class PrivacyItemClickListener implements AdapterView.OnItemClickListener {
    final SelectAppList list;

    PrivacyItemClickListener(SelectAppList list) {
        this.list = list;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SelectableApp entry = list.adapter.getEntry(position);
        entry.selected = !entry.selected;
        // The count is adjusted by one instead of recounted, so it stays right only while it
        // started from the count setData wrote.
        list.selectedCount += entry.selected ? 1 : -1;
        list.adapter.notifyDataSetChanged();
        if (list.listener != null && list.notifyEnabled) {
            list.listener.onCountChanged(list.selectedCount, list.totalCount);
        }
    }
}
