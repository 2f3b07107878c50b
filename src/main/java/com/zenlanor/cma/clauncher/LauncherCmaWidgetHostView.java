/*
 * Widget view that detects long presses itself. A touch down posts a CmaLongPressChecker after the
 * system long-press timeout; touch up, cancel or cancelLongPress removes it. Once the checker has
 * performed a long click, the next event is intercepted from the child widget. It inflates its own
 * error layout and blocks focus from reaching its children.
 */
package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.cmawidget.CmaWidgetHostView;

public final class LauncherCmaWidgetHostView extends CmaWidgetHostView {
	private LayoutInflater inflater;
	private CmaLongPressChecker longPressChecker;

	public LauncherCmaWidgetHostView(Context context) {
		super(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	protected final View getErrorView() {
		return inflater.inflate(R.layout.appwidget_error, this, false);
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;

		// The checker sets hasPerformedLongPress. Intercepting once and then resetting it keeps
		// the child widget from also getting the gesture that caused the long click.
		if (hasPerformedLongPress) {
			intercept = true;
			hasPerformedLongPress = false;
		} else {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				hasPerformedLongPress = false;

				if (longPressChecker == null) {
					longPressChecker = new CmaLongPressChecker(this);
				}

				// Recorded before posting, so the checker can tell whether the view was detached
				// and re-attached before the timeout.
				longPressChecker.rememberAttachCount();
				postDelayed(longPressChecker,
						ViewConfiguration.getLongPressTimeout());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				hasPerformedLongPress = false;
				if (longPressChecker != null) {
					removeCallbacks(longPressChecker);
				}
				break;

			default:
				break;
			}
		}

		return intercept;
	}

	@Override
	public final void cancelLongPress() {
		super.cancelLongPress();
		hasPerformedLongPress = false;
		if (longPressChecker != null) {
			removeCallbacks(longPressChecker);
		}
	}

	@Override
	public final int getDescendantFocusability() {
		return ViewGroup.FOCUS_BLOCK_DESCENDANTS;
	}
}
