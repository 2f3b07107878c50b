package com.zenlanor.cma.clauncher;

import android.view.View;

final class FolderExtendCloseClickListener implements View.OnClickListener {
	final FolderExtend folder;

	FolderExtendCloseClickListener(FolderExtend folder) {
		this.folder = folder;
	}

	@Override
	public final void onClick(View view) {
		// Asks whether to close the recommendations, as the open listener does.
		FolderExtend.showCloseRecommendDialog(folder);
	}
}
