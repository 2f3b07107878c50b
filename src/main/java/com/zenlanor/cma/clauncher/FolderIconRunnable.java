/*
 * Refreshes one folder icon when run by passing it to the static Launcher.updateFolderIcon, so the
 * update can be queued for later.
 */
package com.zenlanor.cma.clauncher;

final class FolderIconRunnable implements Runnable {
    final Launcher launcher;
    private final FolderIcon icon;

    FolderIconRunnable(Launcher launcher, FolderIcon folderIcon) {
        super();
        this.launcher = launcher;
        icon = folderIcon;
    }

    public final void run() {
        Launcher.updateFolderIcon(icon);
    }
}
