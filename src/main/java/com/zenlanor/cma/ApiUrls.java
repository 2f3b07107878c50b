package com.zenlanor.cma;

/**
 * App-wide names and switches: the recommendation endpoints, the theme centre's component, the
 * package kept out of the app lists, and flags the launcher sets while it runs. The hosts are
 * placeholders that a hosts file points at the local stand-in server.
 */
public final class ApiUrls {

    /**
     * Base URLs without a query string; the getters return them unchanged.
     */
    private static final String RECOMMEND_APPS_URL = "http://api.recommend.example/client/recommend/update.do";
    private static final String FOLDER_RECOMMEND_URL = "http://api.folders.example/client/folder/recommend.do";

    /**
     * The theme centre (beautify) entry, a component of this APK.
     */
    public static final String BEAUTIFY_PACKAGE = "com.cma.skylauncher.lite";
    /**
     * Paired with BEAUTIFY_PACKAGE to address the component explicitly. The package is the same as
     * EXCLUDED_PACKAGE.
     */
    public static final String BEAUTIFY_CLASS = "com.zenlanor.cma.beauty.center.BeautyCenterEntrance";

    /**
     * The launcher itself, which is not offered in the app lists.
     */
    public static final String EXCLUDED_PACKAGE = "com.cma.skylauncher.lite";

    /**
     * This app's package name, set when the application starts.
     */
    public static String packageName;

    /**
     * Whether activity icons are decoded straight from the resource file instead of loaded
     * through Resources.getDrawable.
     */
    public static boolean directDecodeIcons = false;

    /**
     * Set once a workspace icon has been refreshed.
     */
    public static boolean iconRefreshed;

    /**
     * Holds only static members, so it is never instantiated.
     */
    private ApiUrls() {
    }

    /**
     * Recommended app updates; callers add "?fullUpdate=true" or "?version=".
     */
    public static String getRecommendAppsUrl() {
        // Returns the base URL only; the query is the caller's job.
        return RECOMMEND_APPS_URL;
    }

    /**
     * Folder app recommendations; callers add "?folderTypeName=".
     */
    public static String getFolderRecommendUrl() {
        // Returns the base URL only; callers append the folder type.
        return FOLDER_RECOMMEND_URL;
    }
}
