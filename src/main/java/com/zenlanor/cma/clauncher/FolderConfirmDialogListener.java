/*
 * On confirmation, hides the folder's recommend area, turns the recommend setting off and closes
 * the dialog.
 */
package com.zenlanor.cma.clauncher;

import android.content.DialogInterface;

final class FolderConfirmDialogListener implements DialogInterface.OnClickListener {
    final FolderExtend folder;

    FolderConfirmDialogListener(FolderExtend folder) {
        this.folder = folder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        folder.hideRecommend();
        folder.appConfig.setFolderAppsRecommend(false);
        dialog.dismiss();
    }
}
