/*
 * Scrolls its single child over a range from scrollOffset pixels above the content down to the
 * content's bottom, extended by maxPullDistance while a drag or pullRefreshing holds and a
 * ScrollListener may load. Every move, whether from a finger, the OverScroller or a layout pass,
 * goes through the overriding scrollTo, which clamps it and reports it through onScrollChanged.
 * onInterceptTouchEvent and onTouchEvent share dragging and lastMotionY. A release springs back
 * from the pull area or flings, and computeScroll steps that animation.
 */
package com.zenlanor.cma;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.zenlanor.cma.clauncher.ScrollListener;

/**
 * A ScrollView with an over-scroll area of scrollOffset pixels above its content (scroll positions
 * down to -scrollOffset), which an OnOverScrollListener follows, and a pull at its bottom for
 * loading more, which a ScrollListener drives (pullRefreshing holds the pulled position).
 */
public class OverScrollView extends ScrollView {

    /**
     * While true, the pull allowance below the content stays in the range and a release leaves the
     * position where it is instead of springing back.
     */
    public boolean pullRefreshing;
    /**
     * When false, drags move the content half the finger's distance and a release never flings.
     */
    public boolean scrollEnabled = true;
    /**
     * Height of the area above the content; scrollTo never goes above -scrollOffset.
     */
    public int scrollOffset;
    public int titleOffset;
    public boolean titleOffsetEnabled;

    private OnOverScrollListener overScrollListener;
    private ScrollListener scrollListener;
    private boolean loadDisabled;
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final int maxPullDistance;
    private float lastMotionY;
    /**
     * Set once a move passes the touch slop; while set, moves scroll and scrollTo admits the pull
     * area.
     */
    private boolean dragging;

    public OverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // How far the content may be pulled past its bottom: 80 dp.
        maxPullDistance = (int) (context.getResources().getDisplayMetrics().density * 80);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public final void setOverScrollListener(OnOverScrollListener listener) {
        this.overScrollListener = listener;
    }

    public final void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public final void setLoadDisabled(boolean disabled) {
        this.loadDisabled = disabled;
    }

    public final void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    /**
     * Makes room of the given height above the content and scrolls to its top.
     */
    public final void setOverScrollHeight(int height) {
        scrollOffset = height;
        // scrollOffset is set first so that scrollTo's top limit already equals -height and the
        // position lands exactly on it.
        scrollTo(getScrollX(), -height);
    }

    private int getMaxScrollY() {
        int max = 0;
        if (getChildCount() > 0) {
            // Child height minus the padded view height, never below zero; e.g. a 2000 px child in
            // an 800 px view without padding gives 1200, or 1250 with an enabled titleOffset of
            // 50.
            max = Math.max(0, getChildAt(0).getHeight()
                    - (getHeight() - getPaddingTop() - getPaddingBottom()));
        }
        if (titleOffsetEnabled) {
            max += titleOffset;
        }
        return max;
    }

    private boolean canPullAtBottom() {
        return scrollListener != null && !loadDisabled;
    }

    @Override
    public void scrollTo(int x, int y) {
        int top = -scrollOffset;
        int bottom = getMaxScrollY();
        // Example: scrollOffset 300, max 1200 and an 80 dp pull at density 2 give -300 to 1360
        // during a drag, so y 1500 becomes 1360 and y -400 becomes -300; outside a drag or pull
        // the bottom is 1200.
        if ((dragging || pullRefreshing) && canPullAtBottom()) {
            bottom += maxPullDistance;
        }
        if (y > bottom) {
            y = bottom;
        }
        if (y < top) {
            y = top;
        }
        // The fields are written directly so ScrollView's own clamping to 0 and its range is not
        // applied; nothing happens when the position is unchanged.
        if (x != mScrollX || y != mScrollY) {
            int oldX = mScrollX;
            int oldY = mScrollY;
            mScrollX = x;
            mScrollY = y;
            onScrollChanged(x, y, oldX, oldY);
            if (!awakenScrollBars()) {
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // ScrollView clamps the position to its own range on layout; the area above stays ours.
        int y = mScrollY;
        super.onLayout(changed, l, t, r, b);
        scrollTo(mScrollX, y);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (overScrollListener != null) {
            overScrollListener.onOverScroll(t, scrollOffset);
        }
    }

    @Override
    public void computeScroll() {
        // While this view's OverScroller runs, each frame moves through scrollTo so the limits
        // apply, and another frame is asked for.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        } else {
            super.computeScroll();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = ev.getY();
                // A down during a running animation stops it and is taken at once, so a touch
                // catches a fling.
                dragging = !scroller.isFinished();
                if (dragging) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getY() - lastMotionY) > touchSlop) {
                    dragging = true;
                    lastMotionY = ev.getY();
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastMotionY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                // Positive when the finger moves up, which scrolls the content down; e.g. last 500
                // and now 470 give 30, or 15 while scrolling is disabled.
                float delta = lastMotionY - y;
                if (!dragging && Math.abs(delta) > touchSlop) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    lastMotionY = y;
                    // While scrolling is held (a pull for more), the content follows at half speed.
                    if (!scrollEnabled) {
                        delta /= 2;
                    }
                    scrollTo(mScrollX, mScrollY + (int) delta);
                    // Reported on every move that leaves the position at or past the content's
                    // bottom, including inside the pull area.
                    if (scrollListener != null && mScrollY >= getMaxScrollY()) {
                        scrollListener.onScrollBottom();
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean wasDragging = dragging;
                dragging = false;
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (scrollListener != null) {
                    scrollListener.onScrollIdle();
                }
                int max = getMaxScrollY();
                // A release inside the pull area springs back to the bottom unless a load holds
                // it; otherwise a fast enough drag flings.
                if (mScrollY > max && !pullRefreshing) {
                    scroller.startScroll(mScrollX, mScrollY, 0, max - mScrollY);
                    postInvalidateOnAnimation();
                } else if (wasDragging && scrollEnabled && Math.abs(velocity) > minFlingVelocity) {
                    // The velocity is negated because a finger moving up gives a negative value
                    // but must scroll towards larger positions; the fling stays between the area's
                    // top and the content's bottom.
                    scroller.fling(mScrollX, mScrollY, 0, -velocity, 0, 0, -scrollOffset, max);
                    postInvalidateOnAnimation();
                }
                return true;
            }
            default:
                return super.onTouchEvent(ev);
        }
    }
}
