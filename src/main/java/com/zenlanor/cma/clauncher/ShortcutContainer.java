/*
 * Each child carries CellLayout.LayoutParams. onMeasure has the params compute their pixel
 * rectangle from the cell size and gaps set by setCellDimensions and measures the child exactly to
 * it, and onLayout then places the child at that same rectangle. The four cell fields start at 0
 * until setCellDimensions is called. The other methods walk the children to pass on theme filter
 * results, app updates, widget loading and visibility changes, and to cancel long presses.
 */
package com.zenlanor.cma.clauncher;

import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenlanor.cma.cmawidget.CmaWidgetHostView;
import com.zenlanor.cma.theme.AppsFilter;
import com.zenlanor.cma.theme.AppsSearchResult;

import java.util.ArrayList;

/**
 * The children container of a CellLayout: holds its shortcuts, folders and widgets and lays each
 * one out at the cell rectangle its CellLayout.LayoutParams compute from the cell dimensions.
 */
public class ShortcutContainer extends ViewGroup {
    private int cellWidth;
    private int cellHeight;
    private int gapX;
    private int gapY;

    public ShortcutContainer(Context context) {
        super(context);
    }

    /** Sets the cell size and gaps the children are laid out with. */
    public void setCellDimensions(int cellWidth, int cellHeight, int gapX, int gapY) {
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.gapX = gapX;
        this.gapY = gapY;
        // Needed because the children take these values only when they are measured again.
        requestLayout();
    }

    /** Adds v unless it is already a child; then it is only laid out again at its cell. */
    public void addShortcutView(View v) {
        if (indexOfChild(v) < 0) {
            // A view still attached to another parent is detached first, since addView throws for
            // a child that already has a parent.
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            addView(v);
        } else {
            // Already a child: its params may have changed, so it is measured and drawn again
            // instead of being added a second time.
            v.requestLayout();
            v.invalidate();
        }
    }

    /** Measures child at its cell rectangle. */
    void measureChild(View child) {
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
        // setupLayout fills in the width, height, x and y that onLayout reads later, so each child
        // must be measured before it is laid out.
        lp.setupLayout(cellWidth, cellHeight, gapX, gapY);
        // Negative sizes are clamped to 0, as an EXACTLY spec needs a non-negative size.
        child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, lp.width), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, lp.height), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            measureChild(getChildAt(i));
        }
        // Takes the size the parent offers whatever the children need; with an UNSPECIFIED spec
        // that size may be 0.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // GONE children are skipped here, though onMeasure still measured them.
            if (child.getVisibility() != GONE) {
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
                child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
            }
        }
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // Children show their pressed state at once instead of after the tap delay.
        return false;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (child != null) {
            // The focused child's drawing rectangle is passed up so the ancestors bring it on
            // screen.
            android.graphics.Rect r = new android.graphics.Rect();
            child.getDrawingRect(r);
            requestRectangleOnScreen(r);
        }
    }

    @Override
    public void cancelLongPress() {
        // View.cancelLongPress acts only on this view, so each child's pending long press is
        // cancelled here.
        super.cancelLongPress();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).cancelLongPress();
        }
    }

    /** Passes a filter result to the icons, folders and widgets. */
    public void applyFilter(AppsFilter filter, AppsSearchResult result) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Only shortcut icons are passed on; a BubbleTextView with any other tag is left
            // alone.
            if (child instanceof BubbleTextView && child.getTag() instanceof ShortcutInfo) {
                ((BubbleTextView) child).applyFilter(filter, result);

            } else if (child instanceof FolderIcon) {
                ((FolderIcon) child).applyFilter(filter, result);
            } else if (child instanceof PagedViewIcon) {
                ((PagedViewIcon) child).applyFilter(filter, result);
            } else if (child instanceof CmaWidgetHostView) {
                // A CmaWidgetHostView holds its widget as its first child; only a widget that is a
                // LauncherItem takes the filter result.
                View widget = ((CmaWidgetHostView) child).getChildAt(0);
                if (widget instanceof LauncherItem) {
                    ((LauncherItem) widget).applyFilter(filter, result);
                }
            }
        }
    }

    /** Refreshes the icon of every shortcut that launches one of apps. */
    public void onAppsChanged(ArrayList<AppInfo> apps) {
        // Looked up once per call and used for every shortcut refreshed.
        IconCache iconCache = ((LauncherApplication) getContext().getApplicationContext()).getIconCache();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof BubbleTextView && child.getTag() instanceof ShortcutInfo) {
                ShortcutInfo info = (ShortcutInfo) child.getTag();
                ComponentName name = info.intent != null ? info.intent.getComponent() : null;
                // A shortcut without an intent or an explicit component cannot match an app and is
                // skipped.
                if (name == null) {
                    continue;
                }
                // Stops at the first matching app, so each shortcut is refreshed at most once per
                // call.
                for (int j = 0; j < apps.size(); j++) {
                    if (name.equals(apps.get(j).componentName)) {
                        ((BubbleTextView) child).applyShortcutInfo(info, iconCache);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Tells the widgets whether their page is shown or preloaded (mode != 0): those not loaded yet
     * are loaded.
     */
    public void setPageMode(int mode) {
        if (mode == 0) {
            return;
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof CmaWidgetHostView) {
                View widget = ((CmaWidgetHostView) child).getChildAt(0);
                // Widgets already loaded are left alone, so a repeated call does not load them
                // again.
                if (widget instanceof LauncherItem && !((LauncherItem) widget).isLoaded()) {
                    ((LauncherItem) widget).reload();
                }
            }
        }
    }

    /** Shows or hides (a View visibility) every item that is not being dragged. */
    public void setVisibilityMode(int visibility) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // GONE children are skipped and stay GONE whatever visibility is passed.
            if (child.getVisibility() != GONE) {
                child.setVisibility(visibility);
            }
        }
    }
}
