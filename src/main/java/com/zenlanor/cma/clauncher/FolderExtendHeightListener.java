/*
 * On the first global layout, records the footer content's measured height as the folder's pending
 * offset, then unregisters itself so this happens only once.
 */
package com.zenlanor.cma.clauncher;

import android.view.ViewTreeObserver;

final class FolderExtendHeightListener implements
		ViewTreeObserver.OnGlobalLayoutListener {
	final FolderExtend folder;

	FolderExtendHeightListener(FolderExtend folder) {
		this.folder = folder;
	}

	@Override
	@SuppressWarnings("deprecation")
	public final void onGlobalLayout() {
		folder.pendingOffset = folder.footerContent.getHeight();
		folder.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
