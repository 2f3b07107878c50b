/*
 * Fills its entries through the base fill, then writes the entry count and the chosen count into
 * the SelectAppList, resizes its grid to the entry count and redraws. getView shows each entry's
 * icon and label, with a check mark and a dimmed icon for a chosen one.
 */
package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

/**
 * The apps of a SelectAppList's grid: the chosen ones first (checked), then the others; it keeps
 * the list's chosen and total counts.
 */
final class PrivacyAppAdapter extends SelectableAppAdapter {
    final SelectAppList list;
    private final Context context;

    PrivacyAppAdapter(SelectAppList list, Context context) {
        this.list = list;
        this.context = context;
    }

    final void setData(ArrayList<AppInfo> selected, ArrayList<AppInfo> others) {
        fill(selected, others);
        // totalCount is each chosen app plus the others not also chosen: 2 chosen and 5 others,
        // one of them also chosen, gives 6.
        list.totalCount = entries.size();
        list.selectedCount = selected == null ? 0 : selected.size();
        SelectAppList.updateGridHeight(list, entries.size());
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing cell is created; a recycled one is reused, with its holder read back from
        // its tag.
        if (convertView == null) {
            convertView = AppListAdapter2.createCell(context);
        }
        AppViewHolder2 holder = (AppViewHolder2) convertView.getTag();
        SelectableApp entry = entries.get(position);
        holder.iconView.setImageBitmap(entry.app.iconBitmap);
        holder.titleView.setText(entry.app.title);
        holder.checkView.setVisibility(entry.selected ? View.VISIBLE : View.GONE);
        ViewHelper.setAlpha(holder.iconView, entry.selected ? 0.4f : 1f);
        return convertView;
    }
}
