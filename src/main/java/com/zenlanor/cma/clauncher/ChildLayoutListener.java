/*
 * On every FadeAnimator frame, places a child view at the position and size currently stored in
 * its cell layout params.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;

import com.zenlanor.cma.AnimatorUpdateCallback;
import com.zenlanor.cma.FadeAnimator;

final class ChildLayoutListener implements AnimatorUpdateCallback {
    final PagedViewCellLayout cellLayout;
    private final View childView;
    private final PagedViewCellLayout.LayoutParams cellParams;

    ChildLayoutListener(PagedViewCellLayout layt, View v, PagedViewCellLayout.LayoutParams lp) {
        super();
        this.cellLayout = layt;
        this.childView = v;
        this.cellParams = lp;
    }

    @Override
    public final void onAnimationUpdate(FadeAnimator animation) {
        // Right and bottom edges are origin plus size; x=10 with width=80 gives a right edge of
        // 90.
        this.childView.layout(this.cellParams.x, this.cellParams.y, this.cellParams.x + this.cellParams.width, this.cellParams.y + this.cellParams.height);
    }
}
