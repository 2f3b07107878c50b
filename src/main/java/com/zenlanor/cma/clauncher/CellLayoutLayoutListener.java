/*
 * Per-frame callback that lays the view out at the x, y, width and height its
 * CellLayout.LayoutParams hold at that moment, so each frame picks up whatever the params
 * currently contain.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;

import com.zenlanor.cma.AnimatorUpdateCallback;
import com.zenlanor.cma.FadeAnimator;

final class CellLayoutLayoutListener implements AnimatorUpdateCallback {
    final CellLayout layout;
    private final View view;
    private final CellLayout.LayoutParams params;

    CellLayoutLayoutListener(CellLayout celllayout, View view1,
                             CellLayout.LayoutParams layoutparams) {
        layout = celllayout;
        view = view1;
        params = layoutparams;
    }

    @Override
    public final void onAnimationUpdate(FadeAnimator floatanimator) {
        view.layout(params.x, params.y, params.x + params.width,
                params.y + params.height);
    }
}
