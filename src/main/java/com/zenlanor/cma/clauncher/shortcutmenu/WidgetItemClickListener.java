/*
 * Handles type 3 menu entries. The battery guide entry opens the store page for the battery widget
 * package and asks the callback to show its guide; any other entry asks the launcher to add a
 * widget from its provider.
 */
package com.zenlanor.cma.clauncher.shortcutmenu;

import android.view.View;

final class WidgetItemClickListener implements View.OnClickListener {

    private MenuItem2 item;
    final ShortcutMenuController controller;

    public WidgetItemClickListener(ShortcutMenuController controller, MenuItem2 mi) {
        this.controller = controller;
        item = mi;
    }

    @Override
    public final void onClick(View v) {
        if (item.isBatteryGuide) {
            controller.openGooglePlay("com.zenlanor.cma.batterywidget");
            controller.callback.showBatteryWidgetGuide();
            return;
        }
        controller.launcher.addWidgetFromProvider(item.provider, v);
    }
}
