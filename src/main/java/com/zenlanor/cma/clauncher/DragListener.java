package com.zenlanor.cma.clauncher;

/**
 * Told by the DragController when a drag starts and when it is over.
 */
public interface DragListener {

    /**
     * source is where the drag started; info is what is dragged.
     */
    void onDragStart(DragSourceView source, Object info);

    void onDragFinished();
}
