package com.zenlanor.cma.clauncher.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Keeps the quick-settings sliders in step when the media volume or the brightness mode changes
 * elsewhere.
 */
final class SettingsChangeReceiver extends BroadcastReceiver {

    final SettingsShortcutMenu menu;

    private SettingsChangeReceiver(SettingsShortcutMenu menu) {
        this.menu = menu;
    }

    /**
     * The byte argument is never read; it only gives this constructor a signature apart from the
     * private one.
     */
    SettingsChangeReceiver(SettingsShortcutMenu menu, byte unused) {
        this(menu);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every action other than the volume one is taken as a brightness change.
        if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
            menu.refreshVolume();
        } else {
            // The brightness switch changed the mode and, with it, the brightness.
            menu.brightnessSeekBar.setProgress(Settings.System.getInt(menu.contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS, 255));
        }
    }
}
