/*
 * Moves the floating drag view sideways on each animator frame. It writes the animated integer
 * into the shared windowParams.x and reapplies the params through the window manager.
 */
package com.zenlanor.cma;

final class XPositionListener implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {
    final DragGridView gridView;

    XPositionListener(DragGridView gridview) {
        gridView = gridview;
    }

    public final void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator gen) {
        // Frames that arrive once dragView is null do nothing. The animated value must be an
        // Integer, or the cast throws.
        if (gridView.dragInfo.dragView != null) {
            gridView.windowParams.x = ((Integer) gen.getAnimatedValue()).intValue();
            gridView.windowManager.updateViewLayout(gridView.dragInfo.dragView, gridView.windowParams);
        }
    }
}
