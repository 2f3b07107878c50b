/*
 * Posted by AppCategoryManager.buildFolders once for each folder it creates. It binds that one
 * folder through the launcher callbacks, or does nothing if the callbacks are null.
 */
package com.zenlanor.cma.clauncher;

import java.util.ArrayList;

final class FolderAddedRunnable implements Runnable {
    final AppCategoryManager manager;
    private final LauncherCallbacks callback;
    private final ArrayList folderItems;
    private final int index;

    FolderAddedRunnable(AppCategoryManager appCategoryManager, LauncherCallbacks launcherCallbacks, ArrayList arrayList, int pos) {
        this.manager = appCategoryManager;
        this.callback = launcherCallbacks;
        this.folderItems = arrayList;
        this.index = pos;
    }

    @Override
    public final void run() {
        if (this.callback != null) {
            // The range index to index + 1 covers exactly one entry. The list is shared and keeps
            // growing in buildFolders, so it may hold later folders by run time; those are bound
            // by their own runnables.
            this.callback.bindItems(this.folderItems, this.index, this.index + 1);
        }
    }
}
