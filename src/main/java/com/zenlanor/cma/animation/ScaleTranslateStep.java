package com.zenlanor.cma.animation;

import android.view.View;

/**
 * Scale and translate the view during the animation.
 * 
 */

public final class ScaleTranslateStep implements AnimationStep {
    private float baseScaleX;
    private float baseScaleY;
    private float deltaScaleX;
    private float deltaScaleY;
    private int translateX;
    private int translateY;
    @SuppressWarnings("unused")
	private int pivotX;
    @SuppressWarnings("unused")
	private int pivotY;
    private View view;

    /**
     * @param view
     *            The {@link View} to apply this animation step.
     * @param toScaleX
     *            Scale as the value of x-axis.
     * @param toScaleY
     *            Scale as the value of y-axis.
     * @param toX
     *            Translate X-axis offset as pixel.
     * @param toY
     *            Translate Y-axis offset as pixel.
     * @param pivotX
     *            The x-coordinate of the scaling pivot, in pixels (stored only;
     *            scaling pivots at the top left corner)
     * @param pivotY
     *            The y-coordinate of the scaling pivot, in pixels (stored only;
     *            scaling pivots at the top left corner)
     */
    public ScaleTranslateStep(View view, float toScaleX, float toScaleY, int toX, int toY, int pivotX, int pivotY) {
        this.view = view;
        baseScaleX = 1f;
        baseScaleY = 1f;
        // Stored as a delta from 1 so progress 0 gives scale 1 and progress 1 gives the target;
        // with toScaleX 0.5 and progress 0.5 the scale is 0.75.
        deltaScaleX = toScaleX - 1f;
        deltaScaleY = toScaleY - 1f;
        translateX = toX;
        translateY = toY;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    public final void applyProgress(float progress) {
        final float testScaleX = baseScaleX + deltaScaleX * progress;
        final float testScaleY = baseScaleY + deltaScaleY * progress;
        // The pivot is forced to the top-left corner on every frame, so the stored pivotX and
        // pivotY have no effect.
        view.setPivotX(0f);
        view.setPivotY(0f);
        view.setScaleX(testScaleX);
        view.setScaleY(testScaleY);
        // Translation scales linearly with progress; with toX 100 and progress 0.3 the view shifts
        // 30 pixels.
        view.setTranslationX(translateX * progress);
        view.setTranslationY(translateY * progress);
        view.invalidate();
    }

    @Override
    public final void reset() {
        // Scale and translation set by applyProgress are undone here.
        view.clearAnimation();
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }
}
