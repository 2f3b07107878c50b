package com.zenlanor.cma.clauncher;

/**
 * Closes the folder once a drag has stayed outside it (Folder.onDragStart).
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
