/*
 * On a wallpaper-changed broadcast, logs the current Launcher instance and records the change in
 * AppPreferences only when no Launcher instance exists.
 */
package com.zenlanor.cma.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.clauncher.Launcher;

/**
 * Use this receiver to receive the broadcast of WALLPAPER_CHANGED action
 *
 */
public class WallpaperChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("app2", "WallpaperChangedReceiver Launcher.getInstance()="
                + Launcher.getInstance());
        // With a live Launcher, the flag is left as it is.
        if (Launcher.getInstance() == null) {
            AppPreferences.getInstance().setWallpaperChanged(true);
        }
    }
}
