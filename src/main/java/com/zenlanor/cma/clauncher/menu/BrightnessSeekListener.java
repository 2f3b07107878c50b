package com.zenlanor.cma.clauncher.menu;

import android.widget.SeekBar;

import com.zenlanor.cma.DeviceUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Applies slider brightness to the window on every change; only user drags write the system
 * setting.
 */
final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {

    final SettingsShortcutMenu menu;

    BrightnessSeekListener(SettingsShortcutMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        menu.setScreenBrightness(progress);
        // Only user drags write the setting, turn off auto brightness and broadcast the change.
        // Programmatic resyncs do none of these, so they do not loop.
        if (fromUser){
            SettingsShortcutMenu.saveBrightness(menu.contentResolver, progress);
            DeviceUtils.disableAutoBrightness(menu);
            menu.sendBrightnessChange();
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        MobclickAgent.onEvent(menu, "widget_slide_quick_more_ring");
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }
}
