package com.zenlanor.cma.clauncher;

final class HotseatFolderRelayoutTask implements Runnable {
	final Hotseat hotseat;
	private final FolderIcon folderIcon;

	HotseatFolderRelayoutTask(final Hotseat hotseat, final FolderIcon folderIcon) {
		this.hotseat = hotseat;
		this.folderIcon = folderIcon;
	}

	@Override
	public final void run() {
		// The current workspace page gets -1, -1 first. After that, the hotseat reserves the
		// folder's cell, so folderIcon.info must not be null.
		final CellLayout layout =
				this.hotseat.launcher.getWorkspace().getCurrentLayout();
		Hotseat.reserveCell(layout, -1, -1);
		Hotseat.reserveCell(	hotseat.cellLayout,
				this.folderIcon.info.cellX,
				this.folderIcon.info.cellY);
	}
}
