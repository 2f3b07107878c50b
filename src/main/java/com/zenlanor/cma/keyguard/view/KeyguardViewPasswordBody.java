/*
 * Lays out a keypad of square buttons in three columns, centred in the view. onMeasure derives the
 * gaps and a single button size from the view's size and stores the centring offsets. onLayout
 * then places each child in its row and column from those stored values, so it depends on
 * onMeasure having run first.
 */
package com.zenlanor.cma.keyguard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class KeyguardViewPasswordBody extends ViewGroup {
    
    private int horizontalGap;
    private int verticalGap;
    private int buttonWidth;
    private int buttonHeight;
    private int offsetX;
    private int offsetY;
    /**
     * Set only for a 240x320 display, where every TextView child gets text size 25.
     */
    private boolean smallScreen = false;

    public KeyguardViewPasswordBody(Context context, AttributeSet attrs) {
        super(context, attrs);
        int x = getResources().getDisplayMetrics().widthPixels;
        int y = getResources().getDisplayMetrics().heightPixels;
        if(x == 240 && y == 320) {
            smallScreen = true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        horizontalGap = (int) (0.088f * getMeasuredWidth());
        verticalGap = (int) (0.068f * getMeasuredHeight());
        buttonWidth = (int) (0.279f * getMeasuredWidth());
        buttonHeight = (int) (0.198f * getMeasuredHeight());
        // buttons are square, sized by the smaller of the two dimensions
        buttonWidth = buttonWidth >= buttonHeight ? buttonHeight : buttonWidth;
        buttonHeight = buttonWidth;

        int newWidthSpec = MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY);
        int newHeightSpec = MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(newWidthSpec, newHeightSpec);
            if(smallScreen && child instanceof TextView) {
                ((TextView)child).setTextSize(25);
            }
        }

        // Offsets centre a 3x4 grid; with the numbers above, offsetX = (1000 - 594 - 176) / 2 =
        // 115 and offsetY = (1000 - 792 - 204) / 2 = 2.
        offsetX = (getMeasuredWidth() - buttonWidth * 3 - horizontalGap * 2) / 2;
        offsetY = (getMeasuredHeight() - buttonWidth * 4 - verticalGap * 3) / 2;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = 0;
        int childTop = 0;
        int childRight = 0;
        int childBottom = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = (View) getChildAt(i);
            if (i == 9) {
                childLeft = offsetX;
                childTop = (verticalGap + buttonHeight) * 3 + offsetY;
                childRight = childLeft + buttonWidth;
                childBottom = childTop + buttonHeight;
            } else if (i == 10) {
                childLeft = (horizontalGap + buttonWidth) * 1 + offsetX;
                childTop = (verticalGap + buttonHeight) * 3 + offsetY;
                childRight = childLeft + buttonWidth;
                childBottom = childTop + buttonHeight;
            } else if (i == 11) {
                childLeft = (horizontalGap + buttonWidth) * 2 + offsetX;
                childTop = (verticalGap + buttonHeight) * 3 + offsetY;
                childRight = childLeft + buttonWidth;
                childBottom = childTop + buttonHeight;
            } else {
                int columnIndex = i % 3;
                int rowIndex = i / 3;
                childLeft = columnIndex * (horizontalGap + buttonWidth) + offsetX;
                childTop = rowIndex * (verticalGap + buttonHeight) + offsetY;
                childRight = childLeft + buttonWidth;
                childBottom = childTop + buttonHeight;
            }
            child.layout(childLeft, childTop, childRight, childBottom);
        }
    }
}
