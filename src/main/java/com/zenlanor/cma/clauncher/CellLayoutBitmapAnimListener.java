/*
 * Per-frame callback for one bitmap of a CellLayout, chosen by `index`. It stores the animated
 * alpha in `mBitmapAlphas` and invalidates only that bitmap's rectangle.
 */
package com.zenlanor.cma.clauncher;

import android.graphics.Bitmap;

import com.zenlanor.cma.AnimatorUpdateCallback;
import com.zenlanor.cma.FadeAnimator;

final class CellLayoutBitmapAnimListener implements AnimatorUpdateCallback {
    final CellLayout layout;
    private final BitmapHolder holder;
    private final int index;

    CellLayoutBitmapAnimListener(CellLayout celllayout, BitmapHolder holderbitmapinfo, int i) {
        layout = celllayout;
        holder = holderbitmapinfo;
        index = i;
    }

    @Override
    public final void onAnimationUpdate(FadeAnimator floatanimator) {
        Bitmap bitmap = (Bitmap) holder.getTag();
        // A cleared tag means the bitmap is gone, so the animation is cancelled instead of
        // redrawing nothing.
        if (bitmap == null) {
            floatanimator.cancel();
            return;
        }
        layout.mBitmapAlphas[index] = (Float) floatanimator.getAnimatedValue();
        int i = layout.mBitmapPoints[index].x;
        int j = layout.mBitmapPoints[index].y;
        // For example, a 40x30 bitmap at point (100, 200) invalidates the area from 100,200 to
        // 140,230.
        layout.invalidate(i, j, bitmap.getWidth() + i, bitmap.getHeight() + j);
    }
}
