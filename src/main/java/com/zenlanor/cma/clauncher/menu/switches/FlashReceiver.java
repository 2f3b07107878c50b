/*
 * Copies flash on/off broadcasts into the static FlashSwitch.flashOn flag, which every FlashSwitch
 * shares, then refreshes the owning tile.
 */
package com.zenlanor.cma.clauncher.menu.switches;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

final class FlashReceiver extends BroadcastReceiver {
    private IntentFilter filter = new IntentFilter();

    final FlashSwitch owner;

    public FlashReceiver(FlashSwitch flashSwitch) {
        super();
        owner = flashSwitch;
        filter.addAction("com.zenlanor.cma.flash.statusReceiver.off");
        filter.addAction("com.zenlanor.cma.flash.statusReceiver.on");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.zenlanor.cma.flash.statusReceiver.on")) {
            FlashSwitch.flashOn = true;
            Log.d("kestrel", "FlashReceiver:FLASH_ON");
        } else {
            FlashSwitch.flashOn = false;
            Log.d("kestrel", "FlashReceiver:FLASH_OFF");
        }

        owner.refresh();
    }

    /**
     * Uses the owner's context field; call unregister() on this same receiver to undo it.
     */
    public void register() {
        owner.context.registerReceiver(this, filter);
    }

    public void unregister() {
        owner.context.unregisterReceiver(this);
    }
}
