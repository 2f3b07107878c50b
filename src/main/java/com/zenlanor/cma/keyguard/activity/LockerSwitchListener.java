/*
 * Flips the lock-screen switch on the settings screen. It saves the new state, updates the switch
 * and enables or disables the message switch along with it. It then logs an analytics event and
 * starts the locker through KeyguardLauncher or stops KeyguardService.
 */
package com.zenlanor.cma.keyguard.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenlanor.cma.clauncher.LauncherHelper;
import com.zenlanor.cma.keyguard.KeyguardLauncher;
import com.zenlanor.cma.keyguard.KeyguardService;
import com.zenlanor.cma.keyguard.password.KeyguardHelper;
import com.umeng.analytics.MobclickAgent;

final class LockerSwitchListener implements View.OnClickListener {
  final KeyguardSettingActivity activity;


    LockerSwitchListener(KeyguardSettingActivity activity) {
      this.activity = activity;
    }


    @Override
    public final void onClick(View view) {
        // The activity's flag is the source of truth: the switch widget is set from it, never
        // read.
        activity.lockerEnabled = !activity.lockerEnabled;
        activity.lockSwitchCheck.setChecked(activity.lockerEnabled);
        activity.getBaseContext();
        KeyguardHelper.setLockEnabled(activity.lockerEnabled);
        activity.setMsgSwitchEnabled(activity.lockerEnabled);

        if (activity.lockerEnabled) {
            MobclickAgent.onEvent(activity.getBaseContext(), "desktop_settings_set_locker_on");
            // When the locker is left out of this build, only the preference changes here and the
            // service is left alone.
            if (!LauncherHelper.isLockerDisabled()) {
                KeyguardLauncher.launch(activity.getBaseContext());
            }
        } else {
            // Turning the locker off stops the service with an explicit intent. The preference is
            // already saved as false before the service stops.
            MobclickAgent.onEvent(activity.getBaseContext(), "desktop_settings_set_locker_off");
            if (!LauncherHelper.isLockerDisabled()) {
                final Context context = activity.getBaseContext();
                context.stopService(new Intent(context, KeyguardService.class));
            }
        }
    }
}
