/*
 * Writes the quick-settings slider's progress into the media stream volume, passing it on
 * unchanged as the volume index.
 */
package com.zenlanor.cma.clauncher.menu;

import android.media.AudioManager;
import android.widget.SeekBar;

/**
 * Sets the media volume from the quick-settings slider when the user drags it.
 */
final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

    final SettingsShortcutMenu menu;

    VolumeSeekListener(SettingsShortcutMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by code rather than by a drag is skipped, so updating the slider does not
        // write the volume back.
        if (fromUser) {
            // Flags 0 show no volume panel and play no sound.
            menu.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
