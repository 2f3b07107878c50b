/*
 * Negative button of the exit dialog: logs the cancel event and dismisses the dialog, leaving the
 * launcher running.
 */
package com.zenlanor.cma.clauncher.settings;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;

final class ExitCancelClickListener implements DialogInterface.OnClickListener {
    final AdvancedActivity activity;

    ExitCancelClickListener(AdvancedActivity advancedactivity) {
        activity = advancedactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        MobclickAgent.onEvent(activity, "desktop_settings_advanced_exit_cancel");
        dialoginterface.dismiss();
    }
}
