/*
 * Clears the menu's pending flag so that item clicks are accepted again.
 */
package com.zenlanor.cma.clauncher;

final class FolderMenuResetRunnable implements Runnable {
	final FolderMenu menu;

	FolderMenuResetRunnable(FolderMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void run() {
		menu.pending = false;
	}
}
