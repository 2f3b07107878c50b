/*
 * Listener for the folder's app selector. It keeps a count in the selector's title, and closes the
 * selector on cancel or confirm; on confirm it first passes the chosen apps to the folder.
 */
package com.zenlanor.cma.clauncher;

import java.util.ArrayList;

final class FolderNameCallback implements AppSelectListener {
    final Folder folder;
    private final String format;

    FolderNameCallback(Folder folder, String format) {
        this.folder = folder;
        this.format = format;
    }

    @Override
    public final void onCountChanged(int current, int total) {
        // format gets the current and total counts in that order. Example: "%d/%d" with 3 and 10
        // gives "3/10".
        String hint = String.format(this.format, new Object[]{Integer.valueOf(current), Integer.valueOf(total)});
        ((Folder) this.folder).selectAppList.setTitle(hint);
    }

    @Override
    public final void onCancel() {
        this.folder.dismissAppSelector();
    }

    @Override
    public final void onConfirm(ArrayList<AppInfo> appInfoArrayList) {
        // The folder is updated with the chosen apps before the selector is dismissed.
        this.folder.notifyItemsChanged(this.folder.folderInfo, appInfoArrayList);
        this.folder.dismissAppSelector();
    }
}
