/*
 * Pairs an AppInfo with a checked flag for one row of the app chooser; every entry starts
 * unchecked.
 */
package com.zenlanor.cma.clauncher;

final class AppEntry {
    public boolean checked;

    final ChooseApps owner;

    public AppInfo app;

    public AppEntry(ChooseApps paramChooseApps, AppInfo appInfo) {
        owner = paramChooseApps;
        checked = false;
        checked = false;
        app = appInfo;
    }
}
