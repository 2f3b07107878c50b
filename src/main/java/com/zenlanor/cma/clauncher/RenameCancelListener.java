/*
 * Cancel listener that runs RenameFolderDialog.dismiss, so cancelling the dialog resets the
 * launcher's rename state as the cancel button does.
 */
package com.zenlanor.cma.clauncher;

import android.content.DialogInterface;

final class RenameCancelListener implements DialogInterface.OnCancelListener {
    final RenameFolderDialog dialog;

    RenameCancelListener(RenameFolderDialog renameFolderDialog) {
        this.dialog = renameFolderDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.dialog.dismiss();
    }
}
