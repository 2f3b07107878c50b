package com.zenlanor.cma.clauncher;

import android.view.View;

/**
 * A view that drags can start from; the DragController tells it how its drag ended.
 */
public interface DragSourceView {

    /**
     * The drag started here was dropped on target (null when it was dropped nowhere);
     * success says whether the target took the item.
     */
    void onDropCompleted(View target, DragObject dragObject, boolean success);
}
