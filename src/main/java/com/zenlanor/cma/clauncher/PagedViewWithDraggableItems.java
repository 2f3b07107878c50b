package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A PagedView whose items can be dragged out: a long press on an item starts a drag through
 * beginDragging, unless a page is moving or a drag has already started in this gesture.
 */
public abstract class PagedViewWithDraggableItems extends PagedView implements View.OnLongClickListener {
    /** True once a drag has started in the current gesture; a new touch clears it. */
    boolean mTouchSuppressed;
    /** Set when a drop from an emptied folder must still flush the pending changes. */
    boolean mForceFlush;

    public PagedViewWithDraggableItems(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts dragging v; returns whether the drag started. */
    protected boolean beginDragging(View v) {
        // Never drags by default; subclasses override this.
        return false;
    }

    private void handleTouchEvent(MotionEvent ev) {
        // The mask strips the pointer index bits; only the first finger down starts a new gesture.
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            mTouchSuppressed = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Cleared here too: a down aimed at a child passes through interception but may never
        // reach onTouchEvent.
        handleTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press counts only in touch mode, at rest, and once per gesture.
        if (!v.isInTouchMode() || nextPage != INVALID_PAGE || mTouchSuppressed) {
            return false;
        }
        // Set before beginDragging, so a second long press in the same gesture is ignored even
        // when the drag did not start.
        mTouchSuppressed = true;
        return beginDragging(v);
    }

    @Override
    protected void onPageBeginMoving() {
        super.onPageBeginMoving();
        // A page move ends the suppression, so a long press can drag again once the page has
        // settled.
        mTouchSuppressed = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A view that is attached again does not start with long presses ignored.
        mTouchSuppressed = false;
    }
}
