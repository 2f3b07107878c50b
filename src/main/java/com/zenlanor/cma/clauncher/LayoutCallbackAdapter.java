package com.zenlanor.cma.clauncher;

import java.util.ArrayList;

/**
 * The SelectAppLayout client of a SelectAppList2: the confirmed choice becomes the new list of
 * private apps (the listener hears which apps were added and removed), and the layout then hides.
 */
final class LayoutCallbackAdapter implements LayoutCallback {
    final SelectAppList2 list;

    LayoutCallbackAdapter(SelectAppList2 list) {
        this.list = list;
    }

    @Override
    public final void onSelectionChanged(int selectedCount, int offset) {
    }

    @Override
    public final boolean needsSelection() {
        // An empty choice is allowed: it makes every app public again.
        return false;
    }

    @Override
    public final FolderInfoBase getTarget() {
        return null;
    }

    @Override
    public final void onAttached() {
    }

    @Override
    public final void onConfirm(ArrayList<AppInfo> apps, CharSequence title) {
        ArrayList<AppInfo> added = new ArrayList<AppInfo>();
        ArrayList<AppInfo> removed = new ArrayList<AppInfo>();
        for (AppInfo app : apps) {
            if (!list.appList.contains(app)) {
                added.add(app);
            }
        }
        for (AppInfo app : list.appList) {
            if (!apps.contains(app)) {
                removed.add(app);
            }
        }
        if (list.listener != null && (added.size() > 0 || removed.size() > 0)) {
            list.listener.onAppsChanged(added, removed);
        }
        ArrayList<AppInfo> privateApps = new ArrayList<AppInfo>(apps);
        list.appList.clear();
        list.appList.addAll(privateApps);
        list.showApps(privateApps);
        SelectAppList2.hideAppLayout(list);
    }

    @Override
    public final void onCancel() {
        SelectAppList2.hideAppLayout(list);
    }

    @Override
    public final void onDismiss(boolean animate) {
    }
}
