/*
 * Blends each page per frame as a * old + b * new, with b the animator's value and a = 1 - b, so b
 * = 0 keeps the old values and b = 1 reaches the new ones. The per-page arrays are handed in once
 * at construction and indexed by child position. Only scale, Y translation and background alpha
 * move; the X translation and the cell scale are left as they are.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;

import com.zenlanor.cma.AnimatorUpdateCallback;
import com.zenlanor.cma.FadeAnimator;

/**
 * Frames of unshrinking the pages: each page moves from its old translation, scale and background
 * alpha to the new ones.
 */
final class UnshrinkFrameListener implements AnimatorUpdateCallback {
    final Workspace workspace;
    private final int count;
    private final boolean honeycomb;
    private final float[] oldTranslationY;
    /**
     * Target scale for both axes, since each page is scaled evenly.
     */
    private final float[] newScaleY;
    private final float[] oldScaleY;
    private final float[] newTranslationY;
    private final float[] oldBackgroundAlpha;
    private final float[] newBackgroundAlpha;

    UnshrinkFrameListener(Workspace workspace, int count, boolean honeycomb, float[] oldTranslationY,
            float[] newScaleY, float[] oldScaleY, float[] newTranslationY, float[] oldBackgroundAlpha,
            float[] newBackgroundAlpha) {
        this.workspace = workspace;
        this.count = count;
        this.honeycomb = honeycomb;
        this.oldTranslationY = oldTranslationY;
        this.newScaleY = newScaleY;
        this.oldScaleY = oldScaleY;
        this.newTranslationY = newTranslationY;
        this.oldBackgroundAlpha = oldBackgroundAlpha;
        this.newBackgroundAlpha = newBackgroundAlpha;
    }

    @Override
    public final void onAnimationUpdate(FadeAnimator animator) {
        float b = ((Float) animator.getAnimatedValue()).floatValue();
        float a = 1.0f - b;
        // Bounded by both count and the live child count; each array must hold at least count
        // entries.
        for (int i = 0; i < count && i < workspace.getChildCount(); i++) {
            View v = workspace.getChildAt(i);
            if (!(v instanceof CellLayout)) {
                continue;
            }
            CellLayout cl = (CellLayout) v;
            float scale = a * oldScaleY[i] + b * newScaleY[i];
            cl.setScaleX(scale);
            cl.setScaleY(scale);
            cl.setTranslationY(a * oldTranslationY[i] + b * newTranslationY[i]);
            // From 0 to 1, a page's background alpha is 0.5 at b = 0.5.
            cl.setBackgroundAlpha(a * oldBackgroundAlpha[i] + b * newBackgroundAlpha[i]);
            // Without the honeycomb flag each page is also redrawn itself, besides the workspace
            // redraw below.
            if (!honeycomb) {
                cl.invalidate();
            }
        }
        workspace.invalidate();
    }
}
