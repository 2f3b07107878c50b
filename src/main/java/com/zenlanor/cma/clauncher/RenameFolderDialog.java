/*
 * Builds the folder rename dialog and holds the state its listeners share. createDialog inflates
 * the layout, keeps the name field in nameInput and wires the cancel, negative, positive and show
 * listeners. The cancel, negative and positive listeners all end in dismiss. nameInput stays null
 * until createDialog runs.
 */
package com.zenlanor.cma.clauncher;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AlertDialogBuilder;

final class RenameFolderDialog {
    EditText nameInput;
    final Launcher launcher;

    private RenameFolderDialog(Launcher launcher) {
        this.launcher = launcher;
    }

    RenameFolderDialog(Launcher launcher, byte marker) {
        this(launcher);
    }

    final Dialog createDialog() {
        View layout = View.inflate(launcher, R.layout.rename_folder, null);
        nameInput = (EditText)layout.findViewById(R.id.folder_name);
        AlertDialogBuilder builder = new AlertDialogBuilder(launcher);
        builder.init();
        builder.setTitle(launcher.getString(R.string.rename_folder_title));
        builder.setCancelable(true);
        builder.setOnCancelListener(new RenameCancelListener(this));
        builder.setNegativeButton(launcher.getString(R.string.cancel_action), 
        		new RenameDismissClickListener(this));
        builder.setPositiveButton(launcher.getString(R.string.rename_action), 
        		new RenameConfirmClickListener(this));
        builder.setView(layout);
        Dialog dialog = builder.create();
        dialog.setOnShowListener(new RenameShowListener(this));
        return dialog;
    }

    final void dismiss() {
        launcher.dismissDialog(2);
        // Undoes the waiting flag that RenameShowListener sets and drops the folder being renamed.
        launcher.mWaitingForResult = false;
        launcher.mRenamingFolder = null;
    }
}
