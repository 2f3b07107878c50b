/*
 * ScrollView that takes touches from its children only for drags judged at least as vertical as
 * horizontal, via a GestureDetector with ScrollGestureListener.
 */
package com.zenlanor.elegant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ThemeScrollView extends ScrollView {

    private GestureDetector gestureDetector;

    public ThemeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new ScrollGestureListener(this, (byte) 0));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Because of the short-circuit, the detector sees only events that ScrollView itself would
        // intercept.
        return super.onInterceptTouchEvent(event) && gestureDetector.onTouchEvent(event);
    }
}
