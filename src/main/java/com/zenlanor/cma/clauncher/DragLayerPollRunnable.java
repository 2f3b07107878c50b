/*
 * Blinks the drag layer's indicator on a 500 ms timer. The run count is kept in the folder's
 * hoverPage field, so the folder owns the state.
 */
package com.zenlanor.cma.clauncher;

final class DragLayerPollRunnable implements Runnable {
    final Folder folder;

    private DragLayerPollRunnable(Folder folder) {
        this.folder = folder;
    }

    /**
     * The byte argument is ignored; it only gives a second constructor signature.
     */
    DragLayerPollRunnable(Folder folder, byte b) {
        this(folder);
    }

    // Toggles the drag layer indicator, reposting itself until it has run four times
    @Override
    public final void run() {
        DragLayer dragLayer = this.folder.launcher.getDragLayer();
        if (!dragLayer.isIndicatorShown()) {
            dragLayer.showIndicator(2);
        } else {
            dragLayer.hideIndicator();
        }
        // Example: starting from hoverPage 0 with the indicator hidden, the four runs show, hide,
        // show and hide over 1.5 s, leaving it hidden. A hoverPage of 4 or more allows one run and
        // no repost.
        this.folder.hoverPage = this.folder.hoverPage + 1;
        if (this.folder.hoverPage < 4) {
            this.folder.postDelayed(this, 500L);
        }
    }
}
