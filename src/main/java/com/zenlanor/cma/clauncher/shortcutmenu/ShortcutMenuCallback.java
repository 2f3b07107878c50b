/*
 * Actions the host performs for the menu's fixed action entries and the battery guide.
 */
package com.zenlanor.cma.clauncher.shortcutmenu;

public interface ShortcutMenuCallback {

    public void addSystemWidget();

    public void addSystemShortcut();

    public void addFolder();

    void addApps();

    void showBatteryWidgetGuide();
}
