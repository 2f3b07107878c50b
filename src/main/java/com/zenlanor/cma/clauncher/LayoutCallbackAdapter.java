package com.zenlanor.cma.clauncher;

import java.util.ArrayList;

/**
 * The SelectAppLayout client of a SelectAppList2: the confirmed choice becomes the new list of
 * private apps (the listener hears the old and the new list), and the layout then hides.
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
        // A change is either a different size or a chosen app missing from the old list. When the
        // sizes are equal, this catches every change as long as neither list holds duplicates.
        boolean changed = apps.size() != list.appList.size();
        for (AppInfo app : apps) {
            if (!list.appList.contains(app)) {
                changed = true;
            }
        }
        // The listener gets the old and the new list of private apps, and works out the changes.
        if (list.listener != null && changed) {
            // The old list is copied, so the listener still has it after appList is replaced
            // below.
            list.listener.onAppsChanged(new ArrayList<AppInfo>(list.appList), apps);
        }
        // apps is copied before the clear, so nothing is lost if apps is the same object as
        // list.appList.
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
