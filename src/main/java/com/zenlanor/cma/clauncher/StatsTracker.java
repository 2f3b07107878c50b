package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the chosen workspace row count ("4" or "5", the values of
 * R.array.workspace_row_setting_value) in the app's shared preferences, under the key of the
 * desktop settings row entry.
 */
public final class StatsTracker {

    private static final String KEY_WORKSPACE_ROW = "workspace_row_setting";
    /**
     * This value is returned until a row count has been saved.
     */
    private static final String DEFAULT_WORKSPACE_ROW = "4";

    private StatsTracker() {
    }

    private static SharedPreferences getPreferences(Context context) {
        // packageName + "_preferences" is the file that
        // PreferenceManager.getDefaultSharedPreferences uses, so the settings screen's writes are
        // read here.
        return context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_MULTI_PROCESS);
    }

    public static String getWorkspaceRow(Context context) {
        return getPreferences(context).getString(KEY_WORKSPACE_ROW, DEFAULT_WORKSPACE_ROW);
    }

    public static void setWorkspaceRow(Context context, String row) {
        // commit writes synchronously on the caller's thread, and the value is stored without
        // checking it is "4" or "5".
        getPreferences(context).edit().putString(KEY_WORKSPACE_ROW, row).commit();
    }
}
