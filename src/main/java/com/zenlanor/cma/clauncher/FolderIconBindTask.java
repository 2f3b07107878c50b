/*
 * Runnable that asks the launcher held by the AppsCustomizePagedView to open the given folder
 * icon, wrapping the call so it can be posted.
 */
package com.zenlanor.cma.clauncher;

final class FolderIconBindTask implements Runnable {
    final AppsCustomizePagedView pagedView;
    private final FolderIcon icon;

    FolderIconBindTask(AppsCustomizePagedView appsCustomizePagedView, FolderIcon folderIcon) {
        pagedView = appsCustomizePagedView;
        icon = folderIcon;
    }

    @Override
    public final void run() {
        pagedView.mLauncher.openFolderIcon(icon);
    }
}
