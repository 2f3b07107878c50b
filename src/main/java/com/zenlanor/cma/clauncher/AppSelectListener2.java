package com.zenlanor.cma.clauncher;

import java.util.ArrayList;

/**
 * Receives what happens in a SelectAppList2: a tap on one of its apps, and the apps added to and
 * removed from its list by an edit.
 */
interface AppSelectListener2 {

    void onAppSelected(AppInfo app);

    /**
     * Both lists arrive in one call, so an edit is applied at once.
     */
    void onAppsChanged(ArrayList<AppInfo> added, ArrayList<AppInfo> removed);
}
