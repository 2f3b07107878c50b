package com.zenlanor.cma.clauncher;

import android.content.Context;

import com.zenlanor.cma.theme.ThemeManager;
import com.zenlanor.cma.theme.ThemeResource;

/**
 * Which icon style the home screen's animated items use: under a theme of its own they show the
 * theme-styled static icon instead of their animation.
 */
public final class IconStyleSettings {
    private static IconStyleSettings instance;

    private IconStyleSettings() {
    }

    /**
     * One instance for the whole process; the context is not kept.
     */
    public static synchronized IconStyleSettings getInstance(Context context) {
        if (instance == null) {
            instance = new IconStyleSettings();
        }
        return instance;
    }

    /**
     * True while a theme other than the default one is in force.
     */
    public boolean useStaticIcon() {
        ThemeResource theme = ThemeManager.getCurrentTheme();
        // When there is no current theme it counts as the default, and the animated icons stay.
        return theme != null && !theme.isDefaultTheme();
    }
}
