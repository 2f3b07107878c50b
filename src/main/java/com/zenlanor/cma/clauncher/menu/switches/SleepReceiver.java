/*
 * Broadcast receiver that redraws a SleepSwitch when the screen turns on and when a custom battery
 * mode broadcast arrives, so the icon picks up screen-timeout changes made elsewhere. The switch
 * registers and unregisters it on its own context.
 */
package com.zenlanor.cma.clauncher.menu.switches;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

final class SleepReceiver extends BroadcastReceiver {
    private IntentFilter filter;
    final SleepSwitch owner;

    public SleepReceiver(SleepSwitch switchItem) {
        filter = new IntentFilter();
        owner = switchItem;

        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("com.zenlanor.cma.battery.modeReceiver");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.refresh();
    }

    public void register() {
        owner.context.registerReceiver(this, filter);
    }

    public void unregister() {
        owner.context.unregisterReceiver(this);
    }
}
