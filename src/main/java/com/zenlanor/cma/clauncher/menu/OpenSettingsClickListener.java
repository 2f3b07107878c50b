package com.zenlanor.cma.clauncher.menu;

import android.view.View;

/**
 * The quick-settings "phone settings" row: opens the system settings.
 */
final class OpenSettingsClickListener implements View.OnClickListener {

    final SettingsShortcutMenu menu;

    OpenSettingsClickListener(SettingsShortcutMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is ignored; any click on the row opens the settings.
        SettingsShortcutMenu.openSystemSettings(menu);
    }
}
