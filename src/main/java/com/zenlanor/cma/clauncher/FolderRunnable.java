/*
 * Opens the stored folder icon through the launcher's openFolderIcon when run, which lets the
 * opening be posted or delayed.
 */
package com.zenlanor.cma.clauncher;

final class FolderRunnable implements Runnable {
    final Launcher launcher;
    private final FolderIcon icon;

    FolderRunnable(Launcher launcher, FolderIcon folderIcon) {
        super();
        this.launcher = launcher;
        icon = folderIcon;
    }

    public final void run() {
        launcher.openFolderIcon(icon);
    }
}
