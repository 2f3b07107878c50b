package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.FadeAnimator;
import com.zenlanor.cma.theme.AppsFilter;
import com.zenlanor.cma.theme.AppsSearchResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One page of the app drawer: a grid of fixed-size cells (one app or folder each, filled row by
 * row) with gaps spread over the free space. Its items live in a PagedCellGrid.
 */
public class PagedViewCellLayout extends ViewGroup {
    /** The items' container. */
    PagedCellGrid children;
    /** Running cell moves, by the moved item's params. */
    HashMap<LayoutParams, FadeAnimator> runningAnimations = new HashMap<LayoutParams, FadeAnimator>();

    private int cellCountX;
    private int cellCountY;
    private final int cellWidth;
    private final int cellHeight;
    private int presetGapX = -1;
    private int presetGapY = -1;
    private int gapX;
    private int gapY;
    private final int maxGap = Integer.MAX_VALUE;
    private boolean dragTarget;
    private boolean dragOver;
    private boolean populating;
    private final ArrayList<FolderIconScaleAnimator> scaleAnimators = new ArrayList<FolderIconScaleAnimator>();
    private final int[] tmpPoint = new int[2];

    public PagedViewCellLayout(Context context) {
        super(context);
        // A ViewGroup skips onDraw unless this is cleared, and the folder rings are drawn there.
        setWillNotDraw(false);
        setAlwaysDrawnWithCacheEnabled(false);
        cellWidth = getResources().getDimensionPixelSize(R.dimen.apps_customize_cell_width);
        cellHeight = getResources().getDimensionPixelSize(R.dimen.apps_customize_cell_height);
        cellCountX = AppComparators.getCellCountX();
        cellCountY = AppComparators.getCellCountY();
        children = new PagedCellGrid(context);
        applyCellMetrics();
        addView(children);
    }

    /**
     * Hands the cell metrics to the grid, whose LayoutParams.setup reads them as: cell position =
     * origin of cell (0, 0), span = gaps between cells, cell size = cell width and height.
     */
    private void applyCellMetrics() {
        children.setCellPosition(0, 0);
        children.setSpan(gapX, gapY);
        children.setCellSize(cellWidth, cellHeight);
    }

    public PagedCellGrid getChildrenLayout() {
        return children;
    }

    /** Adds child at the cell of lp with id childId; false when the cell is outside the grid. */
    public boolean addCellView(View child, int childId, LayoutParams lp) {
        // Cells outside cellCountX by cellCountY are refused and the child is not added.
        if (lp.cellX >= 0 && lp.cellX <= cellCountX - 1 && lp.cellY >= 0 && lp.cellY <= cellCountY - 1) {
            child.setId(childId);
            children.addView(child, lp);
            return true;
        }
        return false;
    }

    @Override
    public void removeView(View view) {
        // Items live in the grid, so removal goes to it.
        children.removeView(view);
    }

    @Override
    public void removeViewInLayout(View view) {
        children.removeViewInLayout(view);
    }

    /** Stops layout passes while the page is filled. */
    public void startPopulating() {
        populating = true;
    }

    public void finishPopulating() {
        populating = false;
        requestLayout();
    }

    @Override
    public void requestLayout() {
        // While populating, layout requests are dropped; finishPopulating must follow or the page
        // is never laid out again.
        if (!populating) {
            super.requestLayout();
        }
    }

    public void setGridSize(int x, int y) {
        cellCountX = x;
        cellCountY = y;
        requestLayout();
    }

    /** Preset gaps; negative gaps are computed from the free space. */
    public void setGap(int x, int y) {
        presetGapX = x;
        presetGapY = y;
        // A negative gap counts as 0 here until onMeasure computes the real value.
        gapX = Math.max(0, x);
        gapY = Math.max(0, y);
        applyCellMetrics();
    }

    public void setCellPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    public int getCellCountX() {
        return cellCountX;
    }

    public int getCellCountY() {
        return cellCountY;
    }

    public int getCellCount() {
        return cellCountX * cellCountY;
    }

    /** The number of items on the page. */
    public int getItemCount() {
        return children.getChildCount();
    }

    public boolean isFull() {
        return getItemCount() >= getCellCount();
    }

    /** Fits as many cells as width by height holds, at most maxCellCountX by maxCellCountY. */
    public void calculateCellCount(int width, int height, int maxCellCountX, int maxCellCountY) {
        cellCountX = Math.min(maxCellCountX, estimateCellHSpan(width));
        cellCountY = Math.min(maxCellCountY, estimateCellVSpan(height));
        requestLayout();
    }

    private int estimateCellHSpan(int width) {
        int availWidth = width - (getPaddingLeft() + getPaddingRight());
        // n cells need n * cellWidth + (n - 1) * gapX, hence the extra gap in the numerator. For
        // example, 400 free, cell 80, gap 10 gives 410 / 90 = 4 (350 px used). The result is never
        // below 1.
        return Math.max(1, (availWidth + gapX) / (cellWidth + gapX));
    }

    private int estimateCellVSpan(int height) {
        int availHeight = height - (getPaddingTop() + getPaddingBottom());
        return Math.max(1, (availHeight + gapY) / (cellHeight + gapY));
    }

    /**
     * The height left for an icon's label when height pixels are split into the rows with
     * heightGap between them: the row height less the icon size.
     */
    public int estimateTextSpace(int height, int heightGap) {
        // For example, height 500, no padding, 5 rows and gap 10 give a row of (500 - 40) / 5 =
        // 92, then the icon size is taken off.
        int rows = Math.max(1, cellCountY);
        int availHeight = height - getPaddingTop() - getPaddingBottom() - (rows - 1) * heightGap;
        int rowHeight = availHeight / rows;
        return rowHeight - getResources().getDimensionPixelSize(R.dimen.app_icon_size);
    }

    /**
     * The cell of item index on its page; a full page gives (0, row count), the slot past its
     * end.
     */
    public void cellFromIndex(int index, int[] cell) {
        int cellCount = Math.max(1, getCellCount());
        int i = index % cellCount;
        // A nonzero index that is a multiple of the page size maps past the last row, not back to
        // (0, 0). For example, on 4 by 5, index 20 gives (0, 5) and index 21 gives (1, 0).
        if (i == 0 && index > 0) {
            cell[0] = 0;
            cell[1] = cellCountY;
        } else {
            cell[0] = i % cellCountX;
            cell[1] = i / cellCountX;
        }
    }

    /** Sets cell to (0, 0), the slot before the first item. */
    static void resetCellIndices(int[] cell) {
        cell[0] = 0;
        cell[1] = 0;
    }

    /** The cell just after the last item (the first empty one). */
    public void findLastCell(int[] cell) {
        int count = getItemCount();
        // This assumes items fill cells from (0, 0) with no holes. For example, 6 items in 4
        // columns give (2, 1), and a full 4 by 5 page gives (0, 5).
        cell[0] = count % cellCountX;
        cell[1] = count / cellCountX;
    }

    public View getChildOnCell(int x, int y) {
        return children.findViewAtCell(x, y);
    }

    private int itemIndex(View v) {
        LayoutParams lp = (LayoutParams) v.getLayoutParams();
        return lp.cellY * cellCountX + lp.cellX;
    }

    public View getFirstItemView() {
        View first = null;
        for (int i = 0; i < children.getChildCount(); i++) {
            View v = children.getChildAt(i);
            // Items are ranked by row-major cell index, not by child order.
            if (first == null || itemIndex(v) < itemIndex(first)) {
                first = v;
            }
        }
        return first;
    }

    public View getLastItemView() {
        View last = null;
        for (int i = 0; i < children.getChildCount(); i++) {
            View v = children.getChildAt(i);
            if (last == null || itemIndex(v) > itemIndex(last)) {
                last = v;
            }
        }
        return last;
    }

    private void cellToCenter(int cellX, int cellY, int[] result) {
        result[0] = getPaddingLeft() + cellX * (cellWidth + gapX) + cellWidth / 2;
        result[1] = getPaddingTop() + cellY * (cellHeight + gapY) + cellHeight / 2;
    }

    /** The cell under (pixelX, pixelY), clamped to the grid. */
    public int[] findNearestArea(int pixelX, int pixelY, int[] result) {
        int[] cell = result != null ? result : new int[2];
        // The divisor is kept at least 1, and the result is clamped, so points in the padding or
        // past the edge map to the nearest edge cell.
        int x = (pixelX - getPaddingLeft()) / Math.max(1, cellWidth + gapX);
        int y = (pixelY - getPaddingTop()) / Math.max(1, cellHeight + gapY);
        cell[0] = Math.max(0, Math.min(x, cellCountX - 1));
        cell[1] = Math.max(0, Math.min(y, cellCountY - 1));
        return cell;
    }

    /** Distance from (x, y) to the centre of cell. */
    public float getDistanceFromCell(float x, float y, int[] cell) {
        cellToCenter(cell[0], cell[1], tmpPoint);
        return (float) Math.hypot(x - tmpPoint[0], y - tmpPoint[1]);
    }

    /** How far x lies right (positive) or left of the centre of its column. */
    public float getOffsetInCell(float x) {
        // Only the column matters, so the top padding is passed as y.
        int[] cell = findNearestArea((int) x, getPaddingTop(), null);
        cellToCenter(cell[0], 0, tmpPoint);
        return x - tmpPoint[0];
    }

    /** Moves child to (cellX, cellY) with an animation; false when child is not on this page. */
    public boolean animateChildToPosition(View child, int cellX, int cellY) {
        if (child == null || children.indexOfChild(child) == -1) {
            return false;
        }
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        // Only one move runs per item: a running move is cancelled first, so two animators never
        // write the same x and y.
        FadeAnimator running = runningAnimations.get(lp);
        if (running != null) {
            running.cancel();
            runningAnimations.remove(lp);
        }
        final int oldX = lp.x;
        final int oldY = lp.y;
        // This must be true before applyCellSpec, because setup only writes x and y while no
        // animation is running; newX and newY are read back after that call.
        lp.animationFinished = true;
        lp.cellX = cellX;
        lp.cellY = cellY;
        if (child.getTag() instanceof ItemInfo) {
            ItemInfo info = (ItemInfo) child.getTag();
            info.cellX = cellX;
            info.cellY = cellY;
        }
        children.applyCellSpec(lp);
        final int newX = lp.x;
        final int newY = lp.y;
        // When the new cell has the same pixel position, no animation runs and the item stays
        // marked finished.
        if (oldX == newX && oldY == newY) {
            return true;
        }
        // Put back the old position and mark the item as animating, so layout passes during the
        // animation keep the x and y the update listener writes instead of jumping to the target.
        lp.x = oldX;
        lp.y = oldY;
        lp.animationFinished = false;
        FadeAnimator animator = FadeAnimator.create(0f, 1f);
        animator.setDuration(200L);
        runningAnimations.put(lp, animator);
        animator.addUpdateListener(new com.zenlanor.cma.AnimatorUpdateCallback() {
            @Override
            public void onAnimationUpdate(FadeAnimator fadeAnimator) {
                float r = ((Float) fadeAnimator.getAnimatedValue()).floatValue();
                // Linear blend of the two positions; for example, oldX 0, newX 100 and r 0.25 give
                // x 25.
                lp.x = (int) ((1 - r) * oldX + r * newX);
                lp.y = (int) ((1 - r) * oldY + r * newY);
            }
        });
        animator.addUpdateListener(new ChildLayoutListener(this, child, lp));
        animator.addListener(new CellAnimationListener(this, lp, child));
        animator.start();
        return true;
    }

    public void applyAppsFilter(AppsFilter filter, AppsSearchResult result) {
        children.applyFilter(filter, result);
    }

    /** Sets the label colour of every item. */
    public void setTextColor(int color) {
        for (int i = 0; i < children.getChildCount(); i++) {
            View v = children.getChildAt(i);
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(color);
            }
        }
    }

    /** Marks the page as the one a drag may drop on. */
    public void setDragTarget(boolean target) {
        dragTarget = target;
        invalidate();
    }

    public void onDragEnter() {
        dragOver = true;
        invalidate();
    }

    public void onDragExit() {
        dragOver = false;
        clearDragOutlines();
    }

    /** Removes the folder-creation rings. */
    public void clearDragOutlines() {
        scaleAnimators.clear();
        invalidate();
    }

    /** Draws scaleAnimator's folder ring. */
    public void showFolderAnimator(FolderIconScaleAnimator scaleAnimator) {
        // This does not invalidate; refreshAnimators redraws.
        if (!scaleAnimators.contains(scaleAnimator)) {
            scaleAnimators.add(scaleAnimator);
        }
    }

    public void removeScaleAnimator(FolderIconScaleAnimator scaleAnimator) {
        scaleAnimators.remove(scaleAnimator);
        invalidate();
    }

    /** Redraws the folder rings. */
    public void refreshAnimators() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable ring = FolderIconScaleAnimator.sPreviewBackground;
        // Rings are drawn only while the page is the drag target or under the drag.
        if (ring == null || !(dragTarget || dragOver)) {
            return;
        }
        for (int i = 0; i < scaleAnimators.size(); i++) {
            FolderIconScaleAnimator animator = scaleAnimators.get(i);
            cellToCenter(animator.offsetX, animator.offsetY, tmpPoint);
            int size = (int) (animator.getScale() * FolderIconScaleAnimator.sBaseSize);
            // Vertically, the ring centre sits sPreviewPadding plus half the base size below the
            // cell top, not at the cell centre.
            int top = getPaddingTop() + animator.offsetY * (cellHeight + gapY)
                    + FolderIconScaleAnimator.sPreviewPadding + FolderIconScaleAnimator.sBaseSize / 2;
            ring.setBounds(tmpPoint[0] - size / 2, top - size / 2, tmpPoint[0] + size / 2, top + size / 2);
            ring.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int numWidthGaps = cellCountX - 1;
        int numHeightGaps = cellCountY - 1;
        // Preset gaps are used only when both are non-negative; otherwise both gaps are spread
        // from the free space.
        if (presetGapX < 0 || presetGapY < 0) {
            int hSpace = widthSpecSize - getPaddingLeft() - getPaddingRight();
            int vSpace = heightSpecSize - getPaddingTop() - getPaddingBottom();
            int hFreeSpace = hSpace - cellCountX * cellWidth;
            int vFreeSpace = vSpace - cellCountY * cellHeight;
            // The free space is split between the gaps between cells. For example, 500 px with
            // four 100 px cells gives 100 / 3 = 33. One column gives 0, and too little room clamps
            // to 0.
            gapX = Math.max(0, Math.min(maxGap, numWidthGaps > 0 ? hFreeSpace / numWidthGaps : 0));
            gapY = Math.max(0, Math.min(maxGap, numHeightGaps > 0 ? vFreeSpace / numHeightGaps : 0));
        } else {
            gapX = presetGapX;
            gapY = presetGapY;
        }
        applyCellMetrics();
        int newWidth = widthSpecSize;
        int newHeight = heightSpecSize;
        // When not EXACTLY, the page wraps the grid's own size; with EXACTLY it takes the spec
        // size.
        if (widthSpecMode == MeasureSpec.AT_MOST || widthSpecMode == MeasureSpec.UNSPECIFIED) {
            newWidth = getPaddingLeft() + getPaddingRight() + cellCountX * cellWidth
                    + Math.max(0, numWidthGaps) * gapX;
            newHeight = getPaddingTop() + getPaddingBottom() + cellCountY * cellHeight
                    + Math.max(0, numHeightGaps) * gapY;
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // The only direct child is the grid, sized to the inner area.
            getChildAt(i).measure(
                    MeasureSpec.makeMeasureSpec(newWidth - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(newHeight - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(newWidth, newHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
        }
    }

    @Override
    protected void setChildrenDrawingCacheEnabled(boolean enabled) {
        children.setDrawingCacheEnabled(enabled);
    }

    /** Where an item sits: its cell and, once laid out, its pixel rectangle. */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int cellX;
        public int cellY;
        public int x;
        public int y;
        /** False while an animation places the item. */
        boolean animationFinished = true;

        public LayoutParams(int cellX, int cellY) {
            // MATCH_PARENT is a placeholder; setup overwrites width and height.
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
        }

        /**
         * Computes the pixel rectangle from the grid's cell origin (originX, originY), gaps and
         * cell size; an item being animated keeps its x and y.
         */
        public void setup(int originX, int originY, int widthGap, int heightGap, int cellWidth, int cellHeight) {
            width = cellWidth - leftMargin - rightMargin;
            height = cellHeight - topMargin - bottomMargin;
            // An animating item keeps the x and y its animation writes.
            if (animationFinished) {
                x = originX + cellX * (cellWidth + widthGap) + leftMargin;
                y = originY + cellY * (cellHeight + heightGap) + topMargin;
            }
        }
    }
}
