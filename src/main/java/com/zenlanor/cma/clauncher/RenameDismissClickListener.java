/*
 * Negative-button handler that only runs RenameFolderDialog.dismiss, clearing the launcher's
 * rename state and waiting flag.
 */
package com.zenlanor.cma.clauncher;

import android.content.DialogInterface;

final class RenameDismissClickListener implements DialogInterface.OnClickListener {
    final RenameFolderDialog dialog;

    RenameDismissClickListener(RenameFolderDialog renameFolderDialog) {
        dialog = renameFolderDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}
