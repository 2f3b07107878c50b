/*
 * Applies the edit look to the folder name field and OK button: background drawables, 10 dp
 * horizontal padding and a visible cursor.
 */
package com.zenlanor.cma.clauncher;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.DeviceUtils;

final class FolderEditTextStyleRunnable implements Runnable {
    final FolderExtend folder;

    FolderEditTextStyleRunnable(FolderExtend folder) {
        this.folder = folder;
    }

    @Override
    public final void run() {
        folder.nameEditText.setBackgroundResource(R.drawable.folder_edit_text_bg);
        folder.addButton.setBackgroundResource(R.drawable.folder_button_ok_selector);
        // 10 dp is converted to pixels for the current density; the vertical padding is set to 0.
        int padding = DeviceUtils.dipToPx(10);
        folder.nameEditText.setPadding(padding, 0, padding, 0);
        folder.nameEditText.setCursorVisible(true);
    }
}
