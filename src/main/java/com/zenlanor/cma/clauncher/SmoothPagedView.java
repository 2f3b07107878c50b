/*
 * Extends PagedView with two scrolling modes. When mode is 1, snapping, page scrolling and
 * computeScroll defer to PagedView. Otherwise pages animate through a LayoutState-interpolated
 * Scroller, and drags ease toward the touch point. Exceptions thrown during touch handling are
 * swallowed.
 */
package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public abstract class SmoothPagedView extends PagedView {

	/**
	 * Negative, so exp(dt / SCROLL_TIME_CONSTANT) decays over time; a dt of 16 ms gives exactly
	 * 0.75.
	 */
	private static final float SCROLL_TIME_CONSTANT = (float) (0.016 / Math
			.log(0.75));
	private float maxVelocity;
	private float velocityFactor;

	private Interpolator interpolator;
	int mode;

	public SmoothPagedView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SmoothPagedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		usePagingTouchSlop = false;
		deferScrollUpdate = mode != 1;
	}

	@Override
	protected final void initScroller() {
		super.initScroller();
		mode = 1;
		if (mode == 0) {
			maxVelocity = 2500f;
			velocityFactor = 0.4f;
			interpolator = new LayoutState();
			scroller = new Scroller(getContext(), interpolator);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean flag = false;
		// Any exception from PagedView's handling is dropped, and the event is reported as not
		// handled.
		try {
			flag = super.onTouchEvent(ev);
		} catch (Exception e) {
		}
		return flag;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean flag = false;
		try {
			flag = super.onInterceptTouchEvent(ev);
		} catch (Exception e) {
		}
		return flag;
	}

	@Override
	protected final void snapToDestination() {
		if (mode == 1) {
			super.snapToDestination();
		} else {
			scrollToPage(getPageNearestToCenter(), 0);
		}
	}

	@Override
	protected final void scrollToPage(int whichPage, int velocity) {
		if (mode == 1) {
			super.scrollToPage(whichPage, velocity);
		} else {
			animateToPage(whichPage, true);
		}
	}

	private void animateToPage(int whichPage, boolean animated) {
		// The page is clamped to the existing children. Duration is (pages moved + 1) * 100 ms,
		// counting at least one page, and with xDist 0 another 100 ms is added, so a two-page move
		// takes 400 ms.
		whichPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));
		int durationIndex = Math.max(1, Math.abs(whichPage - mCurrentPage));
		int newX = getChildOffset(whichPage) - getRelativeChildOffset(whichPage) - unboundedScrollX;

		int duration = (durationIndex + 1) * 100;

		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}

		// Animated moves give LayoutState the page distance; non-animated moves clear it.
		if (animated) {
			LayoutState localLayoutState = (LayoutState) interpolator;
			localLayoutState.setDistance(durationIndex);
		} else {
			LayoutState localLayoutState1 = (LayoutState) interpolator;
			localLayoutState1.clearDistance();
		}

		int xDist = 0;
		int posNumber = Math.abs(xDist);
		if (posNumber > 0) {
			float distanceInScreens = (float) posNumber / maxVelocity;
			duration = (int) (duration / distanceInScreens * velocityFactor + duration);
		} else {
			duration += 100;
		}
		snapToPage(whichPage, newX, duration);
	}

	@Override
	protected final void snapToPage(int whichPage) {
		if (mode == 1) {
			super.snapToPage(whichPage);
		} else {
			animateToPage(whichPage, false);
		}
	}

	@Override
	public void computeScroll() {
		if (mode == 1) {
			super.computeScroll();
		} else {
			// Runs only while touchState is 1 and computeScrollHelper returns false. The scroll
			// moves from unboundedScrollX toward touchX by the decay factor times the gap, e.g. 75
			// px of a 100 px gap after 16 ms. Redrawing continues while the gap exceeds 1 px.
			if (!computeScrollHelper() && touchState == 1) {
				float currentTime = System.nanoTime() / 1E9F;
				float deltaTime = (float) (Math.exp(((float) (currentTime - smoothingTime) / SCROLL_TIME_CONSTANT)));
				float delta_x = touchX - unboundedScrollX;
				int sx = Math.round(deltaTime * delta_x + unboundedScrollX);
				scrollTo(sx, mScrollY);
				smoothingTime = currentTime;
				if (delta_x > 1.f || delta_x < -1.f) {
					invalidate();
				}
			}
		}
	}
}
