/*
 * When the rename dialog appears, marks the launcher as waiting for a result, focuses the name
 * field, then asks the input method to show the soft keyboard for that field.
 */
package com.zenlanor.cma.clauncher;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.content.Context;

final class RenameShowListener implements DialogInterface.OnShowListener {
	final RenameFolderDialog dialog;

	RenameShowListener(RenameFolderDialog renameFolderDialog) {
		dialog = renameFolderDialog;
	}

	@Override
	public final void onShow(DialogInterface dialogInterface) {
		dialog.launcher.mWaitingForResult = true;
		dialog.nameInput.requestFocus();
		((InputMethodManager) dialog.launcher
				.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(
				dialog.nameInput, 0);
	}
}
