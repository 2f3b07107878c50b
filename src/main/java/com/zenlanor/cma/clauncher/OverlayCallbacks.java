/*
 * Supplies an overlay's content view and its touch and panel rectangles, and is told when the
 * overlay opens and closes.
 */
package com.zenlanor.cma.clauncher;

import android.graphics.Rect;
import android.view.View;

public interface OverlayCallbacks {

    public abstract View getContentView();

    public abstract Rect getPanelBounds();

    public abstract Rect getTouchBounds();

    public abstract void onClosing();

    public abstract void onOpening();
}
