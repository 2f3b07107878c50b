/*
 * Negative button of the reset dialog: dismisses the dialog and logs the cancel event; no settings
 * are changed.
 */
package com.zenlanor.cma.clauncher.settings;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;

final class ResetCancelClickListener implements DialogInterface.OnClickListener {
    final AdvancedActivity activity;

    ResetCancelClickListener(AdvancedActivity advancedactivity) {
        activity = advancedactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        MobclickAgent.onEvent(activity, "desktop_settings_advanced_reset_cancel");
    }
}
