/*
 * Click listener that finishes the BugReportActivity it was built with, which closes the crash
 * report screen.
 */
package com.zenlanor.cma.statistics;

import android.view.View;

final class BugReportFinishListener implements View.OnClickListener {
     final BugReportActivity activity;

    BugReportFinishListener(BugReportActivity act) {
        activity = act;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
