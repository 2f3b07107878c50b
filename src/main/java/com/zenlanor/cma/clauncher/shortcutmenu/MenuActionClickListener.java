package com.zenlanor.cma.clauncher.shortcutmenu;

import android.view.View;

import com.cma.skylauncher.lite.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Handles the type-0 entries, which are told apart by their title resource ID.
 */
final class MenuActionClickListener implements View.OnClickListener {
    
    final ShortcutMenuController controller;
    private int titleRes;

    public MenuActionClickListener(ShortcutMenuController controller, int res) {
        this.controller = controller;
        titleRes = res;
    }

    @Override
    public final void onClick(View v) {
        // Ignore clicks that come within a second of the previous accepted one
        boolean intercept = false;
        long now = System.currentTimeMillis();
        // Math.abs also accepts clicks if the clock went backward by more than a second.
        if (Math.abs(now - controller.lastClickTime) > 1000) {
            // Only accepted clicks reset the timer, so rapid repeated taps do not keep extending
            // the block.
            controller.lastClickTime = now;
            intercept = false;
        } else {
            intercept = true; 
        }
        if (!intercept) {
            // Any other title resource does nothing. The last click time is shared with the
            // controller, so the block applies across all these actions.
            switch (titleRes) {
                case R.string.add_folder : {
                    MobclickAgent.onEvent(controller.context, "menu_add_folder");
                    controller.callback.addFolder();
                    break;
                }
                case R.string.add_system_widget: {
                    MobclickAgent.onEvent(controller.context, "menu_add_system_widget");
                    controller.callback.addSystemWidget();
                    break;
                }
                case R.string.add_system_shortcut : {
                    MobclickAgent.onEvent(controller.context, "menu_add_system_shortcut");
                    controller.callback.addSystemShortcut();
                    break;
                }
                case R.string.add_apps: {
                    MobclickAgent.onEvent(controller.context, "menu_add_apps");
                    controller.callback.addApps();
                    break;
                }
            }
        }
    }
}
