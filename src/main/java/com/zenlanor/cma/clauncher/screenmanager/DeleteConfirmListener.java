package com.zenlanor.cma.clauncher.screenmanager;

import android.content.DialogInterface;
import android.view.View;

/**
 * "OK" of the delete-page confirmation: deletes the page of the thumbnail.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final ScreenManagerWorkspace workspace;
    private final View view;

    DeleteConfirmListener(ScreenManagerWorkspace workspace, View view) {
        this.workspace = workspace;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        workspace.deleteScreen(view);
    }
}
