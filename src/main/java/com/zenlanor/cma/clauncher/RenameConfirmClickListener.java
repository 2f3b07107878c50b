/*
 * Positive-button handler of the folder rename dialog. A non-empty name is set on the folder from
 * Launcher.sFolders and saved to the database. It is then shown either by reloading the model or
 * by relabelling the folder icon on the workspace. An empty name changes nothing, and the dialog
 * is dismissed in every case.
 */
package com.zenlanor.cma.clauncher;

import android.content.DialogInterface;
import android.text.TextUtils;

final class RenameConfirmClickListener implements
		DialogInterface.OnClickListener {
	final RenameFolderDialog dialog;

	RenameConfirmClickListener(RenameFolderDialog renameFolderDialog) {
		dialog = renameFolderDialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		String name = dialog.nameInput.getText().toString();
		boolean isEmpty = TextUtils.isEmpty(name);
		if (!isEmpty) {
			// Looks the folder up again by id, so the new title is set on the instance kept in
			// Launcher.sFolders.
			dialog.launcher.mRenamingFolder = Launcher.sFolders
					.get(dialog.launcher.mRenamingFolder.itemId);
			dialog.launcher.mRenamingFolder.title = name;
			AppComparators.updateItemInDatabase(dialog.launcher, dialog.launcher.mRenamingFolder);
			if (dialog.launcher.mRenamingEnabled) {
				Launcher.prepareReload();
				dialog.launcher.mModel
						.startLoader(dialog.launcher, false);
			} else {
				FolderIcon folderIcon = (FolderIcon) dialog.launcher.workspace
						.findViewForTag(dialog.launcher.mRenamingFolder);
				// A folder icon already on the workspace only needs its label set and a relayout;
				// otherwise the model reloads.
				if (folderIcon != null) {
					folderIcon.onTitleChanged(name);
					dialog.launcher.getWorkspace().requestLayout();
				} else {
					Launcher.prepareReload();
					dialog.launcher.setWorkspaceLocked(true);

					dialog.launcher.mModel.startLoader(dialog.launcher, false);
				}
			}
		}
		dialog.dismiss();
	}
}
