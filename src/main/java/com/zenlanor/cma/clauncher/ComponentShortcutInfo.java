/*
 * Item info that also carries the component name it targets.
 */
package com.zenlanor.cma.clauncher;

import android.content.ComponentName;

class ComponentShortcutInfo extends ItemInfo {
    ComponentName componentName;

    ComponentShortcutInfo() {
        super();
    }
}
