/*
 * Process-wide application object that records display metrics and, in the main process, builds
 * the launcher's shared model and icon cache. onCreate stores the screen size and density in
 * static fields and chooses cellScale from them. When isMainProcess is set, it also creates the
 * AppComparators model and registers it for package, storage, locale, configuration, search and
 * battery broadcasts, plus an observer on the favorites URI. isMainProcess is set only by
 * attachProvider, so the provider must attach before onCreate for that setup to run. Activities
 * add themselves to a list that getLauncher searches and finishAllActivities closes, and
 * onTerminate undoes the registrations before ending the process.
 */
package com.zenlanor.cma.clauncher;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import com.zenlanor.cma.ApiUrls;
import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.dbconfig.ConfigStore;
import com.zenlanor.cma.keyguard.KeyguardLauncher;
import com.zenlanor.cma.statistics.CrashHandler;
import com.zenlanor.cma.statistics.StatisticsService;
import com.zenlanor.cma.theme.ThemeCache;
import com.zenlanor.cma.theme.ThemeManager;
import com.zenlanor.cma.utils.DisplayAdapter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Application instance
 */
public class LauncherApplication extends Application {

    /**
     * Set once in onCreate and kept static so code without the application instance can read them.
     */
    public static int screenDensityDpi;
    /**
     * One of 2, 3, 4 or 6, chosen in onCreate from the screen width and density.
     */
    public static float cellScale;
    private static boolean isScreenLarge;

    private static float screenDensity;
    private static int screenWidth, screenHeight;

    /**
     * receiver for package, configuration and battery broadcasts
     */
    public AppComparators appChangeReceiver;
    public IconCache iconCache;
    /**
     * Stays false until attachProvider runs; it gates the main-process setup in onCreate, the
     * cleanup in onTerminate and re-registration in setResetting.
     */
    private boolean isMainProcess = false;
    /**
     * The observer's Handler is bound to the looper of the thread that builds the application.
     */
    private final ContentObserver appObserver = new FavoritesObserver(this, new Handler());
    LauncherProvider provider;
    /**
     * Created only in the main-process branch of onCreate; prepareExit checks it for null, while
     * addActivity, removeActivity, getLauncher and finishAllActivities do not.
     */
    ArrayList<Activity> activities;
    boolean visible = false;

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        StatisticsService.startStatistics(this);
        CrashHandler.getInstance().init(this);

        ApiUrls.packageName = getPackageName();

        // The mask pulls out the size bucket; large and xlarge both count as large and switch on
        // DisplayAdapter.
        int screenSize = getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        isScreenLarge = (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE)
                || (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        if (isScreenLarge) {
            DisplayAdapter.initialize(this);
        }
        screenDensity = getResources().getDisplayMetrics().density;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenDensityDpi = getResources().getDisplayMetrics().densityDpi;

        Log.i("app", "sIsScreenLarge=" + isScreenLarge + " sScreenDensity=" + screenDensity
                + " sScreenWidth=" + screenWidth + " sScreenHeight=" + screenHeight);

        // The first matching rule wins: a screen 1080 px wide gets 6 even at hdpi, a 480 px hdpi
        // (240 dpi) screen gets 3, 160 dpi gets 2, and a 720 px screen at 320 dpi matches none of
        // these and gets 4.
        if (screenWidth > 1000 || screenDensity >= 3.0) {
            cellScale = 6;
        } else if (screenDensityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            cellScale = 2;
        } else if (screenDensityDpi == DisplayMetrics.DENSITY_HIGH) {
            cellScale = 3;
        } else {
            cellScale = 4;
        }
        // Other processes keep only the display metrics set above.
        if (isMainProcess) {
            AppPreferences.init(this);
            this.iconCache = new IconCache(this);

            ThemeManager.getInstance();

            ThemeManager.init(this);

            this.appChangeReceiver = new AppComparators(this, iconCache);
            ThemeCache.INSTANCE.load();
            // Preset shortcut icons are cached only when the config store reports no pending
            // upgrade.
            if (!ConfigStore.INSTANCE.needsUpgrade()) {
                iconCache.cachePresetShortcuts(ConfigStore.INSTANCE);
            }

            // Register the installation of an app and deleting will listen to
            // receiver
            activities = new ArrayList<Activity>();
            // Package broadcasts carry a package: data URI, so this filter needs the "package"
            // scheme to match; the later filters have no scheme because their broadcasts carry no
            // data.
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            filter.addDataScheme("package");
            registerReceiver(this.appChangeReceiver, filter);

            filter = new IntentFilter();
            filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
            filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
            filter.addAction(Intent.ACTION_LOCALE_CHANGED);
            filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
            registerReceiver(this.appChangeReceiver, filter);

            filter = new IntentFilter();
            filter.addAction(SearchManager.INTENT_GLOBAL_SEARCH_ACTIVITY_CHANGED);
            registerReceiver(this.appChangeReceiver, filter);

            filter = new IntentFilter();
            filter.addAction(SearchManager.INTENT_ACTION_SEARCHABLES_CHANGED);
            registerReceiver(this.appChangeReceiver, filter);

            filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(this.appChangeReceiver, filter);

            // Register for changes to the favorites
            ContentResolver resolver = getContentResolver();
            // True also reports changes to URIs below the favorites URI.
            resolver.registerContentObserver(LauncherSettings.CONTENT_URI, true,
                    this.appObserver);
        }

        // The null check covers processes where AppPreferences.init was not called above, so the
        // locker starts there only if preferences were set up elsewhere.
        if (!LauncherHelper.isLockerDisabled() && AppPreferences.getInstance() != null
                && AppPreferences.getInstance().getLockerSwitch()) {
            KeyguardLauncher.launch(this);
        }
    }

    public final void addActivity(Activity activity) {
        this.activities.add(activity);
    }

    public final void removeActivity(Activity activity) {
        this.activities.remove(activity);
    }

    /**
     * Null entries are skipped, and the list is cleared after every activity has been asked to
     * finish.
     */
    public final void finishAllActivities() {
        Iterator<Activity> iterator = this.activities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity != null)
                activity.finish();
        }
        this.activities.clear();
    }

    /**
     * Returns the first Launcher in registration order, or null when none is registered; callers
     * such as the install receiver check for null.
     */
    public final Launcher getLauncher() {
        Launcher launcher = null;
        Iterator<Activity> iterator = this.activities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity instanceof Launcher) {
                launcher = (Launcher) activity;
                break;
            }
        }
        return launcher;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // cleanup process data when app was closed
        if (isMainProcess) {
            unregisterReceiver(appChangeReceiver);
            ContentResolver resolver = getContentResolver();
            resolver.unregisterContentObserver(appObserver);
            finishAllActivities();

        }
        if (!LauncherHelper.isLockerDisabled() && AppPreferences.getInstance() != null) {
            KeyguardLauncher.launch(this);
        }
        // The process is ended outright after cleanup and the optional locker launch.
        System.exit(0);
    }

    /**
     * Launcher - the callback
     */
    final AppComparators attachLauncher(Launcher launcher) {
        // The model gets the launcher as its callback, and the same object is returned that
        // getModel hands out.
        this.appChangeReceiver.initialize(launcher);
        return this.appChangeReceiver;
    }

    public final IconCache getIconCache() {
        return this.iconCache;
    }

    /**
     * Getting the Launcher Data Provider
     */
    public final AppComparators getModel() {
        return this.appChangeReceiver;
    }

    final void attachProvider(LauncherProvider provider) {
        // True only when the provider's context is this very application object.
        isMainProcess = this == provider.getContext();
        this.provider = provider;
    }

    public final LauncherProvider getProvider() {
        return this.provider;
    }

    public static boolean isScreenLarge() {
        return isScreenLarge;
    }

    public static float getScreenDensity() {
        return screenDensity;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * While the desktop data is being reset, changes to the favorites table do not reload the
     * model, so the wipe is not mixed with a reload of half-deleted data.
     */
    public final void setResetting(boolean resetting) {
        ContentResolver resolver = getContentResolver();
        // While resetting, the observer is removed; afterwards it is re-registered, but only in
        // the main process.
        if (resetting) {
            resolver.unregisterContentObserver(this.appObserver);
        } else if (isMainProcess) {
            resolver.registerContentObserver(LauncherSettings.CONTENT_URI, true, this.appObserver);
        }
    }

    /**
     * Readies the launcher to end: it stops being the preferred home, so the system does not
     * start it again at once, and its screens are closed.
     */
    public final void prepareExit() {
        // Clears this package's preferred-activity settings before any screens are closed.
        getPackageManager().clearPackagePreferredActivities(getPackageName());
        if (this.activities != null) {
            finishAllActivities();
        }
    }

    /**
     * The crop aspect of pictures made to fill the screen: its width and height.
     */
    public static int getAspectX() {
        // For example, a 1080x1920 screen gives a 1080:1920 crop.
        return screenWidth;
    }

    public static int getAspectY() {
        return screenHeight;
    }

    /**
     * Paired with onPauseLargeScreen: scaled metrics apply while resumed and are restored on
     * pause; on other screens both do nothing.
     */
    public static void onResumeLargeScreen() {
        if (isScreenLarge) {
            DisplayAdapter.getInstance().applyScaledMetrics();
        }
    }

    public static void onPauseLargeScreen() {
        if (isScreenLarge) {
            DisplayAdapter.getInstance().restoreMetrics();
        }
    }
}
