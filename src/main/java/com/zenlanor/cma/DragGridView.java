package com.zenlanor.cma;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of DragGridItem tiles. A tap goes to the tile's click listener, a long press to the
 * tile. The tiles are activated while shown (setSwitches) and deactivated on release. In edit
 * mode a tile can be dragged: a floating copy follows the finger and the other tiles slide aside.
 */
public class DragGridView extends GridView implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Milliseconds between reaching a new target tile and its move being posted.
     */
    private static final int MOVE_DELAY = 150;
    /**
     * Milliseconds for each tile slide and for the final slide of the copy.
     */
    private static final int MOVE_DURATION = 200;

    protected DragGridAdapter adapter;
    final DragState dragInfo = new DragState(this);
    /** Screen positions of the tiles, taken when a drag starts; null otherwise. */
    protected List<int[]> itemLocations;
    /**
     * Slides of the current move still running. While above 0 a new move is refused and a release
     * waits for them.
     */
    int pendingAnimations;
    /**
     * Set when the running move must end the drag once its slides finish.
     */
    boolean finalMove;
    boolean dragging;
    /**
     * Set from the lift until onReorderFinished or finishDrag.
     */
    boolean dragHeld;
    volatile int moveToken;
    WindowManager windowManager;
    WindowManager.LayoutParams windowParams;
    private final Handler handler = new Handler();
    private int downRawX;
    private int downRawY;
    private int touchOffsetX;
    private int touchOffsetY;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
        // startDrag needs this window manager, so init must run before any drag.
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public void setAdapter(ListAdapter listAdapter) {
        // Any adapter other than a DragGridAdapter (or null) throws ClassCastException here.
        adapter = (DragGridAdapter) listAdapter;
        super.setAdapter(listAdapter);
    }

    /**
     * Lays the tiles out again, after the column count or the spacing changed.
     */
    public void refreshLayout() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        requestLayout();
    }

    /**
     * Shows the given tiles and activates them, so each follows its state while shown.
     */
    public void setSwitches(List<? extends DragGridItem> items) {
        // The tiles shown so far are deactivated before the new ones are activated. setAdapter
        // must have run, since adapter is used below.
        release();
        // Copied so later changes to the caller's list do not reach the adapter.
        ArrayList<DragGridItem> list = new ArrayList<DragGridItem>(items);
        for (DragGridItem item : list) {
            item.activate();
        }
        adapter.setItems(list);
    }

    /**
     * Deactivates every tile; called when the grid's screen goes away.
     */
    public void release() {
        if (adapter == null) {
            return;
        }
        for (DragGridItem item : adapter.getItems()) {
            if (item != null) {
                item.deactivate();
            }
        }
    }

    /**
     * The column width once the grid has measured its columns; before that, the grid (or screen)
     * width, less padding and spacing, shared by the columns.
     */
    public int getItemWidth() {
        if (getColumnWidth() > 0) {
            return getColumnWidth();
        }
        // The column count can be 0 or below before layout, so at least 1 avoids dividing by zero.
        int columns = Math.max(1, getNumColumns());
        int width = getWidth();
        if (width == 0) {
            // Before the first layout the width is 0, so the screen width stands in.
            width = getResources().getDisplayMetrics().widthPixels;
        }
        width -= getPaddingLeft() + getPaddingRight();
        // For example: width 1080, padding 20 + 20, spacing 10, 4 columns: (1040 - 30) / 4 = 252.
        return (width - getHorizontalSpacing() * (columns - 1)) / columns;
    }

    /**
     * Tiles take the height of their content.
     */
    public int getItemHeight() {
        // A layout constant, not a pixel height.
        return AbsListView.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((DragGridItem) adapter.getItem(position)).performClick();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ((DragGridItem) adapter.getItem(position)).onLongPress();
        // Consuming the long press keeps a click from following it.
        return true;
    }

    /**
     * Lifts the given tile: a copy of it floats under the finger and the tile itself is hidden.
     */
    public void startDrag(View view) {
        int position = getPositionForView(view);
        // Only one drag at a time; a view that is not a tile of this grid is ignored.
        if (position == INVALID_POSITION || dragInfo.dragView != null) {
            return;
        }
        // The view must be laid out: createBitmap throws for a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        ImageView image = new ImageView(getContext());
        image.setImageBitmap(bitmap);

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The finger's offset inside the tile, from the last ACTION_DOWN, keeps the copy from
        // jumping to put its corner under the finger.
        touchOffsetX = downRawX - location[0];
        touchOffsetY = downRawY - location[1];
        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowParams.x = location[0];
        windowParams.y = location[1];
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not touchable, so the finger's events keep reaching the grid below the copy.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.token = getWindowToken();
        windowManager.addView(image, windowParams);

        dragInfo.dragImage = image;
        dragInfo.dragView = image;
        dragInfo.startIndex = position;
        dragInfo.endIndex = position;
        dragInfo.cellWidth = view.getWidth();
        dragInfo.cellHeight = view.getHeight();
        dragInfo.dragX = location[0];
        dragInfo.dragY = location[1];
        // INVISIBLE, not GONE, so the tile keeps its slot in the layout.
        view.setVisibility(View.INVISIBLE);
        dragging = true;
        dragHeld = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Recorded here too, because a child can take the touch before the grid's onTouchEvent
            // sees the down.
            downRawX = (int) ev.getRawX();
            downRawY = (int) ev.getRawY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downRawX = (int) ev.getRawX();
            downRawY = (int) ev.getRawY();
        }
        // Without a drag the grid scrolls, clicks and long-presses as usual.
        if (!dragging || dragInfo.dragView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                windowParams.x = (int) ev.getRawX() - touchOffsetX;
                windowParams.y = (int) ev.getRawY() - touchOffsetY;
                dragInfo.dragX = windowParams.x;
                dragInfo.dragY = windowParams.y;
                windowManager.updateViewLayout(dragInfo.dragView, windowParams);
                // The target uses view-local coordinates; the window position above uses raw
                // screen ones.
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (target != INVALID_POSITION && target != dragInfo.endIndex) {
                    dragInfo.endIndex = target;
                    // A newer target cancels the move still waiting to run.
                    moveToken++;
                    handler.postDelayed(new PendingMoveRunnable(this), MOVE_DELAY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (pendingAnimations > 0) {
                    // The running move finishes the drag when it ends.
                    finalMove = true;
                } else {
                    dropIntoSlot();
                }
                break;
            default:
                break;
        }
        // During a drag every event is consumed, so the grid does not scroll.
        return true;
    }

    /**
     * Slides the floating copy onto the dragged tile's slot; the drag ends with the slide.
     */
    private void dropIntoSlot() {
        // startIndex is the dragged tile's current slot. A slot scrolled off screen has no child,
        // so the drag ends at once.
        View slot = getChildAt(dragInfo.startIndex - getFirstVisiblePosition());
        if (slot == null) {
            finishDrag();
            return;
        }
        int[] location = new int[2];
        slot.getLocationOnScreen(location);
        // The slide runs from where the copy is now to the slot's screen position.
        ValueAnimator xAnimator = ValueAnimator.ofInt(windowParams.x, location[0]);
        xAnimator.addUpdateListener(new XPositionListener(this));
        ValueAnimator yAnimator = ValueAnimator.ofInt(windowParams.y, location[1]);
        yAnimator.addUpdateListener(new YPositionListener(this));
        AnimatorSet set = new AnimatorSet();
        set.playTogether(xAnimator, yAnimator);
        set.setDuration(MOVE_DURATION);
        set.addListener(new ReorderAnimatorListener(this));
        set.start();
    }

    /**
     * Removes the floating copy and shows every tile in its slot again.
     */
    void finishDrag() {
        if (dragInfo.dragView != null) {
            // A second call skips the removal, because dragView is null by then.
            windowManager.removeView(dragInfo.dragView);
        }
        dragInfo.dragView = null;
        dragInfo.dragImage = null;
        dragging = false;
        dragHeld = false;
        finalMove = false;
        itemLocations = null;
        for (DragGridItem item : adapter.getItems()) {
            View view = item.getView();
            if (view != null) {
                // Dropping the animations removes the fill-after offsets, and the hidden tile
                // shows again.
                view.clearAnimation();
                view.setVisibility(View.VISIBLE);
            }
        }
        // Rebinding lays the views out in the current item order.
        adapter.notifyDataSetChanged();
    }

    /**
     * Slides the tiles between from and to one slot towards from; the item order follows when
     * the slide ends (MoveAnimationListener for one step, CountedAnimationListener for more).
     */
    static void performMove(DragGridView grid, int from, int to) {
        // Only one move at a time; onMoveFinished posts another if the target still differs.
        if (from == to || grid.pendingAnimations > 0) {
            return;
        }
        int first = grid.getFirstVisiblePosition();
        int step = from < to ? 1 : -1;
        // For example, from 2 to 5: step 1, count 3, and tiles 3, 4 and 5 slide onto the slots of
        // 2, 3 and 4.
        int count = Math.abs(to - from);
        // A move that starts after the finger is lifted ends the drag itself.
        grid.finalMove = !grid.dragging;
        grid.pendingAnimations = count;
        for (int i = from + step; i != to + step; i += step) {
            // Tiles off screen have no child. They are skipped and not counted as pending.
            View view = grid.getChildAt(i - first);
            View target = grid.getChildAt(i - step - first);
            if (view == null || target == null) {
                grid.pendingAnimations--;
                continue;
            }
            TranslateAnimation animation = new TranslateAnimation(0, target.getLeft() - view.getLeft(),
                    0, target.getTop() - view.getTop());
            animation.setDuration(MOVE_DURATION);
            // Fill-after holds each tile at its new place until the items are reordered and the
            // animations cleared.
            animation.setFillAfter(true);
            if (count == 1) {
                animation.setAnimationListener(new MoveAnimationListener(grid, view, from, to, true));
            } else {
                animation.setAnimationListener(new CountedAnimationListener(grid, view, from, to));
            }
            view.startAnimation(animation);
        }
        // When no tile could slide, the order changes at once.
        if (grid.pendingAnimations <= 0) {
            grid.pendingAnimations = 0;
            grid.adapter.moveItems(from, to);
            // The dragged item now sits at to.
            grid.dragInfo.startIndex = to;
        }
    }

    /**
     * After a move: the tiles are laid out in their new order; a target reached meanwhile gets
     * its own move.
     */
    static void onMoveFinished(DragGridView grid) {
        grid.pendingAnimations = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // The reordered layout now draws each tile in its slot, so the held offsets must go.
            grid.getChildAt(i).clearAnimation();
        }
        // The finger is still down on a target this move did not reach.
        if (grid.dragging && grid.dragInfo.endIndex != grid.dragInfo.startIndex) {
            grid.handler.post(new PendingMoveRunnable(grid));
        }
    }

    static void onReorderFinished(DragGridView grid) {
        grid.dragHeld = false;
    }
}
