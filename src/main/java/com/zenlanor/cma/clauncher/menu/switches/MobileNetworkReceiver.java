/*
 * Broadcast receiver that redraws a MobileNetworkSwitch on connectivity changes. It also redraws
 * on the custom close3g broadcast, which AirplaneModeSwitch sends before toggling airplane mode on
 * old API levels. The switch registers and unregisters it on its own context.
 */
package com.zenlanor.cma.clauncher.menu.switches;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

final class MobileNetworkReceiver extends BroadcastReceiver {
    private IntentFilter filter;
    final MobileNetworkSwitch owner;

    public MobileNetworkReceiver(MobileNetworkSwitch switchItem) {
        filter = new IntentFilter();
        owner = switchItem;

        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("com.android.close3g");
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
