/*
 * Broadcast receiver that redraws a GpsSwitch when the custom android.gps.change broadcast
 * arrives. The switch registers it on activation and unregisters it on deactivation, using the
 * switch's context for both calls.
 */
package com.zenlanor.cma.clauncher.menu.switches;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

final class GpsReceiver extends BroadcastReceiver {
    private IntentFilter filter;
    final GpsSwitch owner;

    public GpsReceiver(GpsSwitch switchItem) {
        filter = new IntentFilter();
        owner = switchItem;

        filter.addAction("android.gps.change");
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
