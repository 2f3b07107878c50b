/*
 * Posted last on every buildFolders call. It tells the launcher callbacks that binding has
 * finished; null callbacks make it a no-op.
 */
package com.zenlanor.cma.clauncher;

final class FolderFinishRunnable implements Runnable {
    final AppCategoryManager manager;
    private final LauncherCallbacks callback;

    FolderFinishRunnable(AppCategoryManager appCategoryManager, LauncherCallbacks launcherCallbacks) {
        this.manager = appCategoryManager;
        this.callback = launcherCallbacks;
    }

    @Override
    public final void run() {
        if (this.callback != null) {
            this.callback.finishBindingItems();
        }
    }
}
