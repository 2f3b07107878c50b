/*
 * Blends each page per frame as a * start + b * target, with b the animator's value and a = 1 - b,
 * so b = 0 gives the start values and b = 1 the targets. The per-page arrays are passed in once
 * and indexed by child position. The shrink state is read from the workspace on every frame, so
 * the background's end alpha follows a state change made during the animation.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;

import com.zenlanor.cma.AnimatorUpdateCallback;
import com.zenlanor.cma.FadeAnimator;

/**
 * Frames of shrinking the pages: each page scales from its start scale to Workspace.shrinkScale,
 * moves from its start translation to its target height, fades its background in (out for the
 * hidden bottom state) and brings its cells to their target scale.
 */
final class ShrinkFrameListener implements AnimatorUpdateCallback {
    final Workspace workspace;
    private final int count;
    private final boolean honeycomb;
    /**
     * Start scale for both axes, since each page is scaled evenly.
     */
    private final float[] fromScaleY;
    private final float[] toTranslationY;
    private final float[] fromTranslationX;
    private final float[] fromTranslationY;
    private final float[] fromBackgroundAlpha;
    private final float[] toCellScale;

    ShrinkFrameListener(Workspace workspace, int count, boolean honeycomb, float[] fromScaleY,
            float[] toTranslationY, float[] fromTranslationX, float[] fromTranslationY,
            float[] fromBackgroundAlpha, float[] toCellScale) {
        this.workspace = workspace;
        this.count = count;
        this.honeycomb = honeycomb;
        this.fromScaleY = fromScaleY;
        this.toTranslationY = toTranslationY;
        this.fromTranslationX = fromTranslationX;
        this.fromTranslationY = fromTranslationY;
        this.fromBackgroundAlpha = fromBackgroundAlpha;
        this.toCellScale = toCellScale;
    }

    @Override
    public final void onAnimationUpdate(FadeAnimator animator) {
        float b = ((Float) animator.getAnimatedValue()).floatValue();
        float a = 1.0f - b;
        // In BOTTOM_HIDDEN the background fades toward 0: from a start alpha of 1.0 at b = 0.25 it
        // is 0.75.
        float finalAlpha = workspace.shrinkState == ShrinkState.BOTTOM_HIDDEN ? 0.0f : 1.0f;
        // Bounded by both count and the live child count, so pages removed mid-animation are not
        // read; each array must hold at least count entries.
        for (int i = 0; i < count && i < workspace.getChildCount(); i++) {
            View v = workspace.getChildAt(i);
            if (!(v instanceof CellLayout)) {
                continue;
            }
            CellLayout cl = (CellLayout) v;
            float scale = a * fromScaleY[i] + b * Workspace.shrinkScale;
            cl.setScaleX(scale);
            cl.setScaleY(scale);
            // The X translation is held at its start value rather than blended.
            cl.setTranslationX(fromTranslationX[i]);
            cl.setTranslationY(a * fromTranslationY[i] + b * toTranslationY[i]);
            cl.setBackgroundAlpha(a * fromBackgroundAlpha[i] + b * finalAlpha);
            // The cell scale always starts at 1: with a target of 0.8 it is 0.9 at b = 0.5.
            cl.setCellScale(a + b * toCellScale[i]);
            // Without the honeycomb flag each page is also redrawn itself, besides the workspace
            // redraw below.
            if (!honeycomb) {
                cl.invalidate();
            }
        }
        workspace.invalidate();
    }
}
