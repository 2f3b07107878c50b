/*
 * End callback for a CellLayout fade. When the fade ended at exactly 0, it clears the holder's
 * tag, which the bitmap listener reads as its bitmap.
 */
package com.zenlanor.cma.clauncher;

import com.zenlanor.cma.AnimationWrapper;
import com.zenlanor.cma.AnimatorCallbackAdapter;
import com.zenlanor.cma.FadeAnimator;

final class CellLayoutAnimatorAdapter extends AnimatorCallbackAdapter {
    final CellLayout layout;
    private final BitmapHolder holder;

    CellLayoutAnimatorAdapter(CellLayout celllayout, BitmapHolder holderbitmapinfo) {
        super();
        layout = celllayout;
        holder = holderbitmapinfo;
    }

    @Override
    public final void onEnd(AnimationWrapper animationwrapper) {
        // The animator must be a FadeAnimator with Float values; a fade that ends at any value
        // other than 0 keeps the tag.
        if (((Float) ((FadeAnimator) animationwrapper).getAnimatedValue()).floatValue() == 0.0F) {
            holder.setTag(null);
        }
    }
}
