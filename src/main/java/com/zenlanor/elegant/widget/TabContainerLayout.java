package com.zenlanor.elegant.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The horizontal row inside TabPageIndicator that holds the tab views, styled by the tab style
 * attribute.
 */
class TabContainerLayout extends LinearLayout {

    public TabContainerLayout(Context context, int defStyleAttr) {
        // Attrs are null, so the look comes only from defStyleAttr.
        super(context, null, defStyleAttr);
    }
}
