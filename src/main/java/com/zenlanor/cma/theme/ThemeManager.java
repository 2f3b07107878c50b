package com.zenlanor.cma.theme;

import android.content.Context;

/**
 * Entry point of the launcher's theme engine: it keeps the application context that themes are
 * read with and hands out the theme in force, which ThemeCache reads from the "spf_theme"
 * preferences.
 */
public final class ThemeManager {
    private static ThemeManager instance;

    private Context context;

    private ThemeManager() {
    }

    /**
     * Created lazily under the class lock.
     */
    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * Keeps the context themes are read with. The provider runs this before the application's
     * onCreate does, so it may run more than once.
     */
    public static void init(Context context) {
        // Each call replaces the context kept before.
        getInstance().context = context;
    }

    /**
     * The theme in force: the default theme when none, or an unreadable one, is chosen; null
     * before init.
     */
    public static ThemeResource getCurrentTheme() {
        // The first call after init reads the theme from the preferences.
        return ThemeCache.INSTANCE.getTheme();
    }

    static Context getContext() {
        return getInstance().context;
    }
}
