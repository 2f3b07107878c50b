package com.zenlanor.cma.clauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Manifest receiver that only brings the launcher process up: delivering a broadcast to it starts
 * the process, which creates LauncherProvider. The provider disables it after its first start.
 */
public final class DeskPreReceiver extends BroadcastReceiver {
    /**
     * Returns at once. Once the receiver is disabled, broadcasts no longer reach it.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // The work is done by the process start itself.
    }
}
