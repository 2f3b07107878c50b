/*
 * Calls the owning BluetoothSwitch's refresh() whenever the adapter state changes, so its icon and
 * text color follow Bluetooth being switched from anywhere. register() and unregister() use the
 * owner's baseContext and must be paired.
 */
package com.zenlanor.cma.clauncher.menu.switches;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

final class BluetoothReceiver extends BroadcastReceiver {
    private IntentFilter filter = new IntentFilter();

    final BluetoothSwitch owner;

    public BluetoothReceiver(BluetoothSwitch bluetoothSwitch) {
        super();
        this.owner = bluetoothSwitch;
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.refresh();
    }

    public void register() {
        owner.baseContext.registerReceiver(this, filter);
    }

    public void unregister() {
        owner.baseContext.unregisterReceiver(this);
    }
}
