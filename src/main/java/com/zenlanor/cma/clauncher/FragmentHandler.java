/*
 * Message handler for a preference fragment. Message code 1 makes the fragment bind its
 * preferences, and all other codes are ignored.
 */
package com.zenlanor.cma.clauncher;

import android.os.Handler;
import android.os.Message;

final class FragmentHandler extends Handler {
    final PreferenceFragment owner;

    FragmentHandler(PreferenceFragment pref) {
        super();
        this.owner = pref;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
            case 1: {
                this.owner.bindPreferences();
                break;
            }
        }
    }
}
