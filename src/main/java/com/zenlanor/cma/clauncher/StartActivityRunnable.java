/*
 * Starts the stored intent from the launcher when run. Any exception, such as no matching
 * activity, is caught and shown as a short activity-not-found toast instead of propagating.
 */
package com.zenlanor.cma.clauncher;

import android.content.Intent;
import android.widget.Toast;

import com.cma.skylauncher.lite.R;

final class StartActivityRunnable implements Runnable {
    final Launcher launcher;
    private final Intent intent;

    StartActivityRunnable(Launcher launcher, Intent intent) {
        super();
        this.launcher = launcher;
        this.intent = intent;
    }

    public final void run() {
        try {
            launcher.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(launcher, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
