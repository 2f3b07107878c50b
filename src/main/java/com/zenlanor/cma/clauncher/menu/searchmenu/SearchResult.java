/*
 * Data holder for one search list row: a title, a local app, the not-found marker or a store
 * result. type decides which fields the adapter reads.
 */
package com.zenlanor.cma.clauncher.menu.searchmenu;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.zenlanor.cma.clauncher.AppInfo;

public final class SearchResult {
    /**
     * Prefix that parseSearchResults extends with apkPath; iconUrl is extended with iconPath the
     * same way.
     */
    public String downloadUrl = "http://download.store.example/";

    public String iconUrl = "http://download.store.example/";

    public ResultType type;

    public Intent launchIntent;

    public Drawable icon;

    public String title = "";

    public String version = "";

    public String size = "";

    public String label = "";

    public String appId = "";

    public AppInfo appInfo;
}
