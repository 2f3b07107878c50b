/*
 * Shows the toast for a failed folder-background request, posted by
 * FolderBackgroundLoadCallback.onError.
 */
package com.zenlanor.cma.clauncher;

import android.widget.Toast;

import com.cma.skylauncher.lite.R;

final class FolderBackgroundToastRunnable implements Runnable {
    final FolderBackgroundLoadCallback callback;
    private final int errorCode;

    FolderBackgroundToastRunnable(FolderBackgroundLoadCallback callback, int errorCode) {
        this.callback = callback;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        // Code 3 selects the set-failed message; every other code selects the fetch-error message.
        int message = errorCode == 3 ? R.string.set_folder_bg_fail : R.string.get_folder_bg_error;
        // The toast is skipped once the background view is detached.
        if (callback.menu.folder.background.getParent() != null) {
            Toast.makeText(callback.menu.folder.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
