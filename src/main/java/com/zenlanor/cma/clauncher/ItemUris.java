package com.zenlanor.cma.clauncher;

import android.net.Uri;

/**
 * Addresses of the drawer table (all_app) in the launcher provider.
 */
public final class ItemUris {
    /**
     * The all_app table; changes through it notify observers.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + LauncherSettings.AUTHORITY
            + "/all_app?notify=true");

    /**
     * The all_app table without change notification, for bulk writes.
     */
    public static final Uri ITEMS_URI = Uri.parse("content://" + LauncherSettings.AUTHORITY
            + "/all_app?notify=false");

    private ItemUris() {
    }

    /**
     * The all_app row with the given _id.
     */
    public static Uri getItemUri(long id) {
        // The id is a path segment before the query, so id 7 gives ".../all_app/7?notify=true".
        return Uri.parse("content://" + LauncherSettings.AUTHORITY + "/all_app/" + id
                + "?notify=true");
    }
}
