/*
 * Moves the floating drag view vertically on each animator frame. It writes the animated integer
 * into the shared windowParams.y and pushes the params to the window manager.
 */
package com.zenlanor.cma;

/**
 * 刷新长按Item位置
 * 
 * 
 */
final class YPositionListener implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {
    final DragGridView gridView;

    YPositionListener(DragGridView gridview) {
        gridView = gridview;
    }

    public final void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator gen) {
        // Frames that arrive after dragView becomes null are ignored. The animator must produce
        // Integer values, or the cast throws.
        if (gridView.dragInfo.dragView != null) {
            gridView.windowParams.y = ((Integer) gen.getAnimatedValue()).intValue();
            gridView.windowManager.updateViewLayout(gridView.dragInfo.dragView, gridView.windowParams);
        }
    }
}
