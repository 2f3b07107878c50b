/*
 * Routes taps on the menu list to launcher actions, logging an analytics event for each. Positions
 * count the empty header at 0, so 1 to 6 handle the first six rows, and the header and any other
 * position do nothing.
 */
package com.zenlanor.cma.clauncher.menu;

import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {

    final MenuController menu;

    MenuItemClickListener(MenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Taps during a show or hide animation are ignored.
        if (menu.animating) {
            return;
        }

        switch (position) {
            case 1:
                MobclickAgent.onEvent(menu.context, "menu_click_add");
                menu.callback.openAddMenu();
                break;
            case 2:
                MobclickAgent.onEvent(menu.context, "menu_click_folders");
                menu.launcher.startFolderSelection(new View[] { menu.menuContainer });
                break;
            case 3:
                MobclickAgent.onEvent(menu.context, "menu_click_screen_management");
                // Only screen management hides the menu before its callback, here with a 200 ms
                // fade; add and folders leave it shown.
                menu.hide(true, 200L);
                menu.callback.openScreenManagement();
                break;
            case 4:
                MobclickAgent.onEvent(menu.context, "menu_click_themes");
                // The flag is set before each of the themes, wallpaper and desktop settings
                // callbacks runs.
                menu.launcher.launchingFromMenu = true;
                menu.callback.openThemes();
                break;
            case 5:
                MobclickAgent.onEvent(menu.context, "menu_click_wallpaper");

                menu.launcher.launchingFromMenu = true;
                menu.callback.openWallpaper();

                break;
            case 6:
                MobclickAgent.onEvent(menu.context, "menu_click_desktop_settings");
                menu.launcher.launchingFromMenu = true;
                menu.callback.openDesktopSettings();
                break;
            default:
                break;
        }
    }
}
