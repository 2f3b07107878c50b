/*
 * Actions the launcher menu hands to its owner when an entry is picked.
 */
package com.zenlanor.cma.clauncher.menu;

public interface MenuCallback {
    void openAddMenu();
    void openScreenManagement();
    void openThemes();
    void openWallpaper();
    void openDesktopSettings();
    void openPhoneSettings();
}
