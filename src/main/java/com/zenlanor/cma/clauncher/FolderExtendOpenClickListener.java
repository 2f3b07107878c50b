package com.zenlanor.cma.clauncher;

import android.view.View;

final class FolderExtendOpenClickListener implements View.OnClickListener {
	final FolderExtend folder;

	FolderExtendOpenClickListener(FolderExtend folder) {
		this.folder = folder;
	}

	@Override
	public final void onClick(View view) {
		// Opening the folder and closing it run the same toggle, so this listener and the close
		// listener behave the same way.
		FolderExtend.access$4700(folder);
	}
}
