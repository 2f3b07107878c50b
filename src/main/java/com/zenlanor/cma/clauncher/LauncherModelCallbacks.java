/*
 * Reacts to changes between two app lists. It compares old and new, records each changed app's
 * hidden state in memory and in ItemDatabase, adds newly listed apps to the workspace, and reloads
 * the app list after any change. Apps picked from the list are launched.
 */
package com.zenlanor.cma.clauncher;

import java.util.ArrayList;

final class LauncherModelCallbacks implements AppListCallback {
    final Launcher launcher;

    LauncherModelCallbacks(Launcher launcher) {
        super();
        this.launcher = launcher;
    }

    @Override
    public final void onDataChanged() {
    }

    @Override
    public final void onListsChanged(ArrayList<AppInfo> oldList, ArrayList<AppInfo> newList) {
        ArrayList<AppInfo> showingList = new ArrayList<AppInfo>();
        for (AppInfo info : newList) {
            if (!oldList.contains(info)) {
                showingList.add(info);
                Launcher.setAppHidden(info, true);
            }
        }
        ArrayList<AppInfo> hidingList = new ArrayList<AppInfo>();
        for (AppInfo info : oldList) {
            if (!newList.contains(info)) {
                hidingList.add(info);
                Launcher.setAppHidden(info, false);
            }
        }
        ItemDatabase.setItemsHidden(launcher, showingList, true);
        ItemDatabase.setItemsHidden(launcher, hidingList, false);
        int showCount = showingList.size();
        if (showCount > 0) {
            launcher.workspace.addApps(showingList);
        }
        if ((showCount > 0) || (hidingList.size() > 0)) {
            launcher.appList.reloadItems();
        }
    }

    @Override
    public final void onItemSelected(AppInfo info) {
        launcher.launchItem(info.intent, info);
    }
}
