package com.zenlanor.cma.clauncher;

import android.view.View;

final class FolderExtendCloseClickListener implements View.OnClickListener {
	final FolderExtend folder;

	FolderExtendCloseClickListener(FolderExtend folder) {
		this.folder = folder;
	}

	@Override
	public final void onClick(View view) {
		// Runs the same toggle as the open listener, so a tap here and a tap on the open control
		// have the same effect.
		FolderExtend.access$4700(folder);
	}
}
