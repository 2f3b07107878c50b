/*
 * Calls the owning WifiSwitch's refresh() on Wi-Fi state changes and on connectivity changes, the
 * latter so the network name in the label follows connecting and disconnecting. register() and
 * unregister() use the owner's baseContext and must be paired.
 */
package com.zenlanor.cma.clauncher.menu.switches;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

final class WifiReceiver extends BroadcastReceiver {
    private IntentFilter filter = new IntentFilter();

    final WifiSwitch owner;

    public WifiReceiver(WifiSwitch wifiSwitch) {
        super();
        owner = wifiSwitch;
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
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
