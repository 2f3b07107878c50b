/*
 * Gesture listener that closes the folder on any single tap and returns true, so the tap counts as
 * handled.
 */
package com.zenlanor.cma.clauncher;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.umeng.analytics.MobclickAgent;

final class FolderTapListener extends GestureDetector.SimpleOnGestureListener {
    final Folder folder;

    private FolderTapListener(Folder folder) {
        this.folder = folder;
    }

    /**
     * The byte argument is ignored and only gives a second constructor signature.
     */
    FolderTapListener(Folder folder, byte b) {
        this(folder);
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        // The analytics event is sent only for the folder whose nativeTitle is "tool". A null
        // folderInfo skips the event, but the folder still closes.
        if (this.folder.folderInfo != null && "tool".equals(this.folder.folderInfo.nativeTitle)) {
            MobclickAgent.onEvent(((Folder) this.folder).getContext(), "icon_click_tool_folder_manager_cancel");
        }
        this.folder.launcher.closeFolder(this.folder);
        return true;
    }
}
