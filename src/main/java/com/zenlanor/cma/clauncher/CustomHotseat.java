package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zenlanor.cma.FadeAnimator;

import java.util.HashMap;

/**
 * The dock's grid: one row of slots addressed by index. Items are moved between slots by index
 * (moveToIndex) and then glide to their new slots (requestReorderLayout); the slots are centred in
 * the dock's width.
 */
public class CustomHotseat extends HotseatCellLayout {
    private static final int REORDER_DURATION = 200;
    /** The dock shown now; requestReorderLayout animates its items. */
    private static CustomHotseat sCurrent;

    /** Left offset that centres the row of slots. */
    int cellOffsetX;
    /** Running slot moves, by the moved item's params. */
    final HashMap<HotseatLayoutParams, FadeAnimator> reorderAnimators = new HashMap<HotseatLayoutParams, FadeAnimator>();
    private boolean[] occupiedSlots = new boolean[0];

    public CustomHotseat(Context context) {
        this(context, null);
    }

    public CustomHotseat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomHotseat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        sCurrent = this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        sCurrent = this;
    }

    @Override
    public void setGridSize(int x, int y) {
        super.setGridSize(x, y);
        // One flag per column. A negative x gives an empty array, and every use checks the index,
        // so out-of-range slots are ignored.
        occupiedSlots = new boolean[Math.max(0, x)];
    }

    /**
     * The slots are centred: the width left over by the whole cells is split on both sides. The
     * offset is set before the items are measured, as their positions include it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int countX = getCountX();
        // A negative preset gap means no gap. Otherwise the gap is capped at maxGap.
        int gap = presetGapX >= 0 ? Math.min(maxGap, presetGapX) : 0;
        // Worked example: 1003 px over 4 slots with no gap gives cells of 250 px. The integer
        // division leaves 3 px over.
        int cellWidth = countX > 0 ? (available - (countX - 1) * gap) / countX : 0;
        // Continuing the example, the offset is (1003 - 4 * 250) / 2 = 1. It is clamped at 0 when
        // the slots need more than the width.
        cellOffsetX = Math.max(0, (available - countX * (cellWidth + 2 * gap)) / 2);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Adds child in the slot of lp. */
    public final void addItemView(View child, HotseatLayoutParams lp) {
        addItemView(child, -1, child.getId(), lp, false);
    }

    /**
     * Items placed by cell (bound from the model, new folders) come with plain cell params: they
     * get the params of the slot of their cellX.
     */
    @Override
    public boolean addItemView(View child, int index, int childId, LayoutParams lp, boolean markCells) {
        if (!(lp instanceof HotseatLayoutParams)) {
            // Both the slot index and the cell index come from cellX. The dock has one row, so
            // cellY is only copied over.
            HotseatLayoutParams slot = createLayoutParams(lp.spanX, lp.spanY, lp.cellX, lp.cellX);
            slot.cellY = lp.cellY;
            lp = slot;
        }
        return super.addItemView(child, index, childId, lp, markCells);
    }

    public final HotseatLayoutParams createLayoutParams(int spanX, int spanY, int index, int cellIndex) {
        HotseatLayoutParams lp = new HotseatLayoutParams(this, index, 0, spanX, spanY);
        lp.index = index;
        lp.cellIndex = cellIndex;
        return lp;
    }

    private int slotWidth() {
        // At least 1, so getIndexForX never divides by zero.
        return Math.max(1, scaledCellWidth + 2 * gapX);
    }

    /** The item in slot index, or null. */
    public final View getChildAtIndex(int index) {
        ShortcutContainer container = getShortcutContainer();
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = container.getChildAt(i);
            // Linear scan. If two items share an index, the first child wins.
            if (((HotseatLayoutParams) child.getLayoutParams()).index == index) {
                return child;
            }
        }
        return null;
    }

    /** The slot under x (in the dock's coordinates). */
    public final int getIndexForX(float x) {
        int index = (int) ((x - getPaddingLeft() - cellOffsetX) / slotWidth());
        // Clamped to the slots. With no slots, the result is 0.
        return Math.max(0, Math.min(index, getCountX() - 1));
    }

    private float getSlotCenterX(int index) {
        return getPaddingLeft() + cellOffsetX + index * slotWidth() + slotWidth() / 2f;
    }

    /** How far x lies right (positive) or left of the centre of slot index. */
    public final float getOffsetFromCenter(float x, int index) {
        return x - getSlotCenterX(index);
    }

    /** Distance from (x, y) to the centre of slot index. */
    public final float getDistanceToCenter(float x, float y, int index) {
        // This is the centre of the single row.
        float centerY = getPaddingTop() + scaledCellHeight / 2f;
        return (float) Math.hypot(x - getSlotCenterX(index), y - centerY);
    }

    /**
     * The slot a dragged item goes into at x over slot dragIndex: after an item when right of its
     * centre, never past the last item.
     */
    public final int getInsertIndex(int x, int dragIndex) {
        int index = dragIndex;
        // Right of an occupied slot's centre, the item goes after it.
        if (getChildAtIndex(dragIndex) != null && getOffsetFromCenter(x, dragIndex) >= 0) {
            index = dragIndex + 1;
        }
        // Example: 3 items in 5 slots, over slot 2 right of its centre, gives 3. The result never
        // passes the item count or the last slot.
        return Math.max(0, Math.min(index, Math.min(getItemCount(), getCountX() - 1)));
    }

    /** The number of items not hidden. */
    public final int getItemCount() {
        ShortcutContainer container = getShortcutContainer();
        int n = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            // GONE items are not counted; INVISIBLE ones are.
            if (container.getChildAt(i).getVisibility() != View.GONE) {
                n++;
            }
        }
        return n;
    }

    /** Puts view in slot index; its move is animated by requestReorderLayout. */
    public final void moveToIndex(int index, View view) {
        HotseatLayoutParams lp = (HotseatLayoutParams) view.getLayoutParams();
        // The old slot is freed before the new one is marked. An index of -1 after
        // resetItemIndexes skips the array.
        if (lp.index >= 0 && lp.index < occupiedSlots.length) {
            occupiedSlots[lp.index] = false;
        }
        lp.index = index;
        lp.cellIndex = index;
        lp.cellX = index;
        if (index >= 0 && index < occupiedSlots.length) {
            occupiedSlots[index] = true;
        }
    }

    public final void markCellsOccupied(HotseatLayoutParams lp) {
        if (lp.index >= 0 && lp.index < occupiedSlots.length) {
            occupiedSlots[lp.index] = true;
        }
    }

    public final void clearOccupiedCells() {
        for (int i = 0; i < occupiedSlots.length; i++) {
            occupiedSlots[i] = false;
        }
    }

    /** Marks the slots of the visible items again. */
    public final void refreshOccupiedCells() {
        clearOccupiedCells();
        ShortcutContainer container = getShortcutContainer();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // Only VISIBLE items mark a slot, while getItemCount also counts INVISIBLE ones.
            if (child.getVisibility() == View.VISIBLE) {
                markCellsOccupied((HotseatLayoutParams) child.getLayoutParams());
            }
        }
    }

    /** Forgets every item's slot; moveToIndex gives them new ones. */
    public final void resetItemIndexes() {
        clearOccupiedCells();
        ShortcutContainer container = getShortcutContainer();
        for (int i = 0; i < container.getChildCount(); i++) {
            HotseatLayoutParams lp = (HotseatLayoutParams) container.getChildAt(i).getLayoutParams();
            // -1 marks an item without a slot.
            lp.index = -1;
            lp.cellIndex = -1;
        }
    }

    public final void clearDragOutlines() {
        clearOutline();
    }

    /** Whether a reorder can open a gap: true while a slot is free. */
    public final boolean prepareReorder() {
        refreshOccupiedCells();
        // Example: 4 items in 5 slots gives true. With 5 items in 5 slots, no gap can open.
        return getItemCount() < getCountX();
    }

    /**
     * Lays out and redraws every item again (after a filter or theme change). A theme pass calls
     * this on its worker thread, so the view work is posted to the view's thread.
     */
    public final void refreshItems() {
        // Posting keeps the child and layout calls on the view's thread whichever thread calls
        // this.
        post(new Runnable() {
            @Override
            public void run() {
                ShortcutContainer container = getShortcutContainer();
                for (int i = 0; i < container.getChildCount(); i++) {
                    container.getChildAt(i).invalidate();
                }
                requestLayout();
            }
        });
    }

    /** Glides every item of the dock shown to the slot it was moved to. */
    public static void requestReorderLayout() {
        // This is the dock most recently constructed or attached. Before any exists, the call does
        // nothing.
        if (sCurrent != null) {
            sCurrent.animateToSlots();
        }
    }

    private void animateToSlots() {
        ShortcutContainer container = getShortcutContainer();
        for (int i = 0; i < container.getChildCount(); i++) {
            final View child = container.getChildAt(i);
            final HotseatLayoutParams lp = (HotseatLayoutParams) child.getLayoutParams();
            // Any running move of this item is stopped first, so two animators never write its x
            // and y at once.
            FadeAnimator running = reorderAnimators.remove(lp);
            if (running != null) {
                running.cancel();
            }
            final int oldX = child.getLeft();
            final int oldY = child.getTop();
            // The params are assigned to their new slot only to compute the target x and y.
            lp.isAssigned = true;
            lp.setupLayout(scaledCellWidth, scaledCellHeight, gapX, gapY);
            final int newX = lp.x;
            final int newY = lp.y;
            // An item that does not move, or is not visible, is laid out at its new slot with no
            // animation.
            if (oldX == newX && oldY == newY || child.getVisibility() != View.VISIBLE) {
                child.requestLayout();
                continue;
            }
            // The item starts from its old place, unassigned. From there the update listener moves
            // x and y each frame.
            lp.isAssigned = false;
            lp.x = oldX;
            lp.y = oldY;
            FadeAnimator animator = FadeAnimator.create(0f, 1f);
            animator.setDuration(REORDER_DURATION);
            reorderAnimators.put(lp, animator);
            animator.addUpdateListener(new com.zenlanor.cma.AnimatorUpdateCallback() {
                @Override
                public void onAnimationUpdate(FadeAnimator fadeAnimator) {
                    float r = ((Float) fadeAnimator.getAnimatedValue()).floatValue();
                    // Linear step. Example: from x 100 to x 300, r = 0.25 gives 150.
                    lp.x = (int) ((1 - r) * oldX + r * newX);
                    lp.y = (int) ((1 - r) * oldY + r * newY);
                }
            });
            animator.addUpdateListener(new HotseatChildLayouter(this, child, lp));
            animator.addListener(new HotseatAnimationListener(this, lp, child));
            animator.start();
        }
    }
}
