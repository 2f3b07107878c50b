/*
 * Folder action that moves items from the folder's originalCell to its currentTargetCell. Both are
 * read when perform runs, not when the action is built.
 */
package com.zenlanor.cma.clauncher;

final class FolderRelayoutCallback implements FolderAction {
    final Folder folder;

    FolderRelayoutCallback(Folder folder) {
        this.folder = folder;
    }

    @Override
    public final void perform() {
        Folder.moveItemsAcross(this.folder, ((Folder) this.folder).originalCell, ((Folder) this.folder).currentTargetCell);
    }
}
