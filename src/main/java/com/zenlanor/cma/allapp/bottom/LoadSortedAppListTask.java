package com.zenlanor.cma.allapp.bottom;

import android.os.AsyncTask;

import com.zenlanor.cma.AppPreferences;

/**
 * Lays the drawer's apps out again by the chosen sort (all_app_sort), read off the main thread.
 */
final class LoadSortedAppListTask extends AsyncTask<Void, Void, String> {

    final AllAppBottomMenu menu;

    LoadSortedAppListTask(AllAppBottomMenu allAppBottomMenu) {
        this.menu = allAppBottomMenu;
    }

    @Override
    protected final String doInBackground(Void... params) {
        // Null means no automatic sort. It is passed on unchanged.
        return AppPreferences.getInstance().getAllAppSort();
    }

    @Override
    protected final void onPostExecute(String sortType) {
        // Runs on the main thread, after the preference was read in the background.
        menu.launcher.sortAllApps(sortType);
    }
}
