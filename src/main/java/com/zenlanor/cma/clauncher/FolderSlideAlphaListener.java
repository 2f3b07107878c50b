/*
 * Fades the folder's scroll view and edit container together to the animated value;
 * FolderCallbacks.onShow drives it from 0 to 1.
 */
package com.zenlanor.cma.clauncher;

import com.zenlanor.cma.AnimatorUpdateCallback;
import com.zenlanor.cma.FadeAnimator;
import com.nineoldandroids.view.ViewHelper;

final class FolderSlideAlphaListener implements AnimatorUpdateCallback {
    final FolderCallbacks parent;

    FolderSlideAlphaListener(FolderCallbacks parent) {
        this.parent = parent;
    }

    @Override
    public final void onAnimationUpdate(FadeAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        ViewHelper.setAlpha(parent.folder.scrollView, value);
        ViewHelper.setAlpha(parent.folder.editContainer, value);
    }
}
