/*
 * Runnable that shows a short toast with the choose-apps tip text, formatted from the selected
 * count and the total count.
 */
package com.zenlanor.cma.clauncher;

import android.widget.Toast;

import com.cma.skylauncher.lite.R;

final class ChooseAppsCountToastRunnable implements Runnable {
    final Launcher launcher;
    private final int selectedCount;
    private final int totalCount;

    ChooseAppsCountToastRunnable(Launcher launcher, int selectedCount, int totalCount) {
        this.launcher = launcher;
        this.selectedCount = selectedCount;
        this.totalCount = totalCount;
    }

    @Override
    public final void run() {
        // The two format arguments are filled in by position, selectedCount first, then
        // totalCount.
        Toast.makeText(launcher, this.launcher.getResources().getString(R.string.choose_apps_tip_number, new Object[] { Integer.valueOf(this.selectedCount), Integer.valueOf(this.totalCount) }), Toast.LENGTH_SHORT).show();
    }
}
