/*
 * Positive button of the workspace-grid dialog: dismisses it, records a workspace row value of "4"
 * through StatsTracker, then applies grid choice 0 on the activity's grid fragment, which must be
 * the screen shown.
 */
package com.zenlanor.cma.clauncher.settings;

import android.content.DialogInterface;

import com.zenlanor.cma.clauncher.StatsTracker;

final class GridResetClickListener implements DialogInterface.OnClickListener {
    final AdvancedActivity activity;

    GridResetClickListener(AdvancedActivity advancedactivity) {
        activity = advancedactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        StatsTracker.setWorkspaceRow(activity, "4");
        activity.gridSettings.applyGridChoice(0);
    }
}
