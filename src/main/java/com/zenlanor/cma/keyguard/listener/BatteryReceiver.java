/*
 * Turns battery-change broadcasts into a charging flag and a percentage, and passes them to the
 * listener if one is set.
 */
package com.zenlanor.cma.keyguard.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public final class BatteryReceiver extends BroadcastReceiver {
    private BatteryListener listener;

	@Override
    public final void onReceive(Context context, Intent intent) {
        final int level = intent.getIntExtra("level", -1);
        final int scale = intent.getIntExtra("scale", -1);
        final int status = intent.getIntExtra("status", -1);
        final int health = intent.getIntExtra("health", -1);
        int battery = -1;

        // The percentage is the level scaled to 100 with integer division: level 45 of scale 50
        // gives 90. A missing level or a zero scale leaves -1.
        if (level >= 0 && scale > 0) {
            battery = (level * 100) / scale;
        }

        // charging
        boolean charging = false;

        // With health 3, charging stays false. Otherwise both the charging and the full status
        // count as charging.
        if (3 != health) {
            switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                charging = true;
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                charging = true;
                break;
            }
        }

        if (listener != null) {
            listener.onBatteryChanged(charging, battery);
        }
    }

	public final void setListener(BatteryListener listener) {
        this.listener = listener;
    }
}
