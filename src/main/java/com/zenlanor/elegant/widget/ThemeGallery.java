/*
 * Gallery with a depth effect: each child is shifted sideways and pushed back in proportion to its
 * normalized distance from the gallery's center. On API 15 and below the effect comes through
 * static transformations in getChildStaticTransformation, enabled in the constructors. Above 15,
 * drawChild concatenates a camera matrix onto the canvas and fades ImageView children through
 * nineoldandroids' ViewHelper. disableEffect returns both paths to default drawing. Each fling
 * becomes a single dpad key step, and scroll distances of 10 px or more are fixed at 20 px.
 */
package com.zenlanor.elegant.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

public class ThemeGallery extends Gallery {

    private Camera camera = new Camera();
    /**
     * Reused by drawChild for each child on API levels above 15; its contents are overwritten on
     * each call.
     */
    Matrix matrix = new Matrix();

    /**
     * Static-transformation alpha is alphaFactor minus the absolute offset: 1.5 in the center, 1.2
     * at offset 0.3 and 0.5 at the edges.
     */
    private float alphaFactor = 1.5f;

    /** When set, children are drawn without the 3D effect. */
    private boolean effectDisabled = false;

    public ThemeGallery(Context context) {
        super(context);
        // The field is still false here, so on API 15 or lower static transformations are enabled;
        // later calls to disableEffect do not turn them off.
        if (!effectDisabled) {
            if (Build.VERSION.SDK_INT <= 15) {
                this.setStaticTransformationsEnabled(true);
            }
        }
    }

    public ThemeGallery(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        if (!effectDisabled) {
            if (Build.VERSION.SDK_INT <= 15) {
                this.setStaticTransformationsEnabled(true);
            }
        }
    }

    public ThemeGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!effectDisabled) {
            if (Build.VERSION.SDK_INT <= 15) {
                this.setStaticTransformationsEnabled(true);
            }
        }
    }

    public final void disableEffect() {
        effectDisabled = true;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        if (effectDisabled) {
            return super.getChildStaticTransformation(child, t);
        } else if (Build.VERSION.SDK_INT > 15) {
            // No per-child transformation here; drawChild produces the effect at these API levels.
            return false; // back to default.
        } else {
            t.clear();
            t.setTransformationType(Transformation.TYPE_MATRIX);

            float offset = getNormalizedOffset(child);
            Camera onCamera = new Camera();
            onCamera.save();

            Matrix matrix = t.getMatrix();

            // Pre- and post-translation by half the size pivots the camera matrix about the
            // child's own center, since this matrix works in child coordinates.
            int halfHeight = child.getMeasuredHeight() >> 1;
            int halfWidth = child.getMeasuredWidth() >> 1;

            // Offset 0.5 moves the child 25 px to the left and 100 units away from the viewer; the
            // center child (offset 0) is untouched.
            onCamera.translate(-offset * 50, 0, Math.abs(offset) * 200);

            onCamera.getMatrix(matrix);

            matrix.preTranslate(-halfWidth, -halfHeight);
            matrix.postTranslate(halfWidth, halfHeight);

            onCamera.restore();

            t.setAlpha(alphaFactor - Math.abs(offset));

            return true;
        }
    }

    private float getNormalizedOffset(View child) {

        // 0.0f: child is in the center of the gallery.
        // The result is clamped to [-1.0f, 1.0f].

        int centerOfGallery =
                ((getWidth() - getPaddingLeft() - getPaddingRight()) >> 1) + getPaddingLeft();

        int centerOfChild = (child.getWidth() >> 1) + child.getLeft();

        int offset = centerOfChild - centerOfGallery;

        // Dividing by the center, padding included, normalizes distance. A 600 px gallery with no
        // padding has center 300; a child centered at 450 gives 150 / 300 = 0.5.
        float result = offset / (centerOfGallery * 1.0f);

        return Math.max(Math.min(result, 1.0f), -1.0f);

    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (effectDisabled) {
            return super.drawChild(canvas, child, drawingTime);
        } else if (Build.VERSION.SDK_INT > 15) {
            float offset = getNormalizedOffset(child);

            // Unlike the static path, the pivot here is in the gallery's coordinates, because the
            // matrix is applied to the gallery's canvas.
            int centerOfChild = (child.getLeft() + (child.getMeasuredWidth() >> 1));
            int halfHeight = child.getMeasuredHeight() >> 1;

            camera.save();

            // shift sideways and push back with the distance from the center
            camera.translate(-offset * 50, 0, Math.abs(offset) * 200);

            camera.getMatrix(matrix);

            // Restored at once so the shared camera does not add up translations from one child to
            // the next.
            camera.restore();

            matrix.preTranslate(-centerOfChild, -halfHeight);
            matrix.postTranslate(centerOfChild, halfHeight);

            if (child instanceof ImageView) {
                float alpha = 1 - Math.abs(offset);
                // fade side items, but not below 0.4
                com.nineoldandroids.view.ViewHelper.setAlpha(child, alpha < 0.4f ? 0.4f : alpha);
            }

            // Saving and restoring confines the matrix to this one child.
            int sc = canvas.save();
            canvas.concat(matrix);
            boolean more = super.drawChild(canvas, child, drawingTime);
            canvas.restoreToCount(sc);

            return more;
        } else {
            return super.drawChild(canvas, child, drawingTime);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int kEvent;
        // A finger moving right sends DPAD_LEFT, the previous item; each fling moves one item,
        // whatever its velocity.
        if (e2.getX() > e1.getX()) {
            kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        onKeyDown(kEvent, null);
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Distances under 10 px pass unchanged. Otherwise the distance becomes 20 when the finger
        // moves left (e1 right of e2) and -20 when it moves right, so fast drags scroll at a fixed
        // rate.
        return Math.abs(distanceX) < 10 ? super.onScroll(e1, e2, distanceX,
                distanceY) : (e1.getX() > e2.getX() ? super.onScroll(e1, e2, 20,
                distanceY) : super.onScroll(e1, e2, -20, distanceY));
    }
}
