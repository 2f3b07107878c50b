/*
 * Listens to the folder close animation. At start it marks the folder as animating, refreshes the
 * page indicator, fades the original parent back if needed and schedules the launcher's
 * after-close step. At the end it clears the animation flags, drops the background, finishes the
 * close and, for folders with flags 1, restores the page indicator and page switching.
 */
package com.zenlanor.cma.clauncher;

import com.zenlanor.cma.AnimatorCallbackAdapter;
import com.zenlanor.cma.AnimationWrapper;
import com.zenlanor.cma.DeviceUtils;

final class FolderCloseAnimatorListener extends AnimatorCallbackAdapter {
    final FolderExtend folder;
    private final int size;

    FolderCloseAnimatorListener(FolderExtend fe, int size) {
        folder = fe;
        this.size = size;
    }

    @Override
    public final void onStart(AnimationWrapper animation) {
        folder.animating = true;
        folder.launcher.getPageIndicator().refresh();

        // The parent is faded back in only when the open path faded it out (isAnimating) or when
        // needsHuaweiWorkaround() requires it; the 600 argument is used only when the wallpaper
        // background is not in use.
        if (folder.isAnimating || FolderExtend.needsHuaweiWorkaround()) {
            if (!folder.useWallpaperBackground) {
                DeviceUtils.fadeView(folder.getContext(), folder.originalParent, true, 600);
            } else {
                DeviceUtils.fadeView(folder.getContext(), folder.originalParent, true);
            }
            // Clearing isAnimating keeps the fade-in from running twice for one fade-out.
            folder.isAnimating = false;
        }

        // The launcher's after-close step runs half of size milliseconds after the start; for size
        // 400 that is 200 ms.
        folder.postDelayed(new FolderCloseEndRunnable(this), size / 2);
    }

    @Override
    public final void onEnd(AnimationWrapper animation) {
        // folderInfo.isAnimating is set true by the open listener's onEnd, so false here marks the
        // folder as no longer open, and the recommend handler stops refreshing icons.
        folder.folderInfo.isAnimating = false;
        folder.animating = false;
        folder.contentLayout.invalidate();
        folder.clearBackground();
        folder.onCloseComplete();

        boolean isFolder = folder.folderInfo.flags == 1;
        if (isFolder) {
            // The page indicator shows again only when handleEmptyFolder returns false.
            if (!folder.handleEmptyFolder()) {
                folder.launcher.getPageIndicator().showWithDelay(180);
            }
        }

        if (isFolder) {
            // Page switching goes back to whatever AppsCustomizePagedView allows, not simply to
            // enabled.
            folder.launcher.setPageSwitchEnabled(AppsCustomizePagedView.isPageSwitchAllowed());
        }

        FolderExtend.removeExposedItems(folder);
    }
}
