package com.zenlanor.cma.clauncher;

/**
 * Begins the folder's drag handling.
 */
final class FolderLayoutCallback implements FolderAction {
    final Folder folder;

    FolderLayoutCallback(Folder folder) {
        this.folder = folder;
    }

    @Override
    public final void perform() {
        this.folder.onDragStart();
    }
}
