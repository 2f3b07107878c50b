package com.zenlanor.cma.clauncher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zenlanor.cma.DeviceUtils;

/**
 * Launcher-wide settings: per-device cell metric overrides read by LayoutMetrics (0 means use
 * the computed default), the lock screen flag, and the default-home refresh.
 */
public final class LauncherHelper {

    /**
     * These fields are public and static and are written from outside this class. Their values
     * hold for the whole process, not for a single launcher instance.
     */
    public static int cellWidth;
    public static int cellHeight;
    public static int labelHeight;
    public static int topMargin;
    public static int extraPadding;
    public static int columnCount;
    public static int itemCount;

    private LauncherHelper() {
    }

    /**
     * Whether this build leaves the lock screen out. When true, the locker service is never
     * started, its settings entry is hidden and its password display is off.
     */
    public static boolean isLockerDisabled() {
        // This is always false in this build, so the lock screen paths stay in use.
        return false;
    }

    /**
     * While this launcher is not the default home, briefly enables WelcomeActivity (a HOME
     * activity) and resolves the home intent, so the system redoes home resolution and the next
     * press of Home offers the chooser.
     */
    public static void refreshState(Context context) {
        // When this is already the default home, the HOME activity's enabled state is left alone.
        if (DeviceUtils.isDefaultLauncher(context)) {
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context.getPackageName(),
                WelcomeActivity.class.getName());
        // WelcomeActivity is enabled only around the resolve call. DONT_KILL_APP keeps this
        // process alive through both state changes.
        packageManager.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The result is ignored, because the call is made only for the resolution it causes.
        packageManager.resolveActivity(intent, 0);
        packageManager.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
}
