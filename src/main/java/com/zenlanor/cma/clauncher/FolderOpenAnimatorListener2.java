/*
 * Listens to the folder open animation. At start it routes drops to the folder's scroll view,
 * fixes focus order and chooses the background: the folder drawable with a dim overlay, or a
 * lighter overlay with the original parent faded out. At the end it marks the folder open and lays
 * out the recommend area open or closed by its visibility.
 */
package com.zenlanor.cma.clauncher;

import com.zenlanor.cma.AnimatorCallbackAdapter;
import com.zenlanor.cma.AnimationWrapper;
import com.zenlanor.cma.DeviceUtils;

final class FolderOpenAnimatorListener2 extends AnimatorCallbackAdapter {
    final FolderExtend folder;
    private final int size;

    FolderOpenAnimatorListener2(FolderExtend fe, int size) {
        super();
        folder = fe;
        this.size = size;
    }

    @Override
    public final void onStart(AnimationWrapper animation) {
        folder.animating = true;
        // The scroll view is cast to DropTargetListener, so it must implement that interface.
        folder.dragController.setDropTargetListener((DropTargetListener) folder.scrollView);
        folder.updateFocusOrder();

        // With a drawable the darker dimColor is used; without one, dimColorLight.
        if (folder.backgroundDrawable != null) {
            folder.background.setBackgroundDrawable(folder.backgroundDrawable);
            folder.overlayView.setBackgroundColor(folder.dimColor);
        } else {
            folder.overlayView.setBackgroundColor(folder.dimColorLight);
        }

        if (folder.backgroundDrawable == null) {
            // isAnimating tells FolderCloseAnimatorListener to fade the parent back on close.
            folder.isAnimating = true;
            DeviceUtils.fadeView(folder.getContext(), folder.originalParent, false);
        }

        // The after-open step is scheduled, half of size milliseconds later, only when a drawable
        // exists.
        if (folder.backgroundDrawable != null) {
            folder.postDelayed(new FolderOpenEndRunnable(this), size / 2);
        }
    }

    @Override
    public final void onEnd(AnimationWrapper animation) {
        folder.animating = false;
        // Marks the folder open; the close listener sets this back to false and
        // FolderExtendHandler checks it before refreshing.
        folder.folderInfo.isAnimating = true;

        if (folder.recommendAdapter != null) {
            folder.recommendAdapter.notifyDataSetChanged();
        }

        // A visible recommend container is laid out open and its screen position updates the
        // title; a hidden one is laid out closed.
        if (folder.recommendContainer.isShown()) {
            FolderExtend.layoutRecommendOpen(folder);
            folder.recommendContainer.getLocationOnScreen(folder.screenLocation);
            FolderExtend.refreshTitleVisibility(folder, folder.screenLocation);
        } else {
            FolderExtend.layoutRecommendClosed(folder);
        }
    }
}
