/*
 * Password page hosted in a ViewPager: it pads itself in proportion to its measured size and
 * measures every child to exactly the space left inside that padding. Once input is handled, it
 * clears that input and switches the pager to page 1.
 */
package com.zenlanor.cma.keyguard.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewParent;

public class KeyguardViewPassword extends KeyguardViewPasswordFrame {
    
    KeyguardViewRoot root;
    
    public KeyguardViewPassword(Context context) {
        this(context, null);
    }
    
    public KeyguardViewPassword(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int paddingX = (int) (0.11f * getMeasuredWidth());
        int paddingTop = (int) (0.133f * getMeasuredHeight());
        int paddingBottom = (int) (0.068f * getMeasuredHeight());
        this.setPadding(paddingX, paddingTop, paddingX, paddingBottom);

        int newWidthSpec = MeasureSpec.makeMeasureSpec(this.getMeasuredWidth()
                - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int newHeightSpec = MeasureSpec.makeMeasureSpec(this.getMeasuredHeight()
                - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(newWidthSpec, newHeightSpec);
        }
    }
    
    public final void setRoot(KeyguardViewRoot root) {
        this.root = root;
    }
    
    /**
     * Acts only when a root is attached, posting ResetPasswordTask to run 150 ms later.
     */
    @Override
    final void onPasswordSet() {
        if(root != null) {
            this.postDelayed(new ResetPasswordTask(this), 150l);
        }
    }

    @Override
    final void notifyListener() {
        clearInputState();
        ViewParent parent = this.getParent();
        if(parent instanceof ViewPager) {
            ((ViewPager) parent).setCurrentItem(1, true);
        }
    }

    @Override
    final boolean isVerifyReady() {
        return false;
    }
}
