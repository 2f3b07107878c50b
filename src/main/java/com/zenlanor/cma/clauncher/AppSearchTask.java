/*
 * Filters the owner's full app list on a background thread. It keeps every non-hidden entry whose
 * title contains the query, ignoring case, or every non-hidden entry when the query is empty. The
 * progress bar shows before the work starts and hides after the owner receives the result through
 * setApps.
 */
package com.zenlanor.cma.clauncher;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

final class AppSearchTask extends AsyncTask<Object, Object, Object> {

    final ChooseApps owner;

    /**
     * Query key
     */
    private final String query;

    public AppSearchTask(ChooseApps chooseApps, String query) {
        super();
        this.owner = chooseApps;
        this.query = query;
    }

    @Override
    protected final void onPreExecute() {
        owner.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        ArrayList<AppEntry> validApps = new ArrayList<AppEntry>();
        int size = owner.allApps.size();
        // isCancelled is checked on each pass, so a cancelled search stops partway through the
        // list.
        for (int i = 0; i < size && !isCancelled(); i++) {
            AppEntry app = (AppEntry) owner.allApps.get(i);
            if (!app.app.isHidden) {
                if (TextUtils.isEmpty(query)) {
                    validApps.add(app);
                } else {
                    // A plain substring test on lower-cased text; for example, query "cam" matches
                    // a title "Camera".
                    boolean result = app.app.title.toString().toLowerCase().contains(query.toLowerCase());
                    if (result) {
                        validApps.add(app);
                    }
                }
            }
        }
        return validApps;
    }

    @Override
    protected final void onPostExecute(Object result) {
        ArrayList<AppEntry> validApps = (ArrayList<AppEntry>) result;
        // Runs on the UI thread, so the owner's views can be changed here.
        owner.setApps(validApps);
        owner.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void onCancelled(Object result) {

    }
}
