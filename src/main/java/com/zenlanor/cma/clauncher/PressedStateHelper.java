/*
 * Gives an ImageView a pressed and focused highlight once. The current drawable is rendered into a
 * bitmap and tinted, then wrapped in a state list that keeps the original drawable as the default
 * state.
 */
package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.util.AnimationSupport;

public final class PressedStateHelper {

    private final Canvas canvas;
    /**
     * Set after the first successful call; later calls do nothing, even for a different view.
     */
    private boolean applied;
    private int tintColor;

    public PressedStateHelper(final Context context) {
        canvas = new Canvas();
        tintColor = context.getResources().getColor(R.color.white);
    }

    final void applyPressedState(final ImageView child) {
        if (!applied) {
            // A null view returns before the flag is set, so a later call can still apply the
            // highlight.
            if (child == null) {
                return;
            }
            applied = true;
            final Canvas localCanvas = canvas;
            final int bitmapWidth = child.getWidth();
            final int bitmapHeight = child.getHeight();
            // The bitmap matches the view's current size, so the view must already be laid out. A
            // zero width or height makes createBitmap throw.
            final Bitmap bitmap =
                    Bitmap.createBitmap(bitmapWidth + 0, bitmapHeight + 0, Bitmap.Config.ARGB_8888);
            localCanvas.setBitmap(bitmap);
            localCanvas.save();
            child.getDrawable().draw(localCanvas);
            localCanvas.restore();
            // SRC_IN keeps the drawable's alpha and replaces its color with tintColor, giving a
            // solid silhouette.
            localCanvas.drawColor(tintColor, PorterDuff.Mode.SRC_IN);
            // Afterwards the canvas is detached from the new bitmap so it holds no reference to
            // it. Before Honeycomb, a temporary bitmap is set instead of null.
            if (AnimationSupport.isHoneycombOrLater()) {
                localCanvas.setBitmap(null);
            } else {
                localCanvas.setBitmap(IconUtils.getTempBitmap());
            }
            final ShadowBitmapDrawable highlight = new ShadowBitmapDrawable(bitmap);

            final StateListDrawable s = new StateListDrawable();
            s.addState(new int[] {
                    android.R.attr.state_pressed
            }, highlight);
            s.addState(new int[] {
                    android.R.attr.state_focused
            }, highlight);
            // The empty state set matches any state, so it is added last. Otherwise it would win
            // over the pressed and focused states.
            s.addState(new int[] {}, child.getDrawable());
            child.setImageDrawable(s);
        }
    }
}
