/*
 * Deferred task that tells a folder icon view to update its state to a stored index.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;

final class FolderIconRunner implements Runnable {
    final PagedCellGrid grid;
    /**
     * Must be a FolderIcon, because run casts it; any other view throws ClassCastException.
     */
    private final View folder;
    private final int index;

    FolderIconRunner(PagedCellGrid pred, View v, int i) {
        super();
        this.grid = pred;
        this.folder = v;
        this.index = i;
    }

    @Override
    public final void run() {
        ((FolderIcon)this.folder).updateState(this.index);
    }
}
