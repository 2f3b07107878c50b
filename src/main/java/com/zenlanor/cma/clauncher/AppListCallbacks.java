package com.zenlanor.cma.clauncher;

import java.util.ArrayList;

/**
 * Callbacks for the app chooser: it has been shown, it has been dismissed, and it delivers the app
 * list.
 */
public interface AppListCallbacks {

    public abstract void onDismissed();

    public abstract void onShow();

    public abstract void setApps(ArrayList<AppInfo> arrayList);
}
