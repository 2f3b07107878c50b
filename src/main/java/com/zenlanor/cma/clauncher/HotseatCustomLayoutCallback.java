/*
 * Opens a folder in a hotseat layout with a scale animation. The animator is created once and kept
 * on the hotseat, so later calls reuse it.
 */
package com.zenlanor.cma.clauncher;

final class HotseatCustomLayoutCallback implements FolderAction {
    final Hotseat hotseat;
    CellLayout layout;
    int index;

    public HotseatCustomLayoutCallback(final Hotseat hotseat,
            final CustomHotseat layout, final int index) {
        this.hotseat = hotseat;
        this.layout = layout;
        this.index = index;
    }

    @Override
    public final void perform() {
        if (this.hotseat.folderAnimator == null) {
            this.hotseat.folderAnimator = new FolderIconScaleAnimator(this.hotseat.launcher, null);
        }
        // The animator is aimed at cell index and at the layout before animateOpen. It is then
        // registered with the layout, the layout is refreshed, and the hotseat switches to mode 1.
        this.hotseat.folderAnimator.setOffset(index, 0);
        this.hotseat.folderAnimator.setContainer(layout);
        this.hotseat.folderAnimator.animateOpen();
        layout.addAnimator(this.hotseat.folderAnimator);
        layout.refresh();
        this.hotseat.setMode(1);
    }
}
