package com.zenlanor.cma.clauncher;

/**
 * The state of one drag, handed by the DragController to every drop target and to the drag
 * source: the touch point, the grab offset inside the drag view, what is dragged and how the
 * drop ended.
 */
public class DragObject {
    /** Touch point in drag-layer coordinates. */
    public int x = -1;
    /**
     * -1 means no touch point has been set yet.
     */
    public int y = -1;

    /** Where the touch grabbed the drag view, relative to its top left corner. */
    public int xOffset = -1;
    /**
     * The drag view's grab point: touch x 300 with xOffset 40 puts its left edge at 260.
     */
    public int yOffset = -1;

    /** The view that follows the finger. */
    public DragView dragView = null;

    /** The dragged item, usually an ItemInfo. */
    public Object dragInfo = null;

    /** Where the drag started. */
    public DragSourceView dragSource = null;

    /** The drag was cancelled instead of dropped. */
    public boolean cancelled = false;

    /** The drag ended with a fling. */
    public boolean flung = false;

    /** The drop has happened: targets see it in onDragExit right before onDrop. */
    public boolean dropped = false;

    /** A drop target has already finished the item; the source leaves it alone. */
    public boolean handled = false;

    /** The source was told of the drop before the finger was lifted. */
    public boolean deferred = false;

    /** Set by a drop target: the dropped item is deleted, a dropped folder dissolved. */
    public boolean deleteOnDrop = false;
    /**
     * Read by the drop handling after the target has set them.
     */
    public boolean dissolveOnDrop = false;

    /** Run by the drop target once its drop animation ends. */
    public Runnable postAnimationRunnable = null;
}
