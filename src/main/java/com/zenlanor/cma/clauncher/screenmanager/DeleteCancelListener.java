package com.zenlanor.cma.clauncher.screenmanager;

import android.content.DialogInterface;

/**
 * "Cancel" of the delete-page confirmation: keeps the page.
 */
final class DeleteCancelListener implements DialogInterface.OnClickListener {
    final ScreenManagerWorkspace workspace;

    DeleteCancelListener(ScreenManagerWorkspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
