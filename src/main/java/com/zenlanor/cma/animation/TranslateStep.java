package com.zenlanor.cma.animation;

import android.view.View;

/**
 * An animation step that translate a view during the animation step.
 * 
 */

public final class TranslateStep implements AnimationStep {
    private View view;
    private int distanceX;
    private int distanceY;

    /**
     * @param view
     *            The {@link View} to apply this animation step.
     * @param x
     *            Translate your X-axis offset as pixel.
     * @param y
     *            Translate your Y-axis offset as pixel.
     */

    public TranslateStep(View view, int x, int y) {
        this.view = view;
        distanceX = x;
        distanceY = y;
    }

    @Override
    public final void applyProgress(float p1) {
        // Offsets are proportional to progress, so with x 200 a progress of 0.25 moves the view 50
        // pixels.
        view.setTranslationX(distanceX * p1);
        view.setTranslationY(distanceY * p1);
    }

    @Override
    public final void reset() {
        // Translation applied in applyProgress is undone here.
        view.clearAnimation();
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }
}
