/*
 * Flips the lock-screen notification switch. It logs the change, saves the new state, then checks
 * notification-listener access. Without access, the activity's handleMsgSwitchClick takes over;
 * with access, the switch and the app list follow the new state.
 */
package com.zenlanor.cma.keyguard.activity;

import android.view.View;

import com.zenlanor.cma.keyguard.password.KeyguardHelper;
import com.umeng.analytics.MobclickAgent;

final class NotificationSwitchListener implements View.OnClickListener {
    final KeyguardSettingActivity activity;

    NotificationSwitchListener(KeyguardSettingActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.msgEnabled = !activity.msgEnabled;

        if (activity.msgEnabled) {
            MobclickAgent.onEvent(activity.getBaseContext(), "desktop_settings_set_locker_notification_on");
        } else {
            MobclickAgent.onEvent(activity.getBaseContext(), "desktop_settings_set_locker_notification_off");
        }

        activity.getBaseContext();
        // The state is saved before the access check, so it is stored even when access is missing.
        KeyguardHelper.setKeyguardSaved(activity.msgEnabled);
        final String message = "msg click, enable = " + activity.msgEnabled;
        activity.notifyAccessEnabled = KeyguardHelper.isNotificationListenerEnabled(activity.getBaseContext());

        // Access is read fresh on each click, so a grant made since the last click is seen.
        if (!activity.notifyAccessEnabled) {
            activity.handleMsgSwitchClick();
        } else {
            activity.msgSwitchCheck.setChecked(activity.msgEnabled);
            activity.updateAppListVisibility(activity.msgEnabled);
        }
    }
}
