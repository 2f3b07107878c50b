package com.zenlanor.cma.clauncher;

import android.net.Uri;

/**
 * Addresses of the workspace table (favorites) in the launcher provider.
 */
public final class LauncherSettings {
    static final String AUTHORITY = "com.cma.skylauncher.lite.settings";

    /**
     * The favorites table; changes through it notify observers.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
            + "/favorites?notify=true");

    private LauncherSettings() {
    }

    /**
     * The favorites row with the given _id.
     */
    public static Uri getContentUri(long id) {
        // This carries the same authority and notify flag as CONTENT_URI.
        return Uri.parse("content://" + AUTHORITY + "/favorites/" + id + "?notify=true");
    }
}
