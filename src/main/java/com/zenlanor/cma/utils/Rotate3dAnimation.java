package com.zenlanor.cma.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that rotates the view on the Y axis, with an optional translation on the Z axis (depth).
 */
public final class Rotate3dAnimation extends Animation {

    private final float fromDegrees;

    private final float toDegrees;

    private final float centerX;

    private final float pivotY;

    private final float depthZ;

    private final boolean reverse;

    private Camera camera;

    /**
     * Creates a rotation from 0 to 90 degrees around the given X center, without depth translation.
     * 
     * @param centerX the X center of the 3D rotation
     */
    public Rotate3dAnimation(float centerX) {
        this.fromDegrees = 0.0f;
        this.toDegrees = 90.0f;
        this.centerX = centerX;
        this.pivotY = 0.0f;
        this.depthZ = 0.0f;
        this.reverse = false;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Camera is created in initialize, so applyTransformation must not run before the
        // animation is initialized.
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = this.fromDegrees;
        // Linear sweep between the angles; with 0 to 90 and interpolatedTime 0.5 this gives 45
        // degrees.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;

        final float centerX = this.centerX;
        final float pivotY = this.pivotY;
        final Camera camera = this.camera;

        final Matrix matrix = t.getMatrix();

        // save/restore keeps the shared camera state from accumulating across frames.
        camera.save();
        if (reverse) {
            camera.translate(0.0f, 0.0f, depthZ * interpolatedTime);
        } else {
            camera.translate(0.0f, 0.0f, depthZ * (1.0f - interpolatedTime));
        }
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // Moves the pivot to centerX before rotating and back after, so the view turns about that
        // line instead of its left edge.
        matrix.preTranslate(-centerX, -0);
        matrix.postTranslate(centerX, 0);
    }
}
