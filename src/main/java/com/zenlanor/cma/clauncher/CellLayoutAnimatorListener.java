/*
 * Per-frame callback that copies the fade animator's current value into the CellLayout's
 * `mFadeProgress` and invalidates the whole layout so it redraws with it.
 */
package com.zenlanor.cma.clauncher;

import com.zenlanor.cma.AnimatorUpdateCallback;
import com.zenlanor.cma.FadeAnimator;

final class CellLayoutAnimatorListener implements AnimatorUpdateCallback {
    final CellLayout layout;

    CellLayoutAnimatorListener(CellLayout celllayout) {
        layout = celllayout;
    }

    @Override
    public final void onAnimationUpdate(FadeAnimator floatanimator) {
        layout.mFadeProgress = (Float) floatanimator.getAnimatedValue();
        layout.invalidate();
    }
}
