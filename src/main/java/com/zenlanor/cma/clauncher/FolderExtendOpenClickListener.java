package com.zenlanor.cma.clauncher;

import android.view.View;

final class FolderExtendOpenClickListener implements View.OnClickListener {
	final FolderExtend folder;

	FolderExtendOpenClickListener(FolderExtend folder) {
		this.folder = folder;
	}

	@Override
	public final void onClick(View view) {
		// Asks whether to close the recommendations, as the close listener does.
		FolderExtend.showCloseRecommendDialog(folder);
	}
}
