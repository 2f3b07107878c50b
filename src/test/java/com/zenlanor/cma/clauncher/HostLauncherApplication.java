package com.zenlanor.cma.clauncher;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;

/**
 * The app's application class as the host runs it, on a device that has its own apps, a
 * wallpaper and mounted storage. On a device the app's content provider is created before
 * Application.onCreate (the launcher reads that order); Robolectric creates providers on first use,
 * so the provider is asked for first. Robolectric also calls onTerminate after each test, and the
 * app's own onTerminate ends the process, which would end the test JVM.
 */
public class HostLauncherApplication extends LauncherApplication {

    /** The device's own apps, as res/xml/default_workspace.xml places them: package, activity, label. */
    static final String[][] DEVICE_APPS = {
            { "com.android.camera2", "com.android.camera.CameraLauncher", "Camera" },
            { "com.android.gallery3d", "com.android.gallery3d.app.GalleryActivity", "Gallery" },
            { "com.android.settings", "com.android.settings.Settings", "Settings" },
            { "com.android.calculator2", "com.android.calculator2.Calculator", "Calculator" },
            { "com.android.deskclock", "com.android.deskclock.DeskClock", "Clock" },
            { "com.android.calendar", "com.android.calendar.AllInOneActivity", "Calendar" },
            { "com.android.dialer", "com.android.dialer.DialtactsActivity", "Phone" },
            { "com.android.contacts", "com.android.contacts.activities.PeopleActivity", "Contacts" },
            { "com.android.messaging",
                    "com.android.messaging.ui.conversationlist.ConversationListActivity", "Messages" },
            { "com.android.browser", "com.android.browser.BrowserActivity", "Browser" },
    };

    @Override
    public void onCreate() {
        // Set before super.onCreate so the app finds storage already mounted when it starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPackageManager pm = shadowOf(getPackageManager());
        // The device's apps are installed before super.onCreate, so the launcher's first load
        // finds them.
        for (String[] app : DEVICE_APPS) {
            install(pm, new ComponentName(app[0], app[1]), app[2]);
        }
        Bitmap wallpaper = Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(0xff1f3a5f);
        try {
            WallpaperManager.getInstance(this).setBitmap(wallpaper);
        } catch (IOException e) {
            // onCreate cannot throw a checked exception, so a failed wallpaper write fails the
            // whole test setup instead.
            throw new RuntimeException(e);
        }
        // Acquiring a client is what makes Robolectric create the provider now, ahead of
        // super.onCreate. The client itself is not needed, so it is released at once. It is null
        // when no provider has that authority, and then there is nothing to release.
        ContentProviderClient client = getContentResolver().acquireContentProviderClient(
                "com.cma.skylauncher.lite.settings");
        if (client != null) {
            client.release();
        }
        // Called last, so the application starts with the storage, apps, wallpaper and provider
        // already in place.
        super.onCreate();
    }

    @Override
    public void onTerminate() {
    }

    /** Installs one launchable activity with its label. */
    static void install(ShadowPackageManager pm, ComponentName component, String label) {
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = component.getPackageName();
        appInfo.nonLocalizedLabel = label;
        // Marks the app as installed, as the host's package manager expects of an installed app.
        appInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = component.getPackageName();
        packageInfo.applicationInfo = appInfo;
        pm.installPackage(packageInfo);
        // The label and application info go on the activity too, so anything that lists activities
        // shows the label.
        ActivityInfo activity = pm.addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = appInfo;
        // MAIN with LAUNCHER is the filter a launcher queries for, so without it the activity
        // would not show up as an app.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
    }
}
