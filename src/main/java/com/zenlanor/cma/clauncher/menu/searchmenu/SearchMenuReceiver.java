/*
 * Keeps the search menu in step with app installs and removals reported by two custom broadcasts.
 * The context passed in must be the SearchMenu itself, because the constructor casts it.
 * register() and unregister() work on that same context and must be called in pairs. Each
 * broadcast first reloads the menu's local app list. An "added" broadcast then deletes the stored
 * files for the package and cancels the download notice of the matching pending item, while a
 * "removed" broadcast reruns the current search.
 */
package com.zenlanor.cma.clauncher.menu.searchmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.zenlanor.cma.clauncher.menu.SettingsUtils;
import com.zenlanor.cma.download.core.DownLoadNotify;

import java.util.regex.Pattern;

public final class SearchMenuReceiver extends BroadcastReceiver {

    /**
     * Dotted names whose segments each start with a letter: "com.example.app" matches, while
     * "1app", "a..b" or a name containing a slash does not.
     */
    private static final Pattern PACKAGE_NAME_PATTERN =
            Pattern.compile("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)*");

    private SearchMenu menu;

    private IntentFilter filter;

    private Context context;

    private SearchListener listener;

    public SearchMenuReceiver(Context context) {
        this.context = context;
        // Throws ClassCastException unless the given context is a SearchMenu.
        menu = (SearchMenu) context;
        filter = new IntentFilter();
        filter.addAction("com.zenlanor.cma.searchmenu.package.added");
        filter.addAction("com.zenlanor.cma.searchmenu.package.removed");
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String packageName = intent.getStringExtra("key_package_name");
        // The list is cleared before loading so the reload does not add to stale entries; this
        // happens for both actions, before any branch.
        menu.getLocalApps().clear();
        menu.loadLocalApps();
        Log.d("kestrel", "onReceive - packageName:" + packageName);
        if (intent.getAction().equals("com.zenlanor.cma.searchmenu.package.added")) {
            // A null or malformed name never reaches deletePackageFiles.
            if (isValidPackageName(packageName)) {
                SettingsUtils.deletePackageFiles(context, packageName);
            }
            SearchResult result = findItemByPackage(packageName);
            if (result != null) {
                DownLoadNotify.cancelNotify(result.downloadUrl);
            }
            if (this.listener != null) {
                SearchListener current = this.listener;
            }
        } else if (intent.getAction().equals("com.zenlanor.cma.searchmenu.package.removed")) {
            // With nothing typed yet there is no list to redo.
            if (menu.getCurrentQuery() != null) {
                menu.performSearch(menu.getCurrentQuery());
            }
        }
    }

    public void register() {
        context.registerReceiver(this, filter);
    }

    public void unregister() {
        context.unregisterReceiver(this);
    }

    private static boolean isValidPackageName(String packageName) {
        return packageName != null && PACKAGE_NAME_PATTERN.matcher(packageName).matches();
    }

    /**
     * Scans every pending item and keeps the last one whose appId equals the name; returns null
     * when none does, including when packageName is null.
     */
    private SearchResult findItemByPackage(String packageName) {
        SearchResult item = null;
        for (SearchResult searchItem : menu.getPendingItems()) {
            if (searchItem.appId.equals(packageName)) {
                item = searchItem;
            }
        }
        return item;
    }
}
