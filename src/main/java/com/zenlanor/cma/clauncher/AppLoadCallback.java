/*
 * Handles app chooser events for the launcher. On show it hides the choose-apps view; on dismiss
 * it reports the closure and turns the menu-key need back on. For a chosen list it hides the menu
 * and chooser, then adds the apps on a new thread.
 */
package com.zenlanor.cma.clauncher;

import java.util.ArrayList;

final class AppLoadCallback implements AppListCallbacks {
    final Launcher launcher;

    AppLoadCallback(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onShow() {
        if (launcher.mChooseApps != null)
            launcher.mChooseApps.hide();
    }

    @Override
    public void onDismissed() {
        launcher.onAppChooserClosed();
        launcher.setNeedsMenuKey(true);
    }

    @Override
    public void setApps(ArrayList<AppInfo> apps) {
        if (launcher.mMenu != null)
            launcher.mMenu.hide(true, 150L);
        if (launcher.mChooseApps != null)
            launcher.mChooseApps.hide();
        new Thread(new AppListRunnable(this, apps)).start();
    }
}
