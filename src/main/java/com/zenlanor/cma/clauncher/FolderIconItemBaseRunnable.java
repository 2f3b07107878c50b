package com.zenlanor.cma.clauncher;

final class FolderIconItemBaseRunnable implements Runnable {
	final FolderIcon icon;
	private final TitledItemInfo item;

	FolderIconItemBaseRunnable(FolderIcon icon, TitledItemInfo item) {
		this.icon = icon;
		this.item = item;
	}

	@Override
	public final void run() {
		// Posting this defers adding the item so that it runs on a later pass of the queue.
		icon.addItem(item);
	}
}
