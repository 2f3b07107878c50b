/*
 * Tells a gesture detector whether a scroll on the switch scroll view is vertical. While
 * view.verticalScroll is true, each step judges it again: distanceX 5 with distanceY 12 keeps it
 * true, and distanceX 12 with distanceY 5 sets it false. Once the flag is false, this listener
 * never sets it back.
 */
package com.zenlanor.cma.clauncher.menu.switches;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    final SwitchScrollView view;

    ScrollGestureListener(SwitchScrollView switchScrollView) {
        super();
        view = switchScrollView;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {

        if (view.verticalScroll) {
            if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                view.verticalScroll = true;
            } else {
                view.verticalScroll = false;
            }
        }
        return view.verticalScroll;
    }

}
