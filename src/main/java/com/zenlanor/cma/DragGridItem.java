package com.zenlanor.cma;

import android.content.Context;
import android.view.View;

/**
 * One tile of a DragGridView: its view, its tap listener and its long-press action. activate and
 * deactivate start and stop whatever keeps the tile in step with its state.
 */
public abstract class DragGridItem {
    public Context context;
    public Context baseContext;
    public View view;
    private ClickListener clickListener;
    private Refreshable refreshable;

    public DragGridItem(Context context) {
        this.context = context;
        // Both start as the same context; each can be replaced on its own.
        this.baseContext = context;
    }

    public View getView() {
        return view;
    }

    /**
     * Subclasses override this to keep a tile in place.
     */
    public boolean isDraggable() {
        return true;
    }

    public final void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public final void setRefreshable(Refreshable refreshable) {
        this.refreshable = refreshable;
    }

    /**
     * Called by the grid when the tile is tapped.
     */
    final void performClick() {
        // A tile without a listener ignores taps.
        if (clickListener != null) {
            clickListener.onClick();
        }
    }

    /**
     * A long press hands over to the item's own refresh action (for a switch: its settings screen).
     */
    public void onLongPress() {
        if (refreshable != null) {
            refreshable.onRefresh();
        }
    }

    /**
     * Empty here, so a tile with no state to follow needs no override.
     */
    public void activate() {
    }

    public void deactivate() {
    }
}
