/*
 * Handles a tap on a recommendation row by posting a RecommendItemClickRunnable for that position
 * and view to the folder, to run 220 ms later.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;
import android.widget.AdapterView;

final class FolderExtendItemClickListener implements AdapterView.OnItemClickListener {
	final FolderExtend folder;

	FolderExtendItemClickListener(FolderExtend folder) {
		this.folder = folder;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		folder.postDelayed(
				new RecommendItemClickRunnable(this, position, view), 220L);
	}
}
