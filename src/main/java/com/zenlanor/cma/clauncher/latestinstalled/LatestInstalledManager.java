/*
 * A single shared instance copies the launcher model's app list and sorts the copy by install
 * time, newest first.
 */
package com.zenlanor.cma.clauncher.latestinstalled;

import com.zenlanor.cma.clauncher.AppInfo;
import com.zenlanor.cma.clauncher.LauncherApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public final class LatestInstalledManager {
    private static final LatestInstalledManager instance = new LatestInstalledManager();
    @SuppressWarnings("unused")
    private HashMap<Object, CharSequence> labels;
    @SuppressWarnings("rawtypes")
    private ArrayList<AppInfo> apps;

    private LatestInstalledManager() {
        labels = new HashMap<Object, CharSequence>();
    }

    public static LatestInstalledManager getInstance() {
        return instance;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public final ArrayList<AppInfo> loadInstalledApps(LauncherApplication application) {
        ArrayList<AppInfo> list = application.getModel().appsList.data;
        // Each call builds a new list, so sorting never reorders the model's own list. The
        // returned list is also kept in a field, which the next call replaces.
        apps = new ArrayList();
        apps.addAll(list);
        Collections.sort(apps, new InstallTimeComparator(this));
        return apps;
    }
}
