package com.zenlanor.cma.clauncher;

import android.view.View;

/**
 * After the click feedback on a drawer app: its "new" mark is cleared and the app is started.
 */
final class AppsCustomizeAppClickTask implements Runnable {
    final AppsCustomizePagedView pagedView;
    private final AppInfo appInfo;
    private final View view;

    AppsCustomizeAppClickTask(AppsCustomizePagedView pagedView, AppInfo appInfo, View view) {
        this.pagedView = pagedView;
        this.appInfo = appInfo;
        this.view = view;
    }

    @Override
    public final void run() {
        // The mark is cleared before the launch, so the app no longer shows as new afterwards.
        pagedView.clearNewMarkAndLaunch(view, appInfo);
        pagedView.mLauncher.startActivitySafely(AppsCustomizePagedView.getLaunchIntent(appInfo));
    }
}
