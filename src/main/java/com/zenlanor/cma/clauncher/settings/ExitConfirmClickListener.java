/*
 * Positive button of the exit dialog: logs the event, lets the application prepare for exit, then
 * kills the current process.
 */
package com.zenlanor.cma.clauncher.settings;

import android.content.DialogInterface;

import com.zenlanor.cma.clauncher.LauncherApplication;
import com.umeng.analytics.MobclickAgent;

final class ExitConfirmClickListener implements DialogInterface.OnClickListener {
    final AdvancedActivity activity;

    ExitConfirmClickListener(AdvancedActivity advancedactivity) {
        activity = advancedactivity;

    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        MobclickAgent.onEvent(activity, "desktop_settings_advanced_exit_ok");
        ((LauncherApplication) activity.getApplication()).prepareExit();
        // prepareExit and the analytics call must come first, because nothing runs after the
        // process is killed.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
