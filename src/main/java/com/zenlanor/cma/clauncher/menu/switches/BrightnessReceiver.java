/*
 * Refreshes the owning BrightSwitch when the custom "com.android.change.bright" broadcast arrives.
 * It registers and unregisters on the owner's context field, so that field must be set before
 * register() is called.
 */
package com.zenlanor.cma.clauncher.menu.switches;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

final class BrightnessReceiver extends BroadcastReceiver {
    private IntentFilter filter = new IntentFilter();

    final BrightSwitch owner;

    public BrightnessReceiver(BrightSwitch brightSwitch) {
        super();
        owner = brightSwitch;
        filter.addAction("com.android.change.bright");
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
