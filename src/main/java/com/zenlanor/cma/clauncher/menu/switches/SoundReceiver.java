/*
 * Broadcast receiver for a SoundSwitch. Ringer-mode changes and the custom volume up or down
 * broadcasts redraw the item through refresh(), while the custom sound-off broadcast only swaps
 * the icon to muted.
 */
package com.zenlanor.cma.clauncher.menu.switches;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

final class SoundReceiver extends BroadcastReceiver {
    private IntentFilter filter;
    final SoundSwitch owner;

    public SoundReceiver(SoundSwitch switchItem) {
        filter = new IntentFilter();
        owner = switchItem;

        filter.addAction("android.media.RINGER_MODE_CHANGED");
        filter.addAction("com.android.volume.up");
        filter.addAction("com.android.volume.down");
        filter.addAction("com.android.sound.off");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The filter admits only the four listed actions, so getAction() is not null here. The
        // sound-off case skips refresh() and leaves the text colour as it was.
        if (intent.getAction().equals("com.android.sound.off"))
            owner.showMutedIcon();
        else
            owner.refresh();
    }

    public void register() {
        owner.context.registerReceiver(this, filter);
    }

    public void unregister() {
        owner.context.unregisterReceiver(this);
    }
}
