/*
 * Gesture callback for the detector inside ThemeScrollView, where its verdict decides
 * interception. onScroll is true when the vertical distance is at least the horizontal one, so a 5
 * by 5 move counts as vertical.
 */
package com.zenlanor.elegant.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Accepts scrolls that are at least as vertical as they are horizontal.
 */
final class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ThemeScrollView scrollView;

    private ScrollGestureListener(ThemeScrollView scrollView) {
        this.scrollView = scrollView;
    }

    ScrollGestureListener(ThemeScrollView scrollView, byte b) {
        this(scrollView);
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return Math.abs(distanceY) >= Math.abs(distanceX);
    }

}
