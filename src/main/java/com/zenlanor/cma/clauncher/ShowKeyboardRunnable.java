package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows the soft keyboard for a SelectAppLayout's name field once it has the focus.
 */
final class ShowKeyboardRunnable implements Runnable {
    final SelectAppLayout layout;

    ShowKeyboardRunnable(SelectAppLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        InputMethodManager imm = (InputMethodManager) layout.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The cursor is made visible first so the field shows it while the keyboard opens.
        layout.folderNameEdit.setCursorVisible(true);
        // The keyboard appears only if folderNameEdit holds the focus when this runs.
        imm.showSoftInput(layout.folderNameEdit, 0);
    }
}
