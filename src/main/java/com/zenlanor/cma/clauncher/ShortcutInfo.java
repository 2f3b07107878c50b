package com.zenlanor.cma.clauncher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * A shortcut on the workspace, in the hotseat or in a workspace folder: a favorites row of
 * itemType 0 (an app's launcher activity) or 1 (any other intent).
 */
public class ShortcutInfo extends ItemInfo {
    public CharSequence title;
    public Intent intent;
    /**
     * The icon, from the cache or, with customIcon set, stored in the row.
     */
    public Bitmap iconBitmap;
    /**
     * Set when the icon is the row's own, not the one the intent resolves to.
     */
    public boolean customIcon;
    /**
     * The preset entry code (ConfigStore), e.g. "allapp" for the drawer button.
     */
    public String code;
    /**
     * Recommended-app shortcuts: the server app id, its description, size and folder category.
     */
    public String appId;
    public String description;
    public int size;
    public String category;
    /**
     * "true" when the recommended app opens its store page (googlePlay column) instead of
     * downloading.
     */
    public String recommended;
    /**
     * Set while the shortcut waits to be added or deleted after a drop.
     */
    public boolean pending;
    public boolean pendingDelete;
    /**
     * Icon resource of a shortcut from another app (iconPackage/iconResource), kept to reload it.
     */
    String iconPackage;
    String iconResource;

    public ShortcutInfo() {
        this.itemType = 1;
        this.flags = 2;
    }

    /**
     * A shortcut launching the app.
     */
    public ShortcutInfo(AppInfo info) {
        super(info);
        this.itemId = -1L;
        this.itemType = 0;
        this.flags = 2;
        this.container = -1L;
        // The title is kept as a String, not the app's CharSequence.
        this.title = info.title == null ? null : info.title.toString();
        // The intent is copied, so changing this shortcut's intent leaves the app's intent as it
        // was; the icon bitmap below is shared, not copied.
        this.intent = info.intent == null ? null : new Intent(info.intent);
        this.iconBitmap = info.iconBitmap;
        this.customIcon = false;
    }

    /**
     * The icon; loaded through the cache when not set or when the intent is an app's.
     */
    public final Bitmap getIcon(IconCache iconCache) {
        // The cache is asked only while no icon is set; a set icon is returned as it is, and a
        // loaded one is kept for later calls.
        if (this.iconBitmap == null && iconCache != null) {
            this.iconBitmap = iconCache.getIntentBitmap(this.intent);
        }
        return this.iconBitmap;
    }

    /**
     * Reloads a custom icon from the resource of the app that made the shortcut; the icon stays
     * as it is when that app or resource is gone.
     */
    public final void loadCustomIcon(Context context, IconCache iconCache) {
        if (TextUtils.isEmpty(this.iconPackage) || TextUtils.isEmpty(this.iconResource)) {
            return;
        }
        // A missing app (NameNotFoundException) or any other failure leaves iconBitmap unchanged.
        try {
            PackageManager packageManager = context.getPackageManager();
            Resources resources = packageManager.getResourcesForApplication(this.iconPackage);
            // With no type or package given, iconResource must be a full "package:type/entry"
            // name; an unknown name gives 0.
            int id = resources.getIdentifier(this.iconResource, null, null);
            if (id != 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(resources, id);
                if (bitmap != null) {
                    this.iconBitmap = bitmap;
                }
            }
        } catch (Exception e) {
            // keep the current icon
        }
    }

    public final String getPackageName() {
        if (this.intent == null) {
            // No intent gives "" rather than null.
            return "";
        }
        // An explicit component's package wins over the intent's package.
        ComponentName component = this.intent.getComponent();
        if (component != null) {
            return component.getPackageName();
        }
        return this.intent.getPackage() == null ? "" : this.intent.getPackage();
    }

    @Override
    void writeToValues(ContentValues values) {
        super.writeToValues(values);
        values.put("title", this.title == null ? null : this.title.toString());
        // The intent is stored in URI form.
        values.put("intent", this.intent == null ? null : this.intent.toUri(0));
        // Only a custom icon is stored as a bitmap (iconType 1); otherwise iconType is 0 and the
        // resource name is stored only when iconPackage is set.
        if (this.customIcon) {
            values.put("iconType", Integer.valueOf(1));
            putIcon(values, this.iconBitmap);
        } else {
            values.put("iconType", Integer.valueOf(0));
            if (this.iconPackage != null) {
                values.put("iconPackage", this.iconPackage);
                // iconResource may be null here even though iconPackage is set.
                values.put("iconResource", this.iconResource);
            }
        }
        // code is left out of the values when null.
        if (this.code != null) {
            values.put("code", this.code);
        }
        // The recommended-app columns are written only with an appId; the others are then written
        // as they are, even when null.
        if (this.appId != null) {
            values.put("appId", this.appId);
            values.put("downloadDesc", this.description);
            values.put("size", Integer.valueOf(this.size));
            values.put("folder_type", this.category);
            values.put("googlePlay", this.recommended);
        }
    }

    @Override
    public String toString() {
        return "ShortcutInfo(title=" + this.title + " id=" + this.itemId + " container="
                + this.container + " screen=" + this.screen + " cell=" + this.cellX + ","
                + this.cellY + ")";
    }
}
