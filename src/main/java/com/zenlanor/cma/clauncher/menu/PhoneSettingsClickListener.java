/*
 * Opens phone settings from the menu's settings row after starting a 600 ms fade-out of the menu;
 * taps while the menu animates are ignored.
 */
package com.zenlanor.cma.clauncher.menu;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class PhoneSettingsClickListener implements View.OnClickListener {

    final MenuController menu;

    PhoneSettingsClickListener(MenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        if (menu.animating) {
            return;
        }
        MobclickAgent.onEvent(menu.context, "menu_click_phone_settings");
        menu.hide(true, 600L);
        menu.callback.openPhoneSettings();
    }
}
