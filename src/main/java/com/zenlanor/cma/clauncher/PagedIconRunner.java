/*
 * Deferred task that tells an app icon view to update its state to a stored index.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;

final class PagedIconRunner implements Runnable {
    final PagedCellGrid grid;
    /**
     * Must be a PagedViewIcon, because run casts it; any other view throws ClassCastException.
     */
    private final View icon;
    private final int index;

    PagedIconRunner(PagedCellGrid pred, View v, int i) {
        super();
        this.grid = pred;
        this.icon = v;
        this.index = i;
    }

    @Override
    public final void run() {
        ((PagedViewIcon)this.icon).updateState(this.index);
    }
}
