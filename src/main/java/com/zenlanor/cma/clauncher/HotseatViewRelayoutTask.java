package com.zenlanor.cma.clauncher;

import android.view.View;

final class HotseatViewRelayoutTask implements Runnable {
	final Hotseat hotseat;
	private final View view;

	HotseatViewRelayoutTask(final Hotseat hotseat,
			final View view) {
		this.hotseat = hotseat;
		this.view = view;
	}

	@Override
	public final void run() {
		// The icons of the current workspace page bounce, then those of the hotseat except the
		// item's own (before Ice Cream Sandwich only).
		final CellLayout layout =
				this.hotseat.launcher.getWorkspace().getCurrentScreen();
		final ItemInfo shortcut = (ItemInfo) view.getTag();
		// A view with no tag is skipped. A tag that is not an ItemInfo throws ClassCastException.
		if (shortcut != null) {
			Hotseat.shakeOtherIcons(layout, -1, -1);
			Hotseat.shakeOtherIcons(	hotseat.customHotseat,
					shortcut.cellX,
					shortcut.cellY);
		}
	}
}
