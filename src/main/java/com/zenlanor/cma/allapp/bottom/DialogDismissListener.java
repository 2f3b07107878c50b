/*
 * Resets the menu's smartDialog to null on dismiss, so later dismiss calls skip it.
 */
package com.zenlanor.cma.allapp.bottom;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {

    final AllAppBottomMenu menu;

    DialogDismissListener(AllAppBottomMenu allAppBottomMenu) {
        this.menu = allAppBottomMenu;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        menu.smartDialog = null;
    }
}
