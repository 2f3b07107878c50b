package com.zenlanor.cma.keyguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.clauncher.LauncherHelper;

/**
 * 系统启动广播接收者， 开机之后开启锁屏服务。
 * 
 * 
 */
public class KeyguardBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Runs only when the locker is part of this build and its switch is on; a null
        // preferences instance skips everything.
        if (!LauncherHelper.isLockerDisabled() && AppPreferences.getInstance() != null
                && AppPreferences.getInstance().getLockerSwitch()) {
            // Boot, user-present and connectivity broadcasts all restart the service, so a killed
            // service returns on the next of these events.
            if (Intent.ACTION_BOOT_COMPLETED.equals(action)
                    || Intent.ACTION_USER_PRESENT.equals(action)
                    || ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                KeyguardLauncher.launch(context);
            }
        }
    }

}
