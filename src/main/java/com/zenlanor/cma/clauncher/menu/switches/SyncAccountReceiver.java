/*
 * Broadcast receiver that redraws a SyncAccountSwitch when the sync connection status broadcast
 * arrives, so the item follows auto-sync changes made in system settings or by its own tap. The
 * switch registers and unregisters it on its own context.
 */
package com.zenlanor.cma.clauncher.menu.switches;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

final class SyncAccountReceiver extends BroadcastReceiver {
    private IntentFilter filter;
    final SyncAccountSwitch owner;

    public SyncAccountReceiver(SyncAccountSwitch switchItem) {
        filter = new IntentFilter();
        owner = switchItem;

        filter.addAction("com.android.sync.SYNC_CONN_STATUS_CHANGED");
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
