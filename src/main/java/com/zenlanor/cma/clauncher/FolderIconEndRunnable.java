/*
 * Completes a deferred drop of an item at a given index into the folder icon, then clears the
 * icon's pending-drop and animating flags.
 */
package com.zenlanor.cma.clauncher;

final class FolderIconEndRunnable implements Runnable {
	final FolderIcon icon;
	private final ItemInfo info;
	private final int index;

	FolderIconEndRunnable(FolderIcon icon, ItemInfo info, int index) {
		this.icon = icon;
		this.info = info;
		this.index = index;
	}

	@Override
	public final void run() {
		this.icon.completeDrop(this.info, this.index);
		this.icon.pendingDrop = false;
		this.icon.animating = false;
	}
}
