package com.zenlanor.cma.allapp.bottom;

import com.zenlanor.cma.clauncher.AppInfo;

import java.util.ArrayList;

/**
 * The installed apps found for one category, gathered before its preset folder is made.
 */
public final class CategoryBucket {
    public String key;
    public String title;
    /**
     * Apps are kept in the order found. A folder is made only when there are two or more.
     */
    public final ArrayList<AppInfo> apps = new ArrayList<AppInfo>();

    public void add(AppInfo app) {
        this.apps.add(app);
    }
}
