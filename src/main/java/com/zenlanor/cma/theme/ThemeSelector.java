package com.zenlanor.cma.theme;

import android.content.Intent;
import android.util.Log;

import com.zenlanor.cma.clauncher.IconCache;
import com.zenlanor.cma.clauncher.Launcher;
import com.zenlanor.cma.clauncher.LauncherApplication;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Applies a theme: "theme_default" for the built-in look, otherwise the path of a theme archive
 * (.amr). It records the choice in the "spf_theme" preferences, loads the theme, marks the cached
 * icons stale, tells the theme centre (cyou.cma.clauncher.theme.apply.active) and the clock and
 * weather widgets (action_theme_changed), and re-themes a running launcher's icons, labels and
 * widgets.
 */
public final class ThemeSelector {
    private ThemeSelector() {
    }

    /**
     * A theme archive that cannot be read leaves the theme in force as it is.
     */
    public static void applyTheme(LauncherApplication application, String themeName) {
        ThemeManager.init(application);
        boolean isDefault = "theme_default".equals(themeName);
        if (!isDefault) {
            try {
                // Opened and closed only to prove the archive is readable before any preference is
                // written. An unreadable file returns early and leaves the stored choice
                // untouched.
                new ThemeResource(themeName).close();
            } catch (IOException e) {
                Log.w("ThemeSelector", "cannot read theme " + themeName, e);
                return;
            }
        }
        // commit writes synchronously, so the choice is stored before the theme is loaded and
        // announced.
        ThemeCache.getPreferences(application).edit()
                .putString("theme_resource_type_name", isDefault ? "default" : "amr")
                .putString("theme_name", themeName)
                .putString("is_external_file", String.valueOf(!isDefault))
                .commit();
        ThemeCache.INSTANCE.load();

        // Marked stale only after load, so the icons are rebuilt from the new theme.
        IconCache iconCache = application.getIconCache();
        if (iconCache != null) {
            iconCache.markAllStale();
        }
        application.sendBroadcast(new Intent("cyou.cma.clauncher.theme.apply.active"));
        application.sendBroadcast(new Intent("action_theme_changed"));

        // Re-theming the running launcher needs both the launcher and the icon cache. Parts of the
        // launcher that are null are left out of the listener list.
        Launcher launcher = Launcher.getInstance();
        if (launcher != null && iconCache != null) {
            ArrayList<OnAppsChangedListener> listeners = new ArrayList<OnAppsChangedListener>();
            if (launcher.getWorkspace() != null) {
                listeners.add(launcher.getWorkspace());
            }
            if (launcher.getHotseat() != null) {
                listeners.add(launcher.getHotseat());
            }
            if (launcher.getAppsCustomizePagedView() != null) {
                listeners.add(launcher.getAppsCustomizePagedView());
            }
            new AppsFilter(listeners, new AppsSearchResult(iconCache)).start();
        }
    }
}
