package com.zenlanor.cma.clauncher;

import java.util.ArrayList;

/**
 * The model's list of installed launcher apps, plus the preset (category) folders of the drawer,
 * whose rows stay even when they run empty.
 */
public final class AppsList {
    /**
     * Every launcher activity installed, hidden ones and those in folders included.
     */
    public final ArrayList<AppInfo> data = new ArrayList<AppInfo>();

    final ArrayList<FolderInfoBase> folders = new ArrayList<FolderInfoBase>();

    /**
     * True when the folder is one of the preset folders the model keeps.
     */
    public final boolean hasFolder(FolderInfoBase folder) {
        // Reads hold the folders list's own lock, which any code changing folders must also hold.
        synchronized (this.folders) {
            return this.folders.contains(folder);
        }
    }

    /**
     * Returns the first app whose component matches, or null when none does. component must not be
     * null.
     */
    final AppInfo findApp(android.content.ComponentName component) {
        for (int i = 0; i < this.data.size(); i++) {
            AppInfo info = this.data.get(i);
            if (component.equals(info.componentName)) {
                return info;
            }
        }
        return null;
    }
}
