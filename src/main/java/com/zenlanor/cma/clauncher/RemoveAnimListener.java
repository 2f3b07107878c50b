package com.zenlanor.cma.clauncher;

import android.view.animation.Animation;

/**
 * Ends the turn-away animation of an emptied folder's icon: the icon then leaves its cell layout.
 */
final class RemoveAnimListener implements Animation.AnimationListener {
    final Folder folder;
    private final CellLayout cellLayout;

    RemoveAnimListener(Folder folder, CellLayout cellLayout) {
        this.folder = folder;
        this.cellLayout = cellLayout;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Removed on the next frame: a view must not leave its parent inside its own animation
        // callback.
        cellLayout.post(new Runnable() {
            @Override
            public void run() {
                // folderIcon is read when this runs, a frame later, so it must still point at the
                // emptied folder's icon then.
                cellLayout.removeView(folder.folderIcon);
            }
        });
    }
}
