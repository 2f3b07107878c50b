/*
 * Broadcast receiver that redraws an AirplaneModeSwitch through refresh() whenever the
 * airplane-mode broadcast arrives. The switch creates it, then calls register() from onActivate
 * and unregister() from onDeactivate, both on the switch's own context.
 */
package com.zenlanor.cma.clauncher.menu.switches;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

final class AirplaneModeReceiver extends BroadcastReceiver {
    private IntentFilter filter;
    final AirplaneModeSwitch owner;

    public AirplaneModeReceiver(AirplaneModeSwitch switchItem) {
        filter = new IntentFilter();
        owner = switchItem;

        filter.addAction("android.intent.action.AIRPLANE_MODE");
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
