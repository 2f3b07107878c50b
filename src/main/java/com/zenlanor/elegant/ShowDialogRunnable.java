/*
 * Builds and shows the delete confirmation dialog for the preview activity. The activity is
 * registered as the confirm listener, so its onConfirm carries out the deletion.
 */
package com.zenlanor.elegant;

import com.zenlanor.elegant.widget.ThemeDialog;

final class ShowDialogRunnable implements Runnable {
	final ThemePreviewActivity activity;

	ShowDialogRunnable(ThemePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		ThemeDialog dialog = new ThemeDialog(activity);
		dialog.setConfirmListener(activity);
		dialog.setTitle(Strings.deleteDialogTitle);
		dialog.setMessage(Strings.deleteDialogMessage);
		dialog.show();
	}
}
