package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

/**
 * The apps of a SelectAppList's grid: the chosen ones first (checked), then the others; it keeps
 * the list's chosen and total counts.
 */
final class PrivacyAppAdapter extends BaseAdapter {
    final SelectAppList list;
    private final Context context;
    private final ArrayList<SelectableApp> entries = new ArrayList<SelectableApp>();

    PrivacyAppAdapter(SelectAppList list, Context context) {
        this.list = list;
        this.context = context;
    }

    final void setData(ArrayList<AppInfo> selected, ArrayList<AppInfo> others) {
        entries.clear();
        if (selected != null) {
            for (AppInfo app : selected) {
                entries.add(new SelectableApp(app, true));
            }
        }
        if (others != null) {
            for (AppInfo app : others) {
                if (selected == null || !selected.contains(app)) {
                    entries.add(new SelectableApp(app, false));
                }
            }
        }
        list.totalCount = entries.size();
        list.selectedCount = selected == null ? 0 : selected.size();
        SelectAppList.updateGridHeight(list, entries.size());
        notifyDataSetChanged();
    }

    final SelectableApp getEntry(int position) {
        return entries.get(position);
    }

    final ArrayList<AppInfo> getSelectedApps() {
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        for (SelectableApp entry : entries) {
            if (entry.selected) {
                apps.add(entry.app);
            }
        }
        return apps;
    }

    final void release() {
        entries.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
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
