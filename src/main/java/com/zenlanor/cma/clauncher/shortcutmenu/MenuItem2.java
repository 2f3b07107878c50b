/*
 * Holds one shortcut-menu entry. The type picks the click handler: 0 is an action told apart by
 * titleRes, 1 is a built-in class, and 3 is a widget provider or the battery guide.
 */
package com.zenlanor.cma.clauncher.shortcutmenu;

import android.content.ComponentName;
import android.graphics.drawable.BitmapDrawable;

final class MenuItem2 {
    public int type;
    public Class<?> itemClass;
    public int iconRes;
    public int titleRes;
    public String title;
    public ComponentName provider;
    public BitmapDrawable preview;
    public boolean isBatteryGuide;

    final ShortcutMenuController controller;

    MenuItem2(ShortcutMenuController controller) {
        this.controller = controller;
    }
}
