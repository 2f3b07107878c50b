package com.zenlanor.cma.clauncher;

import java.util.ArrayList;

/**
 * On the model's worker: stores the "new" mark of newly installed drawer apps.
 */
final class AppsCustomizeSelectionTask implements Runnable {
    final AppsCustomizePagedView pagedView;
    private final ArrayList<AppInfo> apps;

    AppsCustomizeSelectionTask(AppsCustomizePagedView pagedView, ArrayList<AppInfo> apps) {
        this.pagedView = pagedView;
        this.apps = apps;
    }

    @Override
    public final void run() {
        // One database write per app; this runs on the model's worker, off the UI thread.
        for (int i = 0; i < apps.size(); i++) {
            ItemDatabase.updateNewInstallFlag(pagedView.getContext(), apps.get(i));
        }
    }
}
