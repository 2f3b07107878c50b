/*
 * Drives a fade-and-slide on the folder view from an animator's updates. Each tick sets the
 * folder's alpha to the animated value and shifts it right in proportion to how far the value is
 * from 1.
 */
package com.zenlanor.cma.clauncher;

import com.zenlanor.cma.AnimatorUpdateCallback;
import com.zenlanor.cma.FadeAnimator;
import com.nineoldandroids.view.ViewHelper;

final class FolderAlphaListener implements AnimatorUpdateCallback {
    final FolderExtend folder;
    private final int size;

    FolderAlphaListener(FolderExtend folder, int size) {
        this.folder = folder;
        this.size = size;
    }

    @Override
    public final void onAnimationUpdate(FadeAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        ViewHelper.setAlpha(folder, value);
        // size / 2 is integer division, so an odd size loses its half pixel. With size 720 and
        // value 0.25 the offset is 0.75 * 360 = 270 px; at value 1 it is 0.
        ViewHelper.setTranslationX(folder, (1.0F - value) * (size / 2));
    }
}
