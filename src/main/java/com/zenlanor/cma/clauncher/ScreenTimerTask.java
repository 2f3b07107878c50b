/*
 * Runs on a Timer thread and sends a message with what set to 5 to the launcher's handler, whose
 * thread then handles it.
 */
package com.zenlanor.cma.clauncher;

import android.os.Message;

import java.util.TimerTask;

final class ScreenTimerTask extends TimerTask {
    final Launcher launcher;

    ScreenTimerTask(Launcher launcher) {
        super();
        this.launcher = launcher;
    }

    public final void run() {
        Message msg = launcher.handler.obtainMessage();
        msg.what = 5;
        msg.sendToTarget();
    }
}
