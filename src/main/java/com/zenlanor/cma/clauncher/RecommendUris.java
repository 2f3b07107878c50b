package com.zenlanor.cma.clauncher;

import android.net.Uri;

/**
 * Addresses of the folder-recommendation table (recommend_app) in the launcher provider.
 */
public final class RecommendUris {
    /**
     * The query part is not a path segment, so QueryParams sees the table alone for both URIs.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + LauncherSettings.AUTHORITY
            + "/recommend_app?notify=true");

    public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://"
            + LauncherSettings.AUTHORITY + "/recommend_app?notify=false");

    private RecommendUris() {
    }
}
