/*
 * Receives the result of a recommended folder-background request started from the background menu.
 * An error posts a toast runnable to the folder view; a loaded bitmap becomes the folder's
 * shadowed background if the recommend choice is still in force.
 */
package com.zenlanor.cma.clauncher;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.cma.skylauncher.lite.R;

final class FolderBackgroundLoadCallback implements FolderImageCallback {
    final FolderBackgroundMenuListener menu;

    FolderBackgroundLoadCallback(FolderBackgroundMenuListener menu) {
        this.menu = menu;
    }

    @Override
    public final void onError(int code) {
        // Posting to the folder view queues the toast on that view's message queue instead of
        // showing it from the callback's own thread.
        menu.folder.post(new FolderBackgroundToastRunnable(this, code));
    }

    @Override
    public final void onLoaded(Bitmap bitmap) {
        // The menu wrote -51 before making the request, so a later choice that overwrote the key
        // makes this late bitmap be dropped.
        if (menu.folder.bgStore.getIntByKey(menu.folder.getBackgroundKey()) == -51) {
            FolderExtend.deleteCustomBackground(menu.folder);
            // A detached background view gets neither the toast nor the new drawable.
            if (menu.folder.background.getParent() != null) {
                Toast.makeText(menu.folder.getContext(), R.string.set_folder_bg_success, Toast.LENGTH_SHORT).show();
                menu.folder.clearBackground();
                menu.folder.backgroundDrawable = new ShadowBitmapDrawable(bitmap);
                menu.folder.background.setBackgroundDrawable(menu.folder.backgroundDrawable);
            }
        }
    }
}
