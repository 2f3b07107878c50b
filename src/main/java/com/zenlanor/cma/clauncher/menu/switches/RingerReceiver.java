/*
 * Keeps the owning VibrateSwitch up to date from two broadcasts. The system ringer-mode change
 * calls its refreshState(), and a custom vibrate-off action calls VibrateSwitch.showVibrateOffIcon
 * for that owner. Registration goes through the owner's baseContext, so register() and
 * unregister() must be paired on the same receiver.
 */
package com.zenlanor.cma.clauncher.menu.switches;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

final class RingerReceiver extends BroadcastReceiver {
    private IntentFilter filter = new IntentFilter();

    final VibrateSwitch owner;

    public RingerReceiver(VibrateSwitch vibrateSwitch) {
        super();
        owner = vibrateSwitch;
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        filter.addAction("com.android.vibrate.off");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(intent.getAction())) {
            owner.refreshState();
        } else if ("com.android.vibrate.off".equals(intent.getAction())) {
            VibrateSwitch.showVibrateOffIcon(owner);
        }
    }

    public void register() {
        owner.baseContext.registerReceiver(this, filter);
    }

    public void unregister() {
        owner.baseContext.unregisterReceiver(this);
    }
}
