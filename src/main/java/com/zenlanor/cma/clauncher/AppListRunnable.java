/*
 * Runnable that passes a chosen app list to the launcher's addChosenApps; AppLoadCallback.setApps
 * starts it on a new thread.
 */
package com.zenlanor.cma.clauncher;

import java.util.ArrayList;

final class AppListRunnable implements Runnable {
    final AppLoadCallback callback;
    private final ArrayList list;

    AppListRunnable(AppLoadCallback callback, final ArrayList list) {
        this.callback = callback;
        this.list = list;
    }

    @Override
    public final void run() {
        callback.launcher.addChosenApps(this.list);
    }
}
