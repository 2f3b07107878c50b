/*
 * Provides an abstract lock-screen view that hands unlock requests to a KeyguardListener and
 * show/hide events to a CombinedListener. Each call does nothing while its callback is unset.
 * Subclasses supply onResume and resetState, which focusAndRefresh and refresh call. The remaining
 * lifecycle hooks do nothing unless overridden.
 */
package com.zenlanor.cma.keyguard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zenlanor.cma.keyguard.KeyguardListener;
import com.zenlanor.cma.keyguard.listener.CombinedListener;
import com.zenlanor.cma.keyguard.listener.NotificationCallback;

public abstract class KeyguardViewBase extends FrameLayout implements NotificationCallback {
	private KeyguardListener unlockCallback;
	private CombinedListener viewCallback;

	public KeyguardViewBase(Context context) {
		this(context, null);
	}

	public KeyguardViewBase(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KeyguardViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setUnlockCallback(KeyguardListener listener) {
		unlockCallback = listener;
	}

	public final void setViewCallback(CombinedListener listener) {
		viewCallback = listener;
	}

	public void goToUnlock(int type) {
		String msg = "go to unlock type = " + type;
		if (unlockCallback != null) {
			unlockCallback.goToUnlock(type);
		}
	}

	/**
	 * The runnable is dropped when no unlock callback is set.
	 */
	public final void runAfterUnlock(Runnable runnable) {
		if (unlockCallback != null) {
			unlockCallback.runAfterUnlock(runnable);
		}
	}

	public final void onShow() {
		if (viewCallback != null) {
			viewCallback.onShow();
		}
	}

	public final void onHide() {
		if (viewCallback != null) {
			viewCallback.onHide();
		}
	}

	/**
	 * Focus and a new layout are requested first; the subclass's onResume then updates its
	 * content.
	 */
	public final void focusAndRefresh() {
		requestFocus();
		requestFocusFromTouch();
		requestLayout();
		onResume();
	}

	/**
	 * Only resetState runs; nothing is shown or resumed here.
	 */
	public final void refresh() {
		resetState();
	}

	/**
	 * Brings the time, date and greeting up to date as the lock comes into view.
	 */
	public abstract void onResume();

	/**
	 * Puts the lock back in its first state.
	 */
	public abstract void resetState();

	public void updateGreeting() {
	}

	public void updateDate() {
	}

	/**
	 * @param visible true when the screen turns on
	 */
	public void onVisibilityChanged(boolean visible, int reason) {
	}

	/**
	 * The lock goes out of view (its activity pauses).
	 */
	public void onDetach() {
	}

	public void onAttach() {
	}

	public void onStopView() {
	}

	public void onHomeView() {
	}

	public void onDestroy() {
	}

}
