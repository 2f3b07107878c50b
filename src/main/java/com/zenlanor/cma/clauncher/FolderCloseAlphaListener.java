/*
 * Drives a fade-and-slide on the folder view from an animator's updates, setting alpha to the
 * animated value and shifting the view right by how far that value is from 1.
 */
package com.zenlanor.cma.clauncher;

import com.zenlanor.cma.AnimatorUpdateCallback;
import com.zenlanor.cma.FadeAnimator;
import com.nineoldandroids.view.ViewHelper;

final class FolderCloseAlphaListener implements AnimatorUpdateCallback {
    final FolderExtend folder;
    private final int size;

    FolderCloseAlphaListener(FolderExtend folder, int size) {
        this.folder = folder;
        this.size = size;
    }

    @Override
    public final void onAnimationUpdate(FadeAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        ViewHelper.setAlpha(folder, value);
        // size / 2 is integer division; with size 600 and value 0.5 the shift is 0.5 * 300 = 150
        // px.
        ViewHelper.setTranslationX(folder, (1.0F - value) * (size / 2));
    }
}
