/*
 * Helpers shared by the launcher menu and the quick settings panel: they start the background
 * deletion of downloaded package files and find the icon and label shown for the phone settings
 * entry.
 */
package com.zenlanor.cma.clauncher.menu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.Launcher;
import com.zenlanor.cma.dbconfig.AppInfo;
import com.zenlanor.cma.dbconfig.ConfigStore;

public final class SettingsUtils {

    /**
     * Deletes, on a background thread, the downloaded APK files that belong to the given package.
     *
     * @param context Context used to read the APK files
     * @param pkg Package name of the application
     */
    public static void deletePackageFiles(Context context, String pkg) {
        // Each call starts a new thread running PackageFileDeleter and returns at once.
        new Thread(new PackageFileDeleter(context, pkg)).start();
    }

    public static Bitmap getSettingsIcon(Launcher launcher) {
        // Starts from the stock Settings activity; the stored "setting" entry replaces it only
        // when both its package and class names are non-empty.
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.Settings");
        AppInfo configApp = ConfigStore.INSTANCE.loadEntry("setting");
        if (configApp != null
                && !TextUtils.isEmpty(configApp.packageName)
                && !TextUtils.isEmpty(configApp.className)){
            intent.setClassName(configApp.packageName, configApp.className);
        }
        // The bitmap comes from the launcher's icon cache for that intent.
        return launcher.getIconCache().getIntentBitmap(intent);
    }

    public static String getSettingsLabel(Context context) {
        String label = "";
        PackageManager pm = context.getPackageManager();
        if (ConfigStore.INSTANCE.loadEntry("setting") == null) {
            AppInfo entry = new AppInfo();
            entry.packageName = "com.android.settings";
            entry.className = "com.android.settings.Settings";
        }
        try {
            // The label always comes from the com.android.settings package, whatever the stored
            // entry names; if that package is missing, the menus_phone_settings string is used
            // instead.
            ApplicationInfo appInfo = pm.getApplicationInfo("com.android.settings", 0);
            if (appInfo != null) {
                label = appInfo.loadLabel(pm).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            label = context.getResources().getString(R.string.menus_phone_settings);
        }
        return label;
    }
}
