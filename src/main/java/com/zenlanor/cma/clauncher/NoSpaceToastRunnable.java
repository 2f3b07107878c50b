/*
 * Runnable that shows the short no-space tip toast for choosing apps; the thread that runs it
 * needs a Looper for the toast.
 */
package com.zenlanor.cma.clauncher;

import android.widget.Toast;

import com.cma.skylauncher.lite.R;

final class NoSpaceToastRunnable implements Runnable {
    final Launcher launcher;

    NoSpaceToastRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        Toast.makeText(launcher, R.string.choose_apps_tip_no_space, Toast.LENGTH_SHORT).show();
    }
}
