package com.zenlanor.cma.clauncher;

import android.view.View;

final class HotseatViewLayoutTask implements Runnable {
	final Hotseat hotseat;
	private final View view;

	HotseatViewLayoutTask(final Hotseat hotseat,
			final View view) {
		this.hotseat = hotseat;
		this.view = view;
	}

	@Override
	public final void run() {
		// The current workspace page gets -1, -1 first. After that, the hotseat reserves the
		// item's own cell.
		final CellLayout layout =
				this.hotseat.launcher.getWorkspace().getCurrentLayout();
		final ItemInfo shortcut = (ItemInfo) view.getTag();
		// A view with no tag is skipped. A tag that is not an ItemInfo throws ClassCastException.
		if (shortcut != null) {
			Hotseat.reserveCell(layout, -1, -1);
			Hotseat.reserveCell(	hotseat.cellLayout,
					shortcut.cellX,
					shortcut.cellY);
		}
	}
}
