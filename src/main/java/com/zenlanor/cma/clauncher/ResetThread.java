package com.zenlanor.cma.clauncher;

import java.io.File;

/**
 * Finishes a data reset after the provider has rebuilt its tables: resets the drawer id counter
 * and removes the reset flag file, so the reset runs only once.
 */
final class ResetThread extends Thread {
    private final LauncherProvider provider;
    private final File flagFile;

    ResetThread(LauncherProvider provider, File flagFile) {
        super("ResetThread");
        this.provider = provider;
        this.flagFile = flagFile;
    }

    @Override
    public final void run() {
        // reset runs before the flag is deleted, so if it throws the flag stays and the reset runs
        // again.
        this.provider.reset();
        if (this.flagFile.exists()) {
            this.flagFile.delete();
        }
    }
}
