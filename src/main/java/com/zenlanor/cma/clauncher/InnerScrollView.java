package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A scroll view inside another: while it can still scroll the way the finger moves, the outer
 * scroll view is kept from taking the gesture; at its edge the outer one scrolls on.
 */
public class InnerScrollView extends ScrollView {

    /** The outer scroll view; set by the screen that holds both. */
    ScrollView parentScrollView;
    private float lastY;

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
            // A new gesture bars the outer view at once, so the first moves reach this view before
            // the outer one can take them.
            setParentScrollable(false);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                // A finger moving down scrolls the content up (direction -1), and the reverse.
                int direction = y > lastY ? -1 : 1;
                lastY = y;
                // At the edge in the finger's direction the outer view may intercept again and
                // scroll on; a move back keeps the gesture here.
                setParentScrollable(!canScrollVertically(direction));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling frees the outer view, so its next gesture is not left
                // barred.
                setParentScrollable(true);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setParentScrollable(boolean scrollable) {
        // With no outer view set, nothing is barred.
        if (parentScrollView != null) {
            parentScrollView.requestDisallowInterceptTouchEvent(!scrollable);
        }
    }
}
