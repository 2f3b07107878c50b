package com.zenlanor.cma.clauncher;

import com.zenlanor.cma.AnimatorUpdateCallback;
import com.zenlanor.cma.FadeAnimator;
import com.compat.view.ViewPropertyHelper;

/**
 * Same fade and slide as the open listener, driven by the close animator's values.
 */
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
        ViewPropertyHelper.setAlpha(folder, value);
        // size/2 is integer division, so an odd size loses half a pixel.
        ViewPropertyHelper.setTranslationX(folder, (1.0F - value) * (size / 2));
    }
}
