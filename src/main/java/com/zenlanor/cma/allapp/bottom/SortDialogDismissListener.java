/*
 * As a dismiss listener, it sets the menu's sortDialog field to null whatever dialog is passed.
 */
package com.zenlanor.cma.allapp.bottom;

import android.content.DialogInterface;

/**
 * Forgets the sort dialog once it is dismissed.
 */
final class SortDialogDismissListener implements DialogInterface.OnDismissListener {

    final AllAppBottomMenu menu;

    SortDialogDismissListener(AllAppBottomMenu allAppBottomMenu) {
        this.menu = allAppBottomMenu;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        menu.sortDialog = null;
    }
}
