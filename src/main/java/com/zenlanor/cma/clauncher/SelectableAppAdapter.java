/*
 * Keeps one SelectableApp per shown app for an adapter subclass: fill rebuilds the entries,
 * getEntry gives an entry to toggle, and getSelectedApps reads the chosen apps back in display
 * order.
 */
package com.zenlanor.cma.clauncher;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * The apps of an app picker's grid: the chosen ones first (checked), then the others; an app in
 * both lists is shown once, checked.
 */
abstract class SelectableAppAdapter extends BaseAdapter {
    final ArrayList<SelectableApp> entries = new ArrayList<SelectableApp>();

    final void fill(ArrayList<AppInfo> selected, ArrayList<AppInfo> others) {
        entries.clear();
        if (selected != null) {
            for (AppInfo app : selected) {
                entries.add(new SelectableApp(app, true));
            }
        }
        if (others != null) {
            for (AppInfo app : others) {
                // contains compares with AppInfo.equals and scans all chosen apps for each other
                // app.
                if (selected == null || !selected.contains(app)) {
                    entries.add(new SelectableApp(app, false));
                }
            }
        }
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

    /**
     * Empties the grid and tells it at once, so no cell keeps showing an old app.
     */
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
        // Positions serve as ids, so an app's id changes when fill puts it at another position.
        return position;
    }
}
