/*
 * Handles the three-entry folder background menu: launcher wallpaper, recommended image and
 * gallery pick. Each choice logs an analytics event and then changes the folder's stored
 * background mode in bgStore, keyed by getBackgroundKey(). The launcher choice rebuilds the
 * background from the wallpaper, the recommend choice applies a cached bitmap at once or leaves it
 * to FolderBackgroundLoadCallback, and the gallery choice hands off to pickBackgroundImage().
 */
package com.zenlanor.cma.clauncher;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.zenlanor.cma.DeviceUtils;
import com.umeng.analytics.MobclickAgent;

final class FolderBackgroundMenuListener implements DialogInterface.OnClickListener {
    final FolderExtend folder;
    /**
     * The launcher entry is always at index 0; the other two indexes come from the caller, as the
     * menu's contents can vary.
     */
    private final int launcherOption = 0;
    private final int recommendOption;
    private final int galleryOption;

    FolderBackgroundMenuListener(FolderExtend folder, int recommendOption, int galleryOption) {
        this.folder = folder;
        this.recommendOption = recommendOption;
        this.galleryOption = galleryOption;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only the launcher branch reads the previous mode, to skip work when it is already -50.
        int previousType = folder.bgMode;

        if (which == launcherOption) {
            MobclickAgent.onEvent(folder.getContext(), "folder_menu_change_bg_launcher_bg");

            if (previousType != -50) {
                // The new mode is stored before the view is rebuilt, so later reads of the key
                // already see -50.
                folder.bgStore.putIntByKey(folder.getBackgroundKey(), -50);
                folder.clearBackground();
                folder.captureWallpaper();

                // If a drawable exists after capturing the wallpaper it is shown; otherwise the
                // original parent is faded instead, and isAnimating is set so the close listener
                // fades it back.
                if (folder.backgroundDrawable != null) {
                    folder.background.setBackgroundDrawable(folder.backgroundDrawable);
                } else {
                    if (folder.originalParent != null) {
                        folder.isAnimating = true;
                        DeviceUtils.fadeView(folder.getContext(), folder.originalParent, false, 0);
                    }
                }

                FolderExtend.deleteCustomBackground(folder);
            }
        } else if (which == recommendOption) {
            MobclickAgent.onEvent(folder.getContext(), "folder_menu_change_bg_recommend_bg");
            // Storing -51 first is what lets FolderBackgroundLoadCallback.onLoaded accept a bitmap
            // that arrives later.
            folder.bgStore.putIntByKey(folder.getBackgroundKey(), -51);

            FolderBackgroundLoadCallback callback = new FolderBackgroundLoadCallback(this);
            Bitmap bgBitmap = FolderExtend.requestFolderBackground(folder, folder.getBackgroundKey(), callback);

            // A non-null return is applied straight away; a null return leaves the callback to
            // apply the bitmap or report the error.
            if (bgBitmap != null) {
                folder.clearBackground();
                FolderExtend.deleteCustomBackground(folder);
                folder.backgroundDrawable = new ShadowBitmapDrawable(bgBitmap);
                folder.background.setBackgroundDrawable(folder.backgroundDrawable);
            }
        } else if (which == galleryOption) {
            MobclickAgent.onEvent(folder.getContext(), "folder_menu_change_bg_gallery_bg");
            folder.pickBackgroundImage();
        }
    }
}
