/*
 * Adds a built-in entry to the launcher when its menu view is clicked. Subclasses of
 * LauncherItemBase are added as a widget by class name, and any other class becomes a
 * ComponentName in the controller's context and is added as an item.
 */
package com.zenlanor.cma.clauncher.shortcutmenu;

import android.content.ComponentName;
import android.view.View;

import com.zenlanor.cma.clauncher.LauncherItemBase;

final class ComponentItemClickListener implements View.OnClickListener {

    final ShortcutMenuController controller;
    private Class<?> itemClass;

    public ComponentItemClickListener(ShortcutMenuController controller, Class<?> cls) {
        this.controller = controller;
        itemClass = cls;
    }

    @Override
    public final void onClick(View view) {
        try {
            if (LauncherItemBase.class.isAssignableFrom(itemClass)) {
                controller.launcher.addBuiltinWidget(itemClass.getName(), view);
            } else {
                ComponentName cn = new ComponentName(controller.context, itemClass);
                controller.launcher.addBuiltinItem(cn, view);
            }
        } catch (Exception e) {
            // An exception from either add call is printed and not rethrown.
            e.printStackTrace();
        }
    }
}
