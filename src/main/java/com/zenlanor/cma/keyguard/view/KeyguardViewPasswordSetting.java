/*
 * PIN pad for the settings screen. It hands its mode and outcomes to a ConfirmCallback; with no
 * callback set, it runs in check mode. It lays out its children inside padding proportional to its
 * own measured size.
 */
package com.zenlanor.cma.keyguard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zenlanor.cma.DeviceUtils;

public class KeyguardViewPasswordSetting extends KeyguardViewPasswordFrame {
    private ConfirmCallback callback;

    public KeyguardViewPasswordSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyguardViewPasswordSetting(final Context context) {
        this(context, null);
    }

	@Override
	final void onPasswordSet() {
		if (callback != null) {
			callback.onConfirm();
		}
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Padding is 11% of the width on each side, 2.7% of the height on top and 3.8% at the
        // bottom, plus the navigation bar height when one is needed. For example, 1080×1920 gives
        // 118, 51 and 72 px.
        int px = (int) (getMeasuredWidth() * 0.11f);
        int top = (int) (getMeasuredHeight() * 0.027f);
        int bottom = (int) (getMeasuredHeight() * 0.038f);
        if (DeviceUtils.needsSoftNavigationBar())
            bottom += DeviceUtils.getNavigationBarHeight(getContext());
        setPadding(px, top, px, bottom);

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Each child is then measured exactly to the space inside that padding, for example
            // 844 px wide for a 1080 px view.
            int widthMeasure = MeasureSpec
                    .makeMeasureSpec(getMeasuredWidth() - getPaddingLeft()
                            - getPaddingRight(), MeasureSpec.EXACTLY);

            int heightMeasure = MeasureSpec.makeMeasureSpec(
                    getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
                    MeasureSpec.EXACTLY);
            child.measure(widthMeasure, heightMeasure);
        }
    }

    @Override
    final void notifyListener() {
        if (callback != null) {
            callback.onCancel();
        }
    }

	@Override
	final boolean isVerifyReady() {
		// Without a callback this is false, so entries are checked against the stored password
		// instead of being set.
		return callback != null ? callback.isReady() : false;
	}

    public final void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

}
