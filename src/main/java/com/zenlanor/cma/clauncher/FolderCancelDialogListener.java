/*
 * Closes the dialog when its button is clicked, with no other effect on the folder.
 */
package com.zenlanor.cma.clauncher;

import android.content.DialogInterface;

final class FolderCancelDialogListener implements DialogInterface.OnClickListener {
    final FolderExtend folder;

    FolderCancelDialogListener(FolderExtend folder) {
        this.folder = folder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
