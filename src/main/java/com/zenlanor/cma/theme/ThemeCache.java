package com.zenlanor.cma.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zenlanor.cma.clauncher.ThemeIconManager;

import java.io.IOException;

/**
 * Holds the theme in force, read from the "spf_theme" preferences that ThemeSelector writes, and
 * keeps ThemeIconManager's icon template layers built from it.
 */
public enum ThemeCache {
    /**
     * The single instance. Its synchronized methods guard the theme field.
     */
    INSTANCE;

    private ThemeResource theme;

    /**
     * Reads the chosen theme again, releases the one it replaces and rebuilds the icon template
     * layers, so that icons built afterwards carry them. Runs after ThemeManager.init.
     */
    public synchronized void load() {
        Context context = ThemeManager.getContext();
        // The new theme is in place before the old one is closed, so getTheme cannot return the
        // closed theme.
        ThemeResource old = theme;
        theme = readTheme(context);
        if (old != null) {
            old.close();
        }
        // Rebuilt after the swap so the template layers come from the new theme.
        ThemeIconManager.getInstance(context).reload();
    }

    synchronized ThemeResource getTheme() {
        Context context = ThemeManager.getContext();
        // Read lazily on the first call. Before ThemeManager.init the context is null, and null is
        // returned.
        if (theme == null && context != null) {
            theme = readTheme(context);
        }
        return theme;
    }

    /**
     * An external theme file that can no longer be read gives the default theme.
     */
    private static ThemeResource readTheme(Context context) {
        SharedPreferences prefs = getPreferences(context);
        // Stored as the string "true" or "false", not as a boolean. A missing key counts as not
        // external.
        if (Boolean.parseBoolean(prefs.getString("is_external_file", String.valueOf(false)))) {
            String path = prefs.getString("theme_name", null);
            try {
                return new ThemeResource(path);
            } catch (IOException e) {
                Log.w("ThemeCache", "cannot read theme " + path, e);
            }
        }
        return new DefaultTheme(context);
    }

    /**
     * The "spf_theme" preferences: theme_resource_type_name ("default" or "amr"), theme_name
     * ("theme_default" or the archive's path) and is_external_file ("true" for an archive).
     */
    static SharedPreferences getPreferences(Context context) {
        // MODE_MULTI_PROCESS makes getSharedPreferences reload the file if another process has
        // changed it.
        return context.getSharedPreferences("spf_theme", Context.MODE_MULTI_PROCESS);
    }
}

