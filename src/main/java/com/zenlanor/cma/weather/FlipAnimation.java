/*
 * Rotates a view about the X axis with a Camera while sliding it vertically. Each frame
 * interpolates the angle between fromDegrees and toDegrees, builds a rotation matrix, shifts its
 * axis to the pivot row, then adds a slide of pivotY scaled by progress. The framework calls
 * initialize before applyTransformation, and the Camera exists only after initialize.
 */
package com.zenlanor.cma.weather;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class FlipAnimation extends Animation {
    private final float fromDegrees;

    private final float toDegrees;

    private final float pivotX;

    private final float pivotY;

    private final float depth;

    private final boolean reverse;

    private Camera camera;

    public float offsetY;

    public FlipAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY, float depth,
            boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.depth = depth;
        this.reverse = reverse;
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
        final float fromDegrees = this.fromDegrees;
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;

        // offsetY is reset to pivotY on every frame, so a value assigned to it from outside is
        // overwritten.
        offsetY = pivotY;

        final float centerX = pivotX;
        final float centerY = pivotY;
        final Camera camera = this.camera;

        // 需要滑动的距离
        final float distance = reverse ? centerY * 2 : 0.0f;

        final Matrix matrix = transformation.getMatrix();

        // save and restore keep each frame's rotation from piling onto the previous one in the
        // shared Camera.
        camera.save();
        camera.rotateX(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // The Camera rotates about the origin, so translating by the pivot before and after moves
        // the axis to x = pivotX and y = distance (0 forward, 2·pivotY when reverse).
        matrix.preTranslate(-centerX, -distance);
        matrix.postTranslate(centerX, distance);

        // Example with pivotY 50: forward slides from 0 to +50 as time goes 0 to 1; reverse starts
        // at −50 and ends at 0.
        matrix.postTranslate(0.0f, reverse ? -offsetY * (1.0f - interpolatedTime) : offsetY
                * interpolatedTime);

    }
}
