package com.zenlanor.cma;

import com.cma.skylauncher.lite.R;

/**
 * The launcher menu's row titles, in click order: add, folders, screen management, themes,
 * wallpaper, desktop settings.
 */
public final class MenuResources {

    /**
     * The index in this array is the row's position, so reordering it changes what each click
     * reaches.
     */
    public static int[] menuItemTextIds = new int[] {
            R.string.menu_add,
            R.string.menu_folders,
            R.string.menu_screen_manage,
            R.string.menu_themes,
            R.string.menu_wallpaper,
            R.string.menu_desktop_settings
    };

    private MenuResources() {
    }
}
