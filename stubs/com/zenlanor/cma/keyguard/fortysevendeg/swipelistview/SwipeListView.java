// A stand-in for the list view of the 47deg android-swipelistview library (Apache-2.0), which the
// app ships renamed under this package; no registry serves the library. It keeps the behaviour the
// app uses: a row dragged sideways past half the list's width, or flung sideways, is swiped out
// and reported to the listener; a shorter drag springs back.
package com.zenlanor.cma.keyguard.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows can be swiped out to either side.
 */
public class SwipeListView extends ListView {
    /**
     * The only swipe action here; the library also defines reveal, choice and none actions, which
     * this stub never performs.
     */
    public static final int SWIPE_ACTION_DISMISS = 1;

    private BaseSwipeListViewListener listener;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final long animationTime;

    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;
    private View downView;
    private boolean swiping;
    private VelocityTracker velocityTracker;

    /**
     * The attributes go only to ListView: this stub reads none of the library's own swipe
     * attributes (swipe mode, left and right actions, front and back view ids), so every row is
     * swiped out whole to either side, whereas the library configures each of these from XML.
     */
    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        animationTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        this.listener = listener;
    }

    /**
     * Puts every row that was moved back in place and drops a swipe in progress.
     */
    public void closeOpenedItems() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.animate().cancel();
            child.setTranslationX(0);
            child.setAlpha(1);
        }
        resetSwipe();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            startTracking(ev);
            break;
        case MotionEvent.ACTION_MOVE:
            if (checkSwipeStart(ev)) {
                return true;
            }
            break;
        default:
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (downView == null) {
            return super.onTouchEvent(ev);
        }
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }
        float deltaX = ev.getX() - downX;
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            if (!swiping && checkSwipeStart(ev)) {
                // the list stops scrolling once the row moves sideways
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            if (swiping) {
                downView.setTranslationX(deltaX);
                downView.setAlpha(Math.max(0f, 1f - Math.abs(deltaX) / getWidth()));
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
            if (swiping) {
                finishSwipe(deltaX);
                return true;
            }
            resetSwipe();
            break;
        case MotionEvent.ACTION_CANCEL:
            if (swiping) {
                animateBack(downView);
                resetSwipe();
                return true;
            }
            resetSwipe();
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    private void startTracking(MotionEvent ev) {
        resetSwipe();
        downX = ev.getX();
        downY = ev.getY();
        downPosition = pointToPosition((int) downX, (int) downY);
        if (downPosition != INVALID_POSITION) {
            downView = getChildAt(downPosition - getFirstVisiblePosition());
            velocityTracker = VelocityTracker.obtain();
            velocityTracker.addMovement(ev);
        }
    }

    /**
     * A horizontal move past the touch slop starts the swipe of the touched row.
     */
    private boolean checkSwipeStart(MotionEvent ev) {
        if (swiping || downView == null) {
            return swiping;
        }
        float deltaX = ev.getX() - downX;
        float deltaY = ev.getY() - downY;
        if (Math.abs(deltaX) > touchSlop && Math.abs(deltaX) > Math.abs(deltaY)) {
            swiping = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (listener != null) {
                listener.onStartOpen(downPosition, SWIPE_ACTION_DISMISS, deltaX > 0);
            }
        }
        return swiping;
    }

    private void finishSwipe(float deltaX) {
        boolean dismiss = Math.abs(deltaX) > getWidth() / 2;
        if (!dismiss && velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000);
            float velocityX = velocityTracker.getXVelocity();
            float velocityY = velocityTracker.getYVelocity();
            dismiss = Math.abs(velocityX) >= minFlingVelocity
                    && Math.abs(velocityX) <= maxFlingVelocity
                    && Math.abs(velocityY) < Math.abs(velocityX)
                    && (velocityX > 0) == (deltaX > 0);
        }
        final View view = downView;
        final int position = downPosition;
        if (dismiss) {
            view.animate().translationX(deltaX > 0 ? getWidth() : -getWidth()).alpha(0f)
                    .setDuration(animationTime).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // the row view is reused by the adapter
                            view.setTranslationX(0);
                            view.setAlpha(1);
                            if (listener != null) {
                                listener.onDismiss(new int[] { position });
                            }
                        }
                    });
        } else {
            animateBack(view);
        }
        resetSwipe();
    }

    private void animateBack(View view) {
        if (view != null) {
            view.animate().translationX(0).alpha(1f).setDuration(animationTime);
        }
    }

    private void resetSwipe() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        swiping = false;
        downView = null;
        downPosition = INVALID_POSITION;
    }
}
