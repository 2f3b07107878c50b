/*
 * Builds a LocaleSnapshot on a background thread via fillLocaleSnapshot. Then, on the main thread,
 * it stores the snapshot in the static Launcher.localeSnapshot before calling
 * onLocaleSnapshotLoaded, so that callback already sees the new snapshot.
 */
package com.zenlanor.cma.clauncher;

import android.os.AsyncTask;

final class LoadTask extends AsyncTask {
    final Launcher launcher;

    LoadTask(Launcher launcher) {
        super();
        this.launcher = launcher;
    }

    protected final Object doInBackground(Object... params) {
        LocaleSnapshot localSnapshot = new LocaleSnapshot();
        launcher.fillLocaleSnapshot(localSnapshot);
        return localSnapshot;
    }

    protected final void onPostExecute(Object paramObject) {
        Launcher.localeSnapshot = (LocaleSnapshot) paramObject;
        launcher.onLocaleSnapshotLoaded();
    }
}
