/*
 * Positive button of the reset dialog: dismisses it, logs the event, and finishes the activity
 * with result code -1, the value of Activity.RESULT_OK; no reset work happens here.
 */
package com.zenlanor.cma.clauncher.settings;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;

final class ResetConfirmClickListener implements DialogInterface.OnClickListener {
    final AdvancedActivity activity;

    ResetConfirmClickListener(AdvancedActivity advancedactivity) {
        activity = advancedactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        MobclickAgent.onEvent(activity, "desktop_settings_advanced_reset_ok");
        activity.setResult(-1);
        activity.finish();
    }
}
