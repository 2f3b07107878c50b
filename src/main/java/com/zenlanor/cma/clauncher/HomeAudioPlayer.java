package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.media.AudioManager;
import android.view.SoundEffectConstants;
import android.view.View;

/**
 * Plays the short sound that goes with icons moving aside on the home screen.
 */
public final class HomeAudioPlayer {

    private final AudioManager audioManager;

    HomeAudioPlayer(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void playReorderSound() {
        // Not tied to any view, so it can play where no view is at hand.
        audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
    }

    /**
     * Plays the click of an item landing on view's place.
     */
    public void playDropSound(View view) {
        // View.playSoundEffect plays nothing when the view has sound effects turned off.
        view.playSoundEffect(SoundEffectConstants.CLICK);
    }
}
