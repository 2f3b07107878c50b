/*
 * ViewGroup that lays out children from one grid spec: a cell position, span and cell size held in
 * fields. That spec is written into each child's PagedViewCellLayout.LayoutParams, whose pixel
 * bounds drive exact measurement and then placement. When centring is enabled, every child shifts
 * right by half the width its combined extent leaves free. Long-press cancellation, drawing-cache
 * settings and app filtering are passed down to the children, and a child can be found by its cell
 * coordinates.
 */
package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.zenlanor.cma.theme.AppsFilter;
import com.zenlanor.cma.theme.AppsSearchResult;
import com.zenlanor.cma.theme.OnAppsChangedListener;

public final class PagedCellGrid extends ViewGroup implements OnAppsChangedListener {
    /**
     * One shared spec: onMeasure and measureCell copy these into each child's params, so changing
     * them affects every child.
     */
    private int spanX;
    private int spanY;
    private int cellX;
    private int cellY;
    private boolean centerContent;
    private int cellWidth;
    private int cellHeight;

    public PagedCellGrid(Context context) {
        super(context);
    }

    /**
     * Cancels pending long presses on the grid and on each child, so no child's long press can
     * still fire.
     */
    @Override
    public final void cancelLongPress() {
        super.cancelLongPress();
        int childcount = this.getChildCount();
        int i=0;
        while(i < childcount) {
            this.getChildAt(i).cancelLongPress();
            i++;
        }
    }
    /**
     * Only stores the size. Unlike the position and span setters it requests no layout, so it
     * takes effect on the next pass.
     */
    public final void setCellSize(int width, int height) {
        this.cellWidth = width;
        this.cellHeight = height;
    }
    public final void setSpan(int spanX, int spanY) {
        this.spanX = spanX;
        this.spanY = spanY;
        this.requestLayout();
    }

    /**
     * Fills params with the current spec without measuring, unlike measureCell.
     */
    public final void applyCellSpec(PagedViewCellLayout.LayoutParams params) {
        params.setup(this.cellX, this.cellY, this.spanX, this.spanY, this.cellWidth, this.cellHeight);
    }

    public final void setCellPosition(int x, int y) {
        this.cellX = x;
        this.cellY = y;
        this.requestLayout();
    }

    @Override
    public final void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if(child != null) {
            Rect rect = new Rect();
            child.getDrawingRect(rect);
            this.requestRectangleOnScreen(rect);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Modes are ignored: the grid always takes the full given sizes, and each child is
        // measured EXACTLY (0x40000000) at its params' pixel size.
        MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childCount = this.getChildCount();
        int i = 0;
        while(i < childCount) {
            View child = this.getChildAt(i);
            PagedViewCellLayout.LayoutParams lp = (PagedViewCellLayout.LayoutParams)child.getLayoutParams();
            // Every child receives the same cell position and span here, overwriting whatever its
            // params held.
            lp.setup(this.cellX, this.cellY, this.spanX, this.spanY, this.cellWidth, this.cellHeight);
            child.measure(MeasureSpec.makeMeasureSpec(lp.width, 0x40000000), MeasureSpec.makeMeasureSpec(lp.height, 0x40000000));
            ++i;
        }

        this.setMeasuredDimension(width, height);
    }
    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int freeWidth;
        int offsetX;
        int childCount = this.getChildCount();
        // Tracks the smallest left edge and largest right edge of visible children, then shifts by
        // half the uncovered width. Width 400 with children spanning 50..250 gives a free width of
        // 200 and a shift of 100.
        if(this.centerContent && childCount > 0) {
            int centerLeft = 0;
            int centerRight = 0x7FFFFFFF;
            int i;
            for(i = 0; i < childCount; i++) {
                View view = this.getChildAt(i);
                // 8 is View.GONE; gone children neither count toward the extent nor get laid out.
                if(view.getVisibility() != 8) {
                    PagedViewCellLayout.LayoutParams lp = (PagedViewCellLayout.LayoutParams)view.getLayoutParams();
                    centerRight = Math.min(centerRight, lp.x);
                    centerLeft = Math.max(centerLeft, lp.x + lp.width);
                }
            }
            freeWidth = this.getMeasuredWidth() - (centerLeft - centerRight);
            offsetX = freeWidth / 2;
        }
        else {
            offsetX = 0;
        }

        for(int childIndex = 0; childIndex < childCount; ++childIndex) {
            View child = this.getChildAt(childIndex);
            if(child.getVisibility() == 8) {
                continue;
            }

            PagedViewCellLayout.LayoutParams params = (PagedViewCellLayout.LayoutParams)child.getLayoutParams();
            int childX = params.x + offsetX;
            int childY = params.y;
            // Only x is shifted; y comes straight from the params.
            child.layout(childX, childY, childX + params.width, childY + params.height);
        }
    }

    @Override
    protected final void setChildrenDrawingCacheEnabled(boolean enabled) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            view.setDrawingCacheEnabled(enabled);
            // The cache is enabled or disabled on each child, but built only for views that
            // IconUtils does not exclude.
            if (!IconUtils.skipsDrawingCache(view, view.getClass()))
                view.buildDrawingCache(true);
        }
    }

    @Override
    public final void applyFilter(AppsFilter filter, AppsSearchResult result) {
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = this.getChildAt(i);
            if (view != null) {
                // Only icon and folder children take part in filtering; other child types are
                // skipped.
                if (view instanceof PagedViewIcon) {
                    ((PagedViewIcon) view).applyFilter(filter, result);
                } else if (view instanceof FolderIcon) {
                    ((FolderIcon) view).applyFilter(filter, result);
                }
            }
        }
    }

    /**
     * Scans children in order and returns the first whose params match the cell coordinates, or
     * null when none match.
     */
    public final View findViewAtCell(int x, int y) {
        View view;
        int childCount = this.getChildCount();
        int childIndex = 0;
        while(childIndex < childCount) {
            view = this.getChildAt(childIndex);
            PagedViewCellLayout.LayoutParams lp = (PagedViewCellLayout.LayoutParams)view.getLayoutParams();
            if(lp.cellX != x || lp.cellY != y) {
                ++childIndex;
            }
            else {
                return view;
            }
        }
        view = null;
        return view;
    }

    /**
     * Sets up and measures one view with the grid's spec, as onMeasure does for each child. The
     * view must already carry PagedViewCellLayout.LayoutParams or the cast throws.
     */
    public final void measureCell(View v) {
        int cellX = this.cellX;
        int cellY = this.cellY;
        PagedViewCellLayout.LayoutParams lp = (PagedViewCellLayout.LayoutParams)v.getLayoutParams();
        lp.setup(cellX, cellY, this.spanX, this.spanY, this.cellWidth, this.cellHeight);
        v.measure(MeasureSpec.makeMeasureSpec(lp.width, 0x40000000), MeasureSpec.makeMeasureSpec(lp.height, 0x40000000));
    }
}
