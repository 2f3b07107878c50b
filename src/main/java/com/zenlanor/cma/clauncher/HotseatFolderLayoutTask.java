package com.zenlanor.cma.clauncher;

final class HotseatFolderLayoutTask implements Runnable {
    final Hotseat hotseat;
    private final FolderIcon folderIcon;

    HotseatFolderLayoutTask(final Hotseat hotseat, final FolderIcon folderIcon) {
        this.hotseat = hotseat;
        this.folderIcon = folderIcon;
    }

    @Override
    public final void run() {
        // The icons of the current workspace page bounce, then those of the hotseat except the
        // folder's (before Ice Cream Sandwich only), so folderIcon.info must not be null.
        final CellLayout layout =
                this.hotseat.launcher.getWorkspace().getCurrentScreen();
        Hotseat.shakeOtherIcons(layout, -1, -1);
        Hotseat.shakeOtherIcons(hotseat.customHotseat, this.folderIcon.info.cellX,
                this.folderIcon.info.cellY);
    }
}
