package com.zenlanor.cma.keyguard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zenlanor.cma.keyguard.KeyguardListener;
import com.zenlanor.cma.keyguard.KeyguardListener2;
import com.zenlanor.cma.keyguard.listener.CombinedListener;
import com.zenlanor.cma.keyguard.listener.NotificationCallback;

/**
 * Base keyguard view that forwards unlock requests and show/hide events to callbacks set from
 * outside. Subclasses supply the resume, reset and update behavior.
 */
public abstract class KeyguardViewBase extends FrameLayout implements CombinedListener, NotificationCallback, KeyguardListener2 {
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

	/**
	 * Does nothing until setUnlockCallback has supplied a listener, and the same applies to
	 * runAfterUnlock.
	 */
	public void goToUnlock(int type) {
		String msg = "go to unlock type = " + type;
		if (unlockCallback != null) {
			unlockCallback.goToUnlock(type);
		}
	}

	public final void runAfterUnlock(Runnable runnable) {
		if (unlockCallback != null) {
			unlockCallback.runAfterUnlock(runnable);
		}
	}

	@Override
	public final void onShow() {
		if (viewCallback != null) {
			viewCallback.onShow();
		}
	}

	@Override
	public final void onHide() {
		if (viewCallback != null) {
			viewCallback.onHide();
		}
	}

	public final void focusAndRefresh() {
		requestFocus();
		requestFocusFromTouch();
		requestLayout();
		// onResume runs after focus and layout are requested, so the subclass refresh sees a
		// focused view.
		onResume();
	}

	public final void refresh() {
		// Refreshing is a full reset in every subclass.
		resetState();
	}

}
