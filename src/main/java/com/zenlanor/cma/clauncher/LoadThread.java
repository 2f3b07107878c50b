/*
 * Writes a given LocaleSnapshot through the launcher's writeLocaleSnapshot on its own named
 * thread, away from the thread that starts it.
 */
package com.zenlanor.cma.clauncher;

final class LoadThread extends Thread {
    final Launcher launcher;
    private final LocaleSnapshot loadData;

    LoadThread(Launcher launcher, String name, LocaleSnapshot loadData) {
        super(name);
        this.launcher = launcher;
        this.loadData = loadData;
    }

    public final void run() {
        launcher.writeLocaleSnapshot(loadData);
    }
}
