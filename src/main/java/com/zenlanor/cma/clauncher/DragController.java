package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

/**
 * Runs drag and drop for the launcher: starts a drag with a DragView under the finger, follows
 * the finger (fed by the DragLayer's touch events), hit-tests the registered drop targets and
 * calls their enter/over/exit callbacks, flips pages of the OnDragListener when the finger rests
 * near the left or right edge, and on release lets the target under the finger take the drop and
 * tells the drag source and the DragListeners how it ended.
 */
public class DragController {
    /**
     * The finger must rest this many ms in an edge zone before a page flips.
     */
    private static final int SCROLL_DELAY = 500;
    private static final int SCROLL_OUTSIDE_ZONE = 0;
    private static final int SCROLL_WAITING_IN_ZONE = 1;
    /**
     * SCROLL_LEFT and SCROLL_RIGHT are directions. The zone states above share their values but
     * are kept in another field.
     */
    private static final int SCROLL_LEFT = 0;
    private static final int SCROLL_RIGHT = 1;

    private final Launcher launcher;
    private final Handler handler = new Handler();
    private final InputMethodManager inputMethodManager;
    private final ArrayList<DropTarget> dropTargets = new ArrayList<DropTarget>();
    private final ArrayList<DragListener> listeners = new ArrayList<DragListener>();
    private DropTargetListener dropTargetListener;
    private IBinder windowToken;

    private boolean dragging;
    private DragObject dragObject;
    private DropTarget lastDropTarget;
    private int motionDownX;
    private int motionDownY;
    private int lastTouchX;
    private int lastTouchY;
    private final int[] coordinatesTemp = new int[2];
    private final Rect rectTemp = new Rect();

    private final int scrollZone;
    private int scrollState = SCROLL_OUTSIDE_ZONE;
    private int scrollDirection = SCROLL_RIGHT;
    private OnDragListener scroller;
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller != null) {
                // Left calls onScrollBegin and right calls onScrollEnd.
                if (scrollDirection == SCROLL_LEFT) {
                    scroller.onScrollBegin();
                } else {
                    scroller.onScrollEnd();
                }
                // Back to outside, so checkScrollState can queue another flip.
                scrollState = SCROLL_OUTSIDE_ZONE;
                scroller.endFlip();
                // Still resting at the edge: the next flip is queued.
                if (dragging) {
                    checkScrollState(lastTouchX, lastTouchY);
                }
            }
        }
    };

    public DragController(Launcher launcher) {
        this.launcher = launcher;
        inputMethodManager = (InputMethodManager) launcher.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The edge zone is 20 dp wide; at density 2.0 that is 40 px.
        scrollZone = Math.round(20 * launcher.getResources().getDisplayMetrics().density);
    }

    /**
     * Starts a drag with a picture of the item.
     *
     * @param b the picture; copied, so the caller may recycle it when this returns
     * @param dragLayerX where the picture's left edge is, in drag layer coordinates
     * @param dragLayerY where the picture's top edge is
     * @param source where the drag starts
     * @param dragInfo the dragged item
     * @param dragOffset offset of the item's visual centre in the picture, or null
     * @param dragRegion the part of the picture that shows the item, or null for all of it
     */
    public final void startDrag(Bitmap b, int dragLayerX, int dragLayerY, DragSourceView source,
            Object dragInfo, Point dragOffset, Rect dragRegion) {
        if (windowToken != null) {
            // The soft keyboard is hidden so it does not cover the drop targets.
            inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
        }
        // Listeners are called on a copy, so they may add or remove listeners during the callback.
        for (DragListener listener : new ArrayList<DragListener>(listeners)) {
            listener.onDragStart(source, dragInfo);
        }

        // Registration is the touch point inside the whole picture. Example: down at (120, 300)
        // with the picture at (100, 250) gives (20, 50).
        final int registrationX = motionDownX - dragLayerX;
        final int registrationY = motionDownY - dragLayerY;
        final int dragRegionLeft = dragRegion == null ? 0 : dragRegion.left;
        final int dragRegionTop = dragRegion == null ? 0 : dragRegion.top;

        dragging = true;
        dragObject = new DragObject();
        dragObject.dragSource = source;
        dragObject.dragInfo = dragInfo;
        // The offset is measured from the drag region instead. In the same example, with a region
        // at (8, 4), it is (12, 46).
        dragObject.xOffset = motionDownX - (dragLayerX + dragRegionLeft);
        dragObject.yOffset = motionDownY - (dragLayerY + dragRegionTop);

        DragView dragView = new DragView(launcher, b, registrationX, registrationY);
        if (dragOffset != null) {
            // Copied, so later changes by the caller do not reach the drag view.
            dragView.setDragVisualizeOffset(new Point(dragOffset));
        }
        if (dragRegion != null) {
            dragView.setDragRegion(new Rect(dragRegion));
        }
        dragObject.dragView = dragView;
        // The view is shown at the down point.
        dragView.show(motionDownX, motionDownY);

        lastDropTarget = null;
        scroller = findScroller();
        // An immediate move lets the target under the finger get onDragEnter before the finger
        // moves.
        handleMoveEvent(motionDownX, motionDownY);
    }

    /**
     * The drag in progress, or null.
     */
    public final DragObject getDragObject() {
        return dragging ? dragObject : null;
    }

    public final boolean isDragging() {
        return dragging;
    }

    /**
     * Whether a dragged item has not been dropped yet.
     */
    public final boolean hasPendingItem() {
        // A drag can run with null dragInfo. It then has no pending item.
        return dragging && dragObject.dragInfo != null;
    }

    /**
     * The dragged item that has not been dropped yet.
     */
    public final Object getPendingItem() {
        return dragging ? dragObject.dragInfo : null;
    }

    public final void setWindowToken(IBinder token) {
        windowToken = token;
    }

    public final void addDragListener(DragListener listener) {
        listeners.add(listener);
    }

    /**
     * Registers a drop target; a target that is already registered is not added twice.
     */
    public final void addDropTarget(DropTarget target) {
        // contains compares with equals.
        if (!dropTargets.contains(target)) {
            dropTargets.add(target);
        }
    }

    public final void removeDropTarget(DropTarget target) {
        dropTargets.remove(target);
    }

    /**
     * The one listener told on every move which drop target is under the finger; null clears it.
     */
    public final void setDropTargetListener(DropTargetListener listener) {
        dropTargetListener = listener;
    }

    /**
     * A page move has ended: if the finger still rests at an edge, the next flip is queued.
     */
    public final void resetScrollState() {
        if (dragging && scrollState == SCROLL_OUTSIDE_ZONE) {
            checkScrollState(lastTouchX, lastTouchY);
        }
    }

    /**
     * Called by a drop target when its drop animation has ended: the drag view leaves the drag
     * layer and the listeners hear that the drag is over.
     */
    public final void onDropComplete() {
        // A view that a drop animation is still moving is left to that animation.
        if (dragObject != null && dragObject.dragView != null
                && dragObject.dragView != launcher.getDragLayer().getAnimatedView()) {
            dragObject.dragView.remove();
        }
        for (DragListener listener : new ArrayList<DragListener>(listeners)) {
            listener.onDragFinished();
        }
    }

    /**
     * Ends the drag without a drop: the source gets its item back.
     */
    public final void cancelDrag() {
        if (dragging) {
            if (lastDropTarget != null) {
                lastDropTarget.onDragExit(dragObject);
            }
            // A cancelled drag reports a null target and false to its source.
            dragObject.dropped = false;
            dragObject.cancelled = true;
            dragObject.dragSource.onDropCompleted(null, dragObject, false);
        }
        // endDrag runs after the source has heard. It does nothing if no drag was running.
        endDrag();
    }

    private void endDrag() {
        if (dragging) {
            // Cleared first, so a call back into endDrag from a listener does nothing.
            dragging = false;
            clearScrollRunnable();
            DragView dragView = dragObject.dragView;
            // A drag view that a drop animation is still moving is removed by that animation.
            if (dragView != null && dragView != launcher.getDragLayer().getAnimatedView()) {
                dragView.remove();
            }
            for (DragListener listener : new ArrayList<DragListener>(listeners)) {
                listener.onDragFinished();
            }
        }
    }

    private int[] getClampedDragLayerPos(float x, float y) {
        DragLayer dragLayer = launcher.getDragLayer();
        // Clamped into the drag layer. Example: with a width of 1080, x = 1200 becomes 1079 and x
        // = -5 becomes 0.
        coordinatesTemp[0] = (int) Math.max(0, Math.min(x, dragLayer.getWidth() - 1));
        coordinatesTemp[1] = (int) Math.max(0, Math.min(y, dragLayer.getHeight() - 1));
        return coordinatesTemp;
    }

    /**
     * Called by the DragLayer for every touch event before its children see it; returns true
     * while a drag runs, so the rest of the gesture comes to onTouchEvent.
     */
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        int[] pos = getClampedDragLayerPos(ev.getX(), ev.getY());
        // The result is the shared coordinatesTemp, which findDropTarget overwrites, so x and y
        // are copied out first.
        int x = pos[0];
        int y = pos[1];
        // ACTION_MASK strips the pointer index bits.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                motionDownX = x;
                motionDownY = y;
                // A new gesture starts with no target entered.
                lastDropTarget = null;
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // The drop happens before endDrag, so targets see a running drag.
                    drop(x, y);
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
            default:
                break;
        }
        // While dragging, this intercepts the gesture from the children.
        return dragging;
    }

    /**
     * Called by the DragLayer with the touch events of a drag.
     */
    public final boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return false;
        }
        int[] pos = getClampedDragLayerPos(ev.getX(), ev.getY());
        // Copied out of the shared array before handleMoveEvent reuses it.
        int x = pos[0];
        int y = pos[1];
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                motionDownX = x;
                motionDownY = y;
                handleMoveEvent(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMoveEvent(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // One last move updates enter and exit for the release point before the drop.
                handleMoveEvent(x, y);
                if (dragging) {
                    drop(x, y);
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private void handleMoveEvent(int x, int y) {
        dragObject.dragView.move(x, y);

        int[] coordinates = coordinatesTemp;
        DropTarget dropTarget = findDropTarget(x, y, coordinates);
        dragObject.x = coordinates[0];
        dragObject.y = coordinates[1];
        if (dropTarget != null) {
            // The old target always hears onDragExit before the new one hears onDragEnter.
            if (lastDropTarget != dropTarget) {
                if (lastDropTarget != null) {
                    lastDropTarget.onDragExit(dragObject);
                }
                dropTarget.onDragEnter(dragObject);
            }
            // onDragOver comes on every move while the finger is over a target.
            dropTarget.onDragOver(dragObject);
        } else if (lastDropTarget != null) {
            lastDropTarget.onDragExit(dragObject);
        }
        if (dropTargetListener != null) {
            // The listener is told on every move, with null when no target is under the finger.
            dropTargetListener.onDropTargetChanged(y, dropTarget);
        }
        lastDropTarget = dropTarget;

        lastTouchX = x;
        lastTouchY = y;
        checkScrollState(x, y);
    }

    private void checkScrollState(int x, int y) {
        if (scroller == null) {
            return;
        }
        int width = launcher.getDragLayer().getWidth();
        // Only one flip is queued per stay in the zone. If tryFlipPage refuses, nothing retries
        // until the finger leaves the zone.
        if (x < scrollZone) {
            if (scrollState == SCROLL_OUTSIDE_ZONE) {
                scrollState = SCROLL_WAITING_IN_ZONE;
                if (scroller.tryFlipPage(dragObject, x, y, SCROLL_LEFT)) {
                    scrollDirection = SCROLL_LEFT;
                    handler.postDelayed(scrollRunnable, SCROLL_DELAY);
                }
            }
        } else if (x > width - scrollZone) {
            if (scrollState == SCROLL_OUTSIDE_ZONE) {
                scrollState = SCROLL_WAITING_IN_ZONE;
                if (scroller.tryFlipPage(dragObject, x, y, SCROLL_RIGHT)) {
                    scrollDirection = SCROLL_RIGHT;
                    handler.postDelayed(scrollRunnable, SCROLL_DELAY);
                }
            }
        } else {
            // Leaving the edge zones cancels a queued flip.
            clearScrollRunnable();
        }
    }

    private void clearScrollRunnable() {
        handler.removeCallbacks(scrollRunnable);
        // endFlip is called only when a flip was waiting.
        if (scrollState == SCROLL_WAITING_IN_ZONE) {
            scrollState = SCROLL_OUTSIDE_ZONE;
            scrollDirection = SCROLL_RIGHT;
            if (scroller != null) {
                scroller.endFlip();
            }
        }
    }

    private void drop(int x, int y) {
        int[] coordinates = coordinatesTemp;
        DropTarget dropTarget = findDropTarget(x, y, coordinates);
        dragObject.x = coordinates[0];
        dragObject.y = coordinates[1];
        boolean accepted = false;
        if (dropTarget != null) {
            // dropped is set before onDragExit, so a target can tell a drop from the finger
            // leaving.
            dragObject.dropped = true;
            dropTarget.onDragExit(dragObject);
            // A target that refuses still gets onDragExit, and the source hears false.
            if (dropTarget.acceptsDrop(dragObject)) {
                dropTarget.onDrop(dragObject);
                accepted = true;
            }
        }
        // A deferred drop has already been reported to its source.
        if (!dragObject.deferred) {
            // The target may be null when nothing is under the finger.
            dragObject.dragSource.onDropCompleted((View) dropTarget, dragObject, accepted);
        }
    }

    /**
     * The page view that flips at the edges: the first enabled drop target that is an
     * OnDragListener.
     */
    private OnDragListener findScroller() {
        for (DropTarget target : dropTargets) {
            // The scroller is chosen once at drag start. Targets enabled later are not picked up.
            if (target instanceof OnDragListener && target.isDropEnabled()) {
                return (OnDragListener) target;
            }
        }
        return null;
    }

    /**
     * The topmost enabled, shown drop target under (x, y); coordinates gets the point relative to
     * that target.
     */
    private DropTarget findDropTarget(int x, int y, int[] coordinates) {
        final Rect r = rectTemp;
        // Searched from the end, so the last registered target is found first.
        for (int i = dropTargets.size() - 1; i >= 0; i--) {
            DropTarget target = dropTargets.get(i);
            if (!target.isDropEnabled()) {
                continue;
            }
            // Views that are hidden, or inside a hidden parent, are skipped.
            if (target instanceof View && !((View) target).isShown()) {
                continue;
            }
            target.getHitRect(r);
            target.getLocationInDragLayer(coordinates);
            // The hit rect is in parent coordinates. Shifting it by the location minus left and
            // top puts it in drag layer coordinates: left 50 at location 250 shifts by 200.
            r.offset(coordinates[0] - target.getLeft(), coordinates[1] - target.getTop());
            if (r.contains(x, y)) {
                // The point becomes relative to the target.
                coordinates[0] = x - coordinates[0];
                coordinates[1] = y - coordinates[1];
                return target;
            }
        }
        // With no target under the finger, the coordinates keep the raw point.
        coordinates[0] = x;
        coordinates[1] = y;
        return null;
    }
}
