/*
 * Clears the folder's menuPopup reference when that popup is dismissed.
 */
package com.zenlanor.cma.clauncher;

import android.widget.PopupWindow;

final class FolderPopupDismissListener implements PopupWindow.OnDismissListener {
    final FolderExtend folder;

    FolderPopupDismissListener(FolderExtend folder) {
        this.folder = folder;
    }

    @Override
    public final void onDismiss() {
        folder.menuPopup = null;
    }
}
