package com.zenlanor.cma.clauncher;

final class FolderIconItemRunnable implements Runnable {
	final FolderIcon icon;
	private final ShortcutInfo item;

	FolderIconItemRunnable(FolderIcon icon, ShortcutInfo item) {
		this.icon = icon;
		this.item = item;
	}

	@Override
	public final void run() {
		// Posting this defers adding the item until the queue runs, so it happens after the
		// current layout or animation work.
		icon.addItem(item);
	}
}
