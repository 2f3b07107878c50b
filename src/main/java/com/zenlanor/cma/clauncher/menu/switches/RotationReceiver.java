/*
 * Broadcast receiver that redraws a RotationSwitch on the custom com.android.rotation broadcast.
 * It runs next to RotationObserver, which watches the setting itself; the switch registers and
 * unregisters both together.
 */
package com.zenlanor.cma.clauncher.menu.switches;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

final class RotationReceiver extends BroadcastReceiver {
    private IntentFilter filter;
    final RotationSwitch owner;

    public RotationReceiver(RotationSwitch switchItem) {
        filter = new IntentFilter();
        owner = switchItem;

        filter.addAction("com.android.rotation");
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
