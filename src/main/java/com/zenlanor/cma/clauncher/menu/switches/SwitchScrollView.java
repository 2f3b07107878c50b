/*
 * A ScrollView that shows every touch event to a gesture detector before handling it normally.
 */
package com.zenlanor.cma.clauncher.menu.switches;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that keeps track of whether the current scroll gesture is vertical.
 */
public class SwitchScrollView extends ScrollView {

    private int scrollOffset = 0;

    private Handler handler = new Handler();

    /**
     * The listener is given this view, and it sits in the same package, so it can reach the
     * package-visible fields below.
     */
    private GestureDetector gestureDetector = new GestureDetector(
            new ScrollGestureListener(this));

    int touchSlop = 10;

    boolean verticalScroll = true;

    public SwitchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector only observes. Its return value is ignored, so scrolling and child dispatch
        // go on as usual.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

}
