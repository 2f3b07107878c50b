package com.zenlanor.cma.clauncher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * An app of the drawer: one launcher activity, stored as a row of all_app (item_type 0) with its
 * rank, container (-200 for the drawer itself, else a drawer folder id) and hide flag.
 */
public class AppInfo extends TitledItemInfo {
    public Intent intent;
    public ComponentName componentName;
    public Bitmap iconBitmap;
    /**
     * Set for apps installed since the drawer last showed them; cleared when the app is launched.
     */
    public boolean isNewInstall;
    /**
     * Set when this app stands for a workspace shortcut, which shortcutInfo then holds.
     */
    public boolean fromShortcut;
    public ShortcutInfo shortcutInfo;
    long firstInstallTime;

    /**
     * Starts as a drawer app (item_type 0) in the drawer itself (container -200); callers change
     * the container when the app sits in a drawer folder.
     */
    public AppInfo() {
        this.itemType = 0;
        this.flags = 1;
        this.container = -200L;
    }

    /**
     * An app for the launcher activity info; title and icon come from the icon cache.
     */
    AppInfo(PackageManager packageManager, ResolveInfo info, IconCache iconCache,
            HashMap<Object, CharSequence> labelCache) {
        this();
        String packageName = info.activityInfo.applicationInfo.packageName;
        this.componentName = new ComponentName(packageName, info.activityInfo.name);
        setActivity(this.componentName);
        // A failed lookup leaves firstInstallTime at 0, which stands for an unknown install time.
        try {
            PackageInfo pi = packageManager.getPackageInfo(packageName, 0);
            this.firstInstallTime = pi.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            this.firstInstallTime = 0L;
        }
        // Runs after setActivity, so the item handed to the cache already has its component and
        // intent.
        iconCache.applyToItem(this, info, labelCache);
    }

    /**
     * Points the launch intent at the activity.
     */
    final void setActivity(ComponentName className) {
        this.componentName = className;
        // A fresh intent on each call, so an intent handed out earlier is not changed.
        this.intent = new Intent(Intent.ACTION_MAIN);
        this.intent.addCategory(Intent.CATEGORY_LAUNCHER);
        this.intent.setComponent(className);
        // NEW_TASK is required when starting from outside an activity; RESET_TASK_IF_NEEDED brings
        // a running app back in its own task.
        this.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    public final String getPackageName() {
        // Empty rather than null before an activity is set, so callers need no null check.
        return this.componentName == null ? "" : this.componentName.getPackageName();
    }

    /**
     * The icon, loaded through the cache when it has not been set yet.
     */
    public final Bitmap getIcon(IconCache iconCache) {
        // Loaded once and then kept; with no cache, a missing icon stays null.
        if (this.iconBitmap == null && iconCache != null) {
            this.iconBitmap = iconCache.getIntentBitmap(this.intent);
        }
        return this.iconBitmap;
    }

    public final long getInstallTime() {
        return this.firstInstallTime;
    }

    /**
     * A new workspace shortcut for this app.
     */
    public final ShortcutInfo makeShortcut() {
        return new ShortcutInfo(this);
    }

    @Override
    public String toString() {
        return "AppInfo(title=" + this.title + " id=" + this.itemId + " rank=" + this.rank
                + " container=" + this.container + " component=" + this.componentName + ")";
    }
}
