package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * The pull-to-load footer under a folder's recommendations (recommend_footerview). State 0 is at
 * rest, 1 ready to load, 2 loading (a spinner shows instead of its content).
 */
public class FooterView extends LinearLayout {

    private int state;
    private ProgressBar spinner;
    private final Rect visibleRect = new Rect();

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the inflated children, so the spinner is the last child.
        spinner = new ProgressBar(getContext());
        spinner.setIndeterminate(true);
        spinner.setVisibility(View.GONE);
        addView(spinner, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
    }

    public final int getState() {
        return state;
    }

    public final void setState(int state) {
        this.state = state;
        // Only state 2 swaps the content for the spinner; states 0 and 1 look the same here.
        boolean loading = state == 2;
        // Children added later follow the state only on the next setState.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == spinner) {
                child.setVisibility(loading ? View.VISIBLE : View.GONE);
            } else {
                child.setVisibility(loading ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * How many pixels of the footer show on screen now.
     */
    public final int getScrollOffset() {
        // 0 when no part shows. visibleRect is reused rather than made on each call.
        return getLocalVisibleRect(visibleRect) ? visibleRect.height() : 0;
    }
}
