/*
 * Platform app widget view with its own long-press detection. Case 0 posts a
 * WidgetLongPressChecker2 after the system long-press timeout, and cases 1 and 3 remove it. Once
 * longPressTriggered is set, the next event is intercepted from the child widget. It inflates its
 * own error layout and reports a fixed focusability value.
 */
package com.zenlanor.cma.clauncher;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.cma.skylauncher.lite.R;

public final class LauncherWidgetHostView extends AppWidgetHostView {
	private LayoutInflater inflater;

	private WidgetLongPressChecker2 longPressChecker;
	
	/**
	 * Set by WidgetLongPressChecker2 after a successful long click; onInterceptTouchEvent reads
	 * and clears it, and cancelLongPress clears it too.
	 */
	boolean longPressTriggered;

	public LauncherWidgetHostView(Context context) {
		super(context);

		this.inflater = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	@Override
	protected final View getErrorView() {
		return this.inflater.inflate(R.layout.appwidget_error, this, false);
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;

		if (longPressTriggered) {
			intercept = true;
			longPressTriggered = false;
		} else {
			switch (ev.getAction()) {
			case 0:
				longPressTriggered = false;

				if (this.longPressChecker == null) {
					this.longPressChecker = new WidgetLongPressChecker2(this);
				}

				WidgetLongPressChecker2 p = this.longPressChecker;
				p.rememberAttachCount();
				postDelayed(this.longPressChecker,
						ViewConfiguration.getLongPressTimeout());
				break;
			case 1:
			case 3:
				this.longPressTriggered = false;
				if (this.longPressChecker != null) {
					removeCallbacks(this.longPressChecker);
				}
				break;
			case 2:
			default:
			}
		}

		return intercept;
	}

	@Override
	public final void cancelLongPress() {
		super.cancelLongPress();
		this.longPressTriggered = false;
		if (this.longPressChecker != null) {
			removeCallbacks(this.longPressChecker);
		}
	}

	@Override
	public final int getDescendantFocusability() {
		// Returns a constant, so setDescendantFocusability has no effect on the value this view
		// reports.
		return 393216;
	}

	/**
	 * Public, so that the long-press check can tell whether the view was re-attached.
	 */
	@Override
	public final int getWindowAttachCount() {
		return super.getWindowAttachCount();
	}
}
