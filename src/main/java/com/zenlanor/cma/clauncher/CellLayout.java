package com.zenlanor.cma.clauncher;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AnimationWrapper;
import com.zenlanor.cma.AnimatorCallbackAdapter;
import com.zenlanor.cma.FadeAnimator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A grid of countX by countY cells holding shortcuts, folders and widgets (one workspace page,
 * the hotseat, an open folder, the screen manager). It keeps which cells are occupied, finds
 * vacant and nearest cells, moves children between cells with an animation and draws the drag
 * outline, the drop highlight and the folder-creation rings.
 */
public class CellLayout extends ViewGroup {
    /** Set once the workspace has more than one page. */
    static boolean hasMultiplePages = false;
    /** Set when the "+" page has been tapped. */
    static boolean sAddCellClicked = false;
    /** Loaded page backgrounds by resource id, shared by all pages. */
    private static final HashMap<Integer, Drawable> sBackgroundCache = new HashMap<Integer, Drawable>();

    private static final int OUTLINE_FADE_IN_DURATION = 900;
    private static final int HIGHLIGHT_FADE_DURATION = 250;

    protected ShortcutContainer shortcutsContainer;
    protected Drawable backgroundDrawable;
    protected Drawable highlightDrawable;
    protected final Paint paint = new Paint();

    protected int cellWidth;
    protected int cellHeight;
    protected int scaledCellWidth;
    protected int scaledCellHeight;
    protected int gapX;
    protected int gapY;
    protected int presetGapX = -1;
    protected int presetGapY = -1;
    protected int maxGap = Integer.MAX_VALUE;
    protected int singleCellHeight;
    protected int singleCellOffset;
    protected int verticalOffset;
    /** Scroll of the enclosing scroll view, added to drag positions (folders). */
    int lastScrollY;

    /** Progress of the drop-highlight fade, 0 to 1. */
    float mFadeProgress;
    /** Alpha of each drag outline. */
    float[] mBitmapAlphas = new float[4];
    /** Top-left point of each drag outline. */
    Point[] mBitmapPoints = new Point[4];
    private final BitmapHolder[] outlineHolders = new BitmapHolder[4];
    private int outlineCurrent = 0;
    private final int[] outlineCell = {-1, -1};

    private int countX;
    private int countY;
    private boolean[][] occupied;
    private final int[] tmpPoint = new int[2];
    private final int[] tmpCell = new int[2];

    private float backgroundAlpha = 0f;
    private float backgroundScale = 1f;
    private float contentAlpha = 1f;
    private float contentScale = 1f;
    private float cellScale = 1f;
    private boolean cellsEnabled = true;
    private boolean highlighted = false;
    private FadeAnimator highlightAnimator;
    private View.OnTouchListener cellTouchListener;
    private BubbleTextView pressedIcon;
    /** The open folder this grid belongs to, if any. */
    Folder dropTarget;
    private final ArrayList<FolderIconScaleAnimator> scaleAnimators = new ArrayList<FolderIconScaleAnimator>();
    private final HashMap<LayoutParams, FadeAnimator> moveAnimators = new HashMap<LayoutParams, FadeAnimator>();

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        countX = AppComparators.getCellCountX();
        countY = AppComparators.getCellCountY();
        occupied = new boolean[countX][countY];
        Resources res = getResources();
        // Cells start square at the folder cell size until the first measure derives them from the
        // available space.
        cellWidth = cellHeight = res.getDimensionPixelSize(R.dimen.folder_cell_height);
        scaledCellWidth = cellWidth;
        scaledCellHeight = singleCellHeight = cellHeight;
        gapX = gapY = 0;
        backgroundDrawable = loadBackground(res, R.drawable.zoom_item_background);
        highlightDrawable = loadBackground(res, R.drawable.zoom_current_screen_bg);
        // The slot index i given to the listener is the same index onDraw uses for mBitmapPoints
        // and mBitmapAlphas.
        for (int i = 0; i < mBitmapPoints.length; i++) {
            mBitmapPoints[i] = new Point(-1, -1);
            BitmapHolder holder = new BitmapHolder(OUTLINE_FADE_IN_DURATION, 0f, 1f);
            holder.getAnimator().setInterpolator(new DecelerateInterpolator(2.5f));
            holder.getAnimator().addUpdateListener(new CellLayoutBitmapAnimListener(this, holder, i));
            holder.getAnimator().addListener(new CellLayoutAnimatorAdapter(this, holder));
            outlineHolders[i] = holder;
        }
        shortcutsContainer = createAdapter(context);
        shortcutsContainer.setCellDimensions(cellWidth, cellHeight, gapX, gapY);
        // The container is this view's only direct child. Item views go into it through
        // addItemView; the remove methods are routed to it as well.
        super.addView(shortcutsContainer);
        setupClickListener();
    }

    private static Drawable loadBackground(Resources res, int id) {
        Drawable d = sBackgroundCache.get(id);
        if (d == null) {
            d = res.getDrawable(id);
            sBackgroundCache.put(id, d);
        }
        // Each caller gets its own mutated copy from the cached drawable's constant state, so
        // setAlpha and setBounds on one page do not reach the other pages. A drawable without
        // constant state is returned as is and shared.
        return d.getConstantState() != null ? d.getConstantState().newDrawable(res).mutate() : d;
    }

    /** Drops the shared page backgrounds so the next pages load them again (after a theme change). */
    static void clearGlobalCache() {
        sBackgroundCache.clear();
    }

    /** Creates the children container (hook). */
    protected ShortcutContainer createAdapter(Context context) {
        return new ShortcutContainer(context);
    }

    /** Installs the grid's own click handling (hook; a plain grid has none). */
    protected void setupClickListener() {
    }

    /**
     * Item views inflated for this grid get cell params; their cell is set when they are added.
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(0, 0, 1, 1);
    }

    public ShortcutContainer getShortcutContainer() {
        return shortcutsContainer;
    }

    public void setGridSize(int x, int y) {
        // Negative sizes clamp to 0. The occupancy grid is rebuilt, and spans past the new edge
        // are clipped when the cells are marked again.
        countX = Math.max(0, x);
        countY = Math.max(0, y);
        occupied = new boolean[countX][countY];
        refreshCells();
    }

    public int getCountX() {
        return countX;
    }

    public int getCountY() {
        return countY;
    }

    public int getCellWidth() {
        return scaledCellWidth;
    }

    /** The cell height that a content height of height pixels gives. */
    public int getCellHeight(int height) {
        if (countY <= 0) {
            return 0;
        }
        // Example: height 1000, paddings 20 and 20, five rows and gap 10 give (1000 - 40 - 40) / 5
        // = 184.
        return (height - getPaddingTop() - getPaddingBottom() - (countY - 1) * gapY) / countY;
    }

    /** The height of rows rows with the paddings. */
    public int getHeightForRows(int rows) {
        // Zero rows give just the paddings; the max keeps the gap count from going negative.
        return getPaddingTop() + getPaddingBottom() + rows * scaledCellHeight + Math.max(0, rows - 1) * gapY;
    }

    public int getFullHeight() {
        return getHeightForRows(countY);
    }

    /** The extra vertical offset of the cells' content. */
    public int getTopOffset() {
        return verticalOffset;
    }

    /** The folder this grid belongs to. */
    public void setDropTarget(Folder folder) {
        dropTarget = folder;
    }

    public void setOnCellTouchListener(View.OnTouchListener listener) {
        cellTouchListener = listener;
    }

    /** Cells take touches only when enabled; otherwise the page itself gets them. */
    public void setCellsEnabled(boolean enabled) {
        cellsEnabled = enabled;
    }

    public boolean isCellsEnabled() {
        return cellsEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The cell touch listener gets each event first; when it consumes one, the page takes the
        // gesture.
        if (cellTouchListener != null && cellTouchListener.onTouch(this, ev)) {
            return true;
        }
        // With cells disabled the page intercepts every touch, so no item gets any.
        return !cellsEnabled;
    }

    // ---- children --------------------------------------------------------------------------

    /**
     * Adds child at the cell of lp (index -1: at the end) with id childId; markCells marks its
     * cells occupied. False when the cell lies outside the grid.
     */
    public boolean addItemView(View child, int index, int childId, LayoutParams lp, boolean markCells) {
        // The top-left cell must lie inside the grid. A negative span takes the whole width or
        // height of the grid.
        if (lp.cellX >= 0 && lp.cellX <= countX - 1 && lp.cellY >= 0 && lp.cellY <= countY - 1) {
            if (lp.spanX < 0) {
                lp.spanX = countX;
            }
            if (lp.spanY < 0) {
                lp.spanY = countY;
            }
            child.setId(childId);
            // Index -1 appends, as with ViewGroup.addView.
            shortcutsContainer.addView(child, index, lp);
            if (markCells) {
                markCellsAsOccupiedForView(child);
            }
            return true;
        }
        return false;
    }

    /** The child covering cell (x, y), or null. */
    public View getChildAtCell(int x, int y) {
        int count = shortcutsContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = shortcutsContainer.getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Spans are half-open ranges. If children overlap, the first one in child order is
            // returned.
            if (lp.cellX <= x && x < lp.cellX + lp.spanX && lp.cellY <= y && y < lp.cellY + lp.spanY) {
                return child;
            }
        }
        return null;
    }

    @Override
    public void removeAllViews() {
        clearOccupiedCells();
        shortcutsContainer.removeAllViews();
    }

    @Override
    public void removeAllViewsInLayout() {
        if (shortcutsContainer.getChildCount() > 0) {
            clearOccupiedCells();
            shortcutsContainer.removeAllViewsInLayout();
        }
    }

    @Override
    public void removeView(View view) {
        // Unmarking has to come before the removal: markCellsAsUnoccupiedForView does nothing once
        // the view's parent is no longer the container, so the cells would stay occupied.
        markCellsAsUnoccupiedForView(view);
        shortcutsContainer.removeView(view);
    }

    @Override
    public void removeViewAt(int index) {
        // The child is looked up and unmarked before removeViewAt, while it is still in the
        // container; afterwards the unmark would be skipped.
        markCellsAsUnoccupiedForView(shortcutsContainer.getChildAt(index));
        shortcutsContainer.removeViewAt(index);
    }

    @Override
    public void removeViewInLayout(View view) {
        // Same order as removeView: unmark first, while the view is still a child of the
        // container.
        markCellsAsUnoccupiedForView(view);
        shortcutsContainer.removeViewInLayout(view);
    }

    // ---- occupancy -------------------------------------------------------------------------

    private void clearOccupiedCells() {
        for (int x = 0; x < countX; x++) {
            for (int y = 0; y < countY; y++) {
                occupied[x][y] = false;
            }
        }
    }

    private void markCellsForView(int cellX, int cellY, int spanX, int spanY, boolean value) {
        // A negative cell means the child has no place yet. The loops stop at the grid edge, so
        // spans that overflow it are clipped.
        if (cellX < 0 || cellY < 0) {
            return;
        }
        for (int x = cellX; x < cellX + spanX && x < countX; x++) {
            for (int y = cellY; y < cellY + spanY && y < countY; y++) {
                occupied[x][y] = value;
            }
        }
    }

    public void markCellsAsOccupiedForView(View view) {
        // Only views in this grid's container change its occupancy.
        if (view == null || view.getParent() != shortcutsContainer) {
            return;
        }
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        markCellsForView(lp.cellX, lp.cellY, lp.spanX, lp.spanY, true);
    }

    public void markCellsAsUnoccupiedForView(View view) {
        if (view == null || view.getParent() != shortcutsContainer) {
            return;
        }
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        markCellsForView(lp.cellX, lp.cellY, lp.spanX, lp.spanY, false);
    }

    /** Marks the cells of every child again from their layout params and lays them out. */
    public void refreshCells() {
        clearOccupiedCells();
        int count = shortcutsContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            markCellsAsOccupiedForView(shortcutsContainer.getChildAt(i));
        }
        requestLayout();
    }

    /** Redraws the grid (after its rings or outlines changed). */
    public void refresh() {
        invalidate();
    }

    /** The child has been dropped: it snaps back to the grid at its cell. */
    static void clearDragFlags(View child) {
        if (child != null && child.getLayoutParams() instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.isLocked = false;
            // isAssigned lets setupLayout place the child again, and clearing isLocked makes it
            // use its own cell rather than the temporary one.
            lp.isAssigned = true;
            child.requestLayout();
        }
    }

    private boolean isRegionVacant(int cellX, int cellY, int spanX, int spanY, View ignoreView) {
        // Areas that reach past the grid are never vacant; this also keeps the occupied lookups in
        // range.
        if (cellX < 0 || cellY < 0 || cellX + spanX > countX || cellY + spanY > countY) {
            return false;
        }
        // The ignored view's own cells are freed for the check and marked again afterwards, so a
        // view can be tested against the place it already holds.
        if (ignoreView != null) {
            markCellsAsUnoccupiedForView(ignoreView);
        }
        boolean vacant = true;
        // The inner break ends the column scan, and the vacant test in this loop's condition then
        // ends the row scan.
        for (int x = cellX; x < cellX + spanX && vacant; x++) {
            for (int y = cellY; y < cellY + spanY; y++) {
                if (occupied[x][y]) {
                    vacant = false;
                    break;
                }
            }
        }
        if (ignoreView != null) {
            markCellsAsOccupiedForView(ignoreView);
        }
        return vacant;
    }

    /** Finds the first vacant area of spanX by spanY cells, row by row, into cellXY. */
    public boolean findVacantCell(int[] cellXY, int spanX, int spanY) {
        // Only positions where the whole area fits are scanned, row by row, so the first match is
        // the topmost and then leftmost.
        for (int y = 0; y + spanY <= countY; y++) {
            for (int x = 0; x + spanX <= countX; x++) {
                if (isRegionVacant(x, y, spanX, spanY, null)) {
                    cellXY[0] = x;
                    cellXY[1] = y;
                    return true;
                }
            }
        }
        return false;
    }

    /** Finds the first vacant cell of a countX by countY occupancy grid, row by row. */
    static boolean findVacantCell(int[] cellXY, int countX, int countY, boolean[][] occupied) {
        for (int y = 0; y < countY; y++) {
            for (int x = 0; x < countX; x++) {
                if (!occupied[x][y]) {
                    cellXY[0] = x;
                    cellXY[1] = y;
                    return true;
                }
            }
        }
        return false;
    }

    /** The first vacant single cell, row by row. */
    public boolean findNextFreeCell(int[] cellXY) {
        return findVacantCell(cellXY, 1, 1);
    }

    /** Puts the add-button item in the first vacant cell. */
    public void placeAddButton(AppInfo item) {
        int[] cell = new int[2];
        // When no cell is free, the item keeps its cell.
        if (findNextFreeCell(cell)) {
            item.cellX = cell[0];
            item.cellY = cell[1];
        }
    }

    // ---- geometry --------------------------------------------------------------------------

    /** The centre of the spanX by spanY area at (cellX, cellY), in this view's coordinates. */
    public void spanToPoint(int cellX, int cellY, int spanX, int spanY, int[] result) {
        int hStartPadding = getPaddingLeft();
        int vStartPadding = getPaddingTop();
        // Centre of the area. With padding 10, cell width 100 and gap 8, cell 2 of span 1 gives 10
        // + 2 * 108 + 50 = 276, and cell 0 of span 2 gives 10 + (200 + 8) / 2 = 114.
        result[0] = hStartPadding + cellX * (scaledCellWidth + gapX)
                + (spanX * scaledCellWidth + (spanX - 1) * gapX) / 2;
        // A single cell is centred on singleCellOffset + singleCellHeight / 2 rather than on the
        // full cell height. verticalOffset is subtracted for every span.
        result[1] = vStartPadding + cellY * (scaledCellHeight + gapY)
                + (spanX == 1 && spanY == 1 ? singleCellOffset + singleCellHeight / 2
                        : (spanY * scaledCellHeight + (spanY - 1) * gapY) / 2) - verticalOffset;
    }

    /** The rectangle of the spanX by spanY area at (cellX, cellY). */
    public void computeCellRect(int cellX, int cellY, int spanX, int spanY, RectF r) {
        int x = getPaddingLeft() + cellX * (scaledCellWidth + gapX);
        int y = getPaddingTop() + cellY * (scaledCellHeight + gapY);
        r.set(x, y, x + spanX * scaledCellWidth + (spanX - 1) * gapX,
                y + spanY * scaledCellHeight + (spanY - 1) * gapY);
    }

    /** The screen position of the top-left corner of cell (cellX, cellY). */
    public void getCellPositionOnScreen(int[] result, int cellX, int cellY) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        result[0] = location[0] + getPaddingLeft() + cellX * (scaledCellWidth + gapX);
        result[1] = location[1] + getPaddingTop() + cellY * (scaledCellHeight + gapY);
    }

    /** Distance from (x, y) to the centre of cell. */
    public float getDropDistance(float x, float y, int[] cell) {
        spanToPoint(cell[0], cell[1], 1, 1, tmpPoint);
        return (float) Math.hypot(x - tmpPoint[0], y - tmpPoint[1]);
    }

    /** How far x lies right (positive) or left of the centre of cell. */
    public float getOffsetFromCell(float x, int[] cell) {
        spanToPoint(cell[0], cell[1], 1, 1, tmpPoint);
        return x - tmpPoint[0];
    }

    /**
     * The top-left cell of the spanX by spanY area whose centre is nearest to (pixelX, pixelY),
     * occupied or not.
     */
    public int[] findNearestArea(int pixelX, int pixelY, int spanX, int spanY, int[] result) {
        // Drag positions arrive without the enclosing scroll, while cells are laid out in content
        // coordinates.
        pixelY += lastScrollY;
        int[] bestXY = result != null ? result : new int[2];
        double bestDistance = Double.MAX_VALUE;
        bestXY[0] = -1;
        bestXY[1] = -1;
        // Only top-left cells where the whole span fits are tried. When the span is larger than
        // the grid nothing is tried and the result stays -1, -1.
        for (int y = 0; y < countY - (spanY - 1); y++) {
            for (int x = 0; x < countX - (spanX - 1); x++) {
                spanToPoint(x, y, spanX, spanY, tmpPoint);
                double distance = Math.hypot(tmpPoint[0] - pixelX, tmpPoint[1] - pixelY);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    bestXY[0] = x;
                    bestXY[1] = y;
                }
            }
        }
        return bestXY;
    }

    /**
     * The vacant area nearest to (pixelX, pixelY), ignoring ignoreView's own cells, of the largest
     * size from spanX by spanY down to minSpanX by minSpanY (written to resultSpan). result holds
     * -1 when there is none. mode tells why it is asked (0 hover, 1 drop, 2 external drop, 3
     * accept check); the search is the same for all.
     */
    public int[] findNearestVacantCell(int pixelX, int pixelY, int minSpanX, int minSpanY,
            int spanX, int spanY, View ignoreView, int[] result, int[] resultSpan, int mode) {
        int[] bestXY = result != null ? result : new int[2];
        bestXY[0] = -1;
        bestXY[1] = -1;
        double bestDistance = Double.MAX_VALUE;
        int bestSpanX = -1;
        int bestSpanY = -1;
        pixelY += lastScrollY;
        // Spans are tried from largest to smallest. A larger area always beats a smaller one,
        // whatever the distance; between equal areas (2 by 1 and 1 by 2, say) the nearer one wins.
        for (int sx = spanX; sx >= Math.max(1, minSpanX); sx--) {
            for (int sy = spanY; sy >= Math.max(1, minSpanY); sy--) {
                for (int y = 0; y + sy <= countY; y++) {
                    for (int x = 0; x + sx <= countX; x++) {
                        // With ignoreView set, every candidate briefly frees and re-marks that
                        // view's cells.
                        if (!isRegionVacant(x, y, sx, sy, ignoreView)) {
                            continue;
                        }
                        spanToPoint(x, y, sx, sy, tmpPoint);
                        double distance = Math.hypot(tmpPoint[0] - pixelX, tmpPoint[1] - pixelY);
                        // Before any match the best spans are -1 and -1, whose product is 1. A 1
                        // by 1 area therefore goes through the equal-area test and wins because
                        // any distance is below Double.MAX_VALUE.
                        boolean bigger = sx * sy > bestSpanX * bestSpanY;
                        if (bigger || (sx * sy == bestSpanX * bestSpanY && distance < bestDistance)) {
                            bestDistance = distance;
                            bestXY[0] = x;
                            bestXY[1] = y;
                            bestSpanX = sx;
                            bestSpanY = sy;
                        }
                    }
                }
            }
        }
        if (resultSpan != null) {
            resultSpan[0] = bestSpanX;
            resultSpan[1] = bestSpanY;
        }
        return bestXY;
    }

    /**
     * Writes the nearest area to (pixelX, pixelY) into result and returns whether it is vacant
     * (ignoring ignoreView's own cells).
     */
    public boolean isCellAvailable(int pixelX, int pixelY, int spanX, int spanY, View ignoreView, int[] result) {
        findNearestArea(pixelX, pixelY, spanX, spanY, result);
        // A -1 result means no area fits the grid, so it is not vacant.
        return result[0] >= 0 && isRegionVacant(result[0], result[1], spanX, spanY, ignoreView);
    }

    /** The cell size in pixels that minWidth by minHeight pixels need on a workspace page. */
    public static int[] getSpansForSize(Resources resources, int width, int height) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The height is divided by one row more than the grid has. The smaller of the two cell
        // sizes is used for both axes: a 1080 by 1920 screen with four by five cells gives 270 and
        // 320, so 270, and a width of 500 needs ceil(1.85) = 2 cells.
        int cellW = metrics.widthPixels / Math.max(1, AppComparators.getCellCountX());
        int cellH = metrics.heightPixels / Math.max(1, AppComparators.getCellCountY() + 1);
        int smallerSize = Math.max(1, Math.min(cellW, cellH));
        int spanX = Math.max(1, (int) Math.ceil(width / (float) smallerSize));
        int spanY = Math.max(1, (int) Math.ceil(height / (float) smallerSize));
        return new int[] {spanX, spanY};
    }

    // ---- animation -------------------------------------------------------------------------

    /**
     * Moves child to (cellX, cellY) in duration ms. permanent changes its cell (and its item's),
     * otherwise only its temporary cell; adjustOccupied moves its occupancy. False when child is
     * not in this grid.
     */
    public boolean animateChildToPosition(final View child, int cellX, int cellY, int duration,
            boolean permanent, boolean adjustOccupied) {
        if (child == null || shortcutsContainer.indexOfChild(child) == -1) {
            return false;
        }
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        // A move still running for this child is taken out of the map and cancelled first, so two
        // animators never write lp.x and lp.y together.
        FadeAnimator running = moveAnimators.remove(lp);
        if (running != null) {
            running.cancel();
        }
        // setupLayout overwrites x and y. The old position is saved, the target computed, and the
        // old values put back, so the animation starts where the child is drawn now.
        final int oldX = lp.x;
        final int oldY = lp.y;
        if (adjustOccupied) {
            markCellsForView(lp.cellX, lp.cellY, lp.spanX, lp.spanY, false);
            markCellsForView(cellX, cellY, lp.spanX, lp.spanY, true);
        }
        // setupLayout only computes x and y while isAssigned is set, so it must be true before the
        // call below.
        lp.isAssigned = true;
        if (permanent) {
            lp.cellX = cellX;
            lp.cellY = cellY;
            lp.isLocked = false;
            if (child.getTag() instanceof ItemInfo) {
                ItemInfo info = (ItemInfo) child.getTag();
                info.cellX = cellX;
                info.cellY = cellY;
            }
        } else {
            lp.tempCellX = cellX;
            lp.tempCellY = cellY;
            lp.isLocked = true;
        }
        lp.setupLayout(scaledCellWidth, scaledCellHeight, gapX, gapY);
        final int newX = lp.x;
        final int newY = lp.y;
        lp.x = oldX;
        lp.y = oldY;
        // Nothing moves, so the child is placed directly and no animator is started; isAssigned
        // stays true.
        if (oldX == newX && oldY == newY) {
            lp.x = newX;
            lp.y = newY;
            return true;
        }
        // While false, setupLayout leaves x and y alone, so the interpolated values set by the
        // update listener are kept.
        lp.isAssigned = false;
        FadeAnimator animator = FadeAnimator.create(0f, 1f);
        animator.setDuration(duration);
        moveAnimators.put(lp, animator);
        animator.addUpdateListener(new com.zenlanor.cma.AnimatorUpdateCallback() {
            @Override
            public void onAnimationUpdate(FadeAnimator fadeAnimator) {
                float r = ((Float) fadeAnimator.getAnimatedValue()).floatValue();
                // Linear blend of the two positions: oldX 0, newX 200 and r 0.25 give x 50.
                lp.x = (int) ((1 - r) * oldX + r * newX);
                lp.y = (int) ((1 - r) * oldY + r * newY);
            }
        });
        animator.addUpdateListener(new CellLayoutLayoutListener(this, child, lp));
        animator.addListener(new AnimatorCallbackAdapter() {
            boolean cancelled;

            @Override
            public void onCancel(AnimationWrapper wrapper) {
                cancelled = true;
            }

            @Override
            public void onEnd(AnimationWrapper wrapper) {
                // A cancelled move has been replaced by a newer one, which owns isAssigned and the
                // layout, so it is left alone here.
                if (!cancelled) {
                    lp.isAssigned = true;
                    child.requestLayout();
                }
                // The entry is removed only if it is still this animation, so a newer move's entry
                // for the same params survives.
                if (moveAnimators.get(lp) == wrapper) {
                    moveAnimators.remove(lp);
                }
            }
        });
        animator.start();
        return true;
    }

    // ---- drawing state ---------------------------------------------------------------------

    /**
     * Shows the drag outline at cell (cellX, cellY) for a spanX by spanY item; the previous
     * outline fades out. dragOffset/dragRegion place a small drag region inside the outline.
     */
    public void drawDropPreview(View ignoreView, Bitmap outline, int pixelX, int pixelY,
            int cellX, int cellY, int spanX, int spanY, Point dragOffset, Rect dragRegion) {
        // A preview for the cell already shown is ignored, so repeated move events do not restart
        // the fade-in.
        if (outline == null || (cellX == outlineCell[0] && cellY == outlineCell[1])) {
            return;
        }
        outlineCell[0] = cellX;
        outlineCell[1] = cellY;
        RectF r = new RectF();
        computeCellRect(cellX, cellY, spanX, spanY, r);
        // The outline is centred in the area: an area 208 wide at left 10 with an outline 100 wide
        // gives left 64.
        int left = (int) (r.left + (r.width() - outline.getWidth()) / 2);
        int top = (int) (r.top + (r.height() - outline.getHeight()) / 2);
        // A single cell with a drag region aligns the outline's top to the cell's top plus the
        // drag offset, instead of centring it.
        if (dragOffset != null && dragRegion != null && spanX == 1 && spanY == 1) {
            top = (int) r.top + dragOffset.y;
        }
        // Outlines rotate through four slots (0, 1, 2, 3, 0, ...): the current one fades out while
        // the next fades in, so up to three old outlines can still be fading.
        int oldIndex = outlineCurrent;
        outlineHolders[oldIndex].animateOut();
        outlineCurrent = (oldIndex + 1) % outlineHolders.length;
        mBitmapPoints[outlineCurrent].set(left, top);
        outlineHolders[outlineCurrent].setTag(outline);
        outlineHolders[outlineCurrent].animateIn();
    }

    /** Fades the current drag outline out. */
    public void clearOutline() {
        outlineHolders[outlineCurrent].animateOut();
        // Resetting the remembered cell lets the next preview at the same cell show again.
        outlineCell[0] = -1;
        outlineCell[1] = -1;
    }

    /** Drops the drag-over state: outline and highlight. */
    public void resetCellHover() {
        clearOutline();
        setHighlight(false);
    }

    /** A folder is about to be made here: the outline gives way to the folder ring. */
    public void showFolderHighlight() {
        clearOutline();
    }

    /** Marks the grid as the drop target under a drag (drawn immediately). */
    public void setHighlight(boolean highlight) {
        if (highlighted != highlight) {
            highlighted = highlight;
            // Unlike showHighlight and hideHighlight, this jumps straight to fully on or off
            // without a fade.
            mFadeProgress = highlight ? 1f : 0f;
            invalidate();
        }
    }

    public void showHighlight() {
        animateHighlight(true);
    }

    public void hideHighlight() {
        animateHighlight(false);
    }

    /**
     * The fade starts from the current mFadeProgress, so reversing it halfway continues from where
     * it is. The previous fade is cancelled first.
     */
    private void animateHighlight(boolean show) {
        highlighted = show;
        if (highlightAnimator != null) {
            highlightAnimator.cancel();
        }
        highlightAnimator = FadeAnimator.create(mFadeProgress, show ? 1f : 0f);
        highlightAnimator.setDuration(HIGHLIGHT_FADE_DURATION);
        highlightAnimator.addUpdateListener(new CellLayoutAnimatorListener(this));
        highlightAnimator.start();
    }

    public void setBackgroundAlpha(float alpha) {
        if (backgroundAlpha != alpha) {
            backgroundAlpha = alpha;
            invalidate();
        }
    }

    public float getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public void setBackgroundScale(float scale) {
        if (backgroundScale != scale) {
            backgroundScale = scale;
            invalidate();
        }
    }

    /**
     * Share of the page backdrop that shows: page effects pass the page's scroll progress (0 at
     * rest, signed while the pages move), a reset passes 1. The items are not faded.
     */
    public void setContentAlpha(float alpha) {
        // Page effects pass a signed progress; the absolute value makes both scroll directions
        // look the same.
        contentAlpha = Math.abs(alpha);
        invalidate();
    }

    /** Scale of the items about the grid's centre. */
    public void setContentScale(float scale) {
        contentScale = scale;
        applyContentScale();
    }

    /** Extra scale of the cells while the pages are shrunk (edit mode). */
    public void setCellScale(float scale) {
        cellScale = scale;
        applyContentScale();
    }

    public float getCellScale() {
        return cellScale;
    }

    private void applyContentScale() {
        float scale = contentScale * cellScale;
        // The pivot uses the container's current size, which is only valid after layout; onLayout
        // therefore applies the scale again.
        shortcutsContainer.setPivotX(shortcutsContainer.getWidth() / 2f);
        shortcutsContainer.setPivotY(shortcutsContainer.getHeight() / 2f);
        shortcutsContainer.setScaleX(scale);
        shortcutsContainer.setScaleY(scale);
        invalidate();
    }

    /** Lays the items out again after a change of page transforms. */
    public void finishLayout() {
        applyContentScale();
        requestLayout();
        invalidate();
    }

    /** Shows icon's pressed outline (null: none). */
    public void setPressedIcon(BubbleTextView icon) {
        BubbleTextView oldIcon = pressedIcon;
        pressedIcon = icon;
        if (oldIcon != icon) {
            invalidate();
        }
    }

    /** Draws scaleAnimator's folder ring. */
    public void addAnimator(FolderIconScaleAnimator scaleAnimator) {
        // Each animator is kept once, so its ring is drawn only once.
        if (!scaleAnimators.contains(scaleAnimator)) {
            scaleAnimators.add(scaleAnimator);
        }
        invalidate();
    }

    public void removeScaleAnimator(FolderIconScaleAnimator scaleAnimator) {
        scaleAnimators.remove(scaleAnimator);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (backgroundAlpha > 0f) {
            // While highlighted, the page background is swapped for the highlight drawable.
            Drawable bg = highlighted && highlightDrawable != null ? highlightDrawable : backgroundDrawable;
            if (bg != null) {
                int w = (int) (width * backgroundScale);
                int h = (int) (height * backgroundScale);
                int left = (width - w) / 2;
                int top = (height - h) / 2;
                // Both alphas multiply: backgroundAlpha 0.5 and contentAlpha 0.4 give 51 of 255.
                bg.setAlpha((int) (backgroundAlpha * contentAlpha * 255));
                bg.setBounds(left, top, left + w, top + h);
                bg.draw(canvas);
            }
        }
        if (mFadeProgress > 0f && highlightDrawable != null) {
            highlightDrawable.setAlpha((int) (mFadeProgress * 255));
            highlightDrawable.setBounds(0, 0, width, height);
            highlightDrawable.draw(canvas);
        }
        for (int i = 0; i < mBitmapPoints.length; i++) {
            float alpha = mBitmapAlphas[i];
            Object outline = outlineHolders[i].getTag();
            if (alpha > 0 && outline instanceof Bitmap) {
                // The 0.5 rounds to the nearest alpha step instead of truncating.
                paint.setAlpha((int) (alpha * 255 + 0.5f));
                canvas.drawBitmap((Bitmap) outline, mBitmapPoints[i].x, mBitmapPoints[i].y, paint);
            }
        }
        // Reset to opaque so the pressed outline is not drawn at the last outline's alpha.
        paint.setAlpha(255);
        BubbleTextView icon = pressedIcon;
        // Only an icon still inside this grid that has a cached bitmap is drawn.
        if (icon != null && icon.getCachedBitmap() != null && icon.getParent() == shortcutsContainer) {
            Bitmap b = icon.getCachedBitmap();
            float left = shortcutsContainer.getLeft() + icon.getLeft() + (icon.getWidth() - b.getWidth()) / 2f;
            float top = shortcutsContainer.getTop() + icon.getTop() + icon.getPaddingTop()
                    - (b.getHeight() - icon.getCompoundPaddingTop() + icon.getPaddingTop()) / 2f;
            // The outline's top is never drawn above the icon's own top.
            canvas.drawBitmap(b, left, Math.max(shortcutsContainer.getTop() + icon.getTop(), top), paint);
        }
        Drawable ring = FolderIconScaleAnimator.sPreviewBackground;
        if (ring != null) {
            for (int i = 0; i < scaleAnimators.size(); i++) {
                FolderIconScaleAnimator animator = scaleAnimators.get(i);
                // The ring's x centre comes from spanToPoint. Its y centre is computed on the next
                // lines from the cell top plus the preview padding, without the single-cell offset
                // or verticalOffset.
                spanToPoint(animator.offsetX, animator.offsetY, 1, 1, tmpCell);
                int size = (int) (animator.getScale() * FolderIconScaleAnimator.sBaseSize);
                int cx = tmpCell[0];
                int cy = getPaddingTop() + animator.offsetY * (scaledCellHeight + gapY)
                        + FolderIconScaleAnimator.sPreviewPadding + FolderIconScaleAnimator.sBaseSize / 2;
                // Square bounds about the centre: size 100 at cx 200 spans 150 to 250.
                ring.setBounds(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
                ring.draw(canvas);
            }
        }
    }

    // ---- layout ----------------------------------------------------------------------------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();
        // A negative preset means no gap; a preset gap is capped at maxGap.
        gapX = presetGapX >= 0 ? Math.min(maxGap, presetGapX) : 0;
        gapY = presetGapY >= 0 ? Math.min(maxGap, presetGapY) : 0;
        // With an unspecified width the previous cellWidth is kept. Otherwise, width 1080, padding
        // 40, four columns and gap 8 give (1080 - 40 - 24) / 4 = 254.
        if (widthMode != MeasureSpec.UNSPECIFIED && countX > 0) {
            cellWidth = Math.max(0, (widthSize - hPadding - (countX - 1) * gapX) / countX);
        }
        // Cell height is derived only from an exact height; otherwise the previous cellHeight is
        // kept and the grid asks for its full height.
        if (heightMode == MeasureSpec.EXACTLY && countY > 0) {
            cellHeight = Math.max(0, (heightSize - vPadding - (countY - 1) * gapY) / countY);
        }
        scaledCellWidth = cellWidth;
        scaledCellHeight = cellHeight;
        singleCellHeight = scaledCellHeight;
        singleCellOffset = 0;
        shortcutsContainer.setCellDimensions(scaledCellWidth, scaledCellHeight, gapX, gapY);
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            widthSize = hPadding + countX * cellWidth + Math.max(0, countX - 1) * gapX;
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            int fullHeight = getFullHeight();
            // AT_MOST caps the full height at what the parent offers.
            heightSize = heightMode == MeasureSpec.AT_MOST ? Math.min(heightSize, fullHeight) : fullHeight;
        }
        // The container gets exactly the content area inside the padding.
        shortcutsContainer.measure(
                MeasureSpec.makeMeasureSpec(Math.max(0, widthSize - hPadding), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - vPadding), MeasureSpec.EXACTLY));
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
        }
        // The container now has its final size, so the pivot is set again about its centre.
        applyContentScale();
    }

    @Override
    protected void setChildrenDrawingCacheEnabled(boolean enabled) {
        // Caching goes to the container, which holds all the items; the cache is built at once
        // when enabled.
        shortcutsContainer.setDrawingCacheEnabled(enabled);
        if (enabled) {
            shortcutsContainer.buildDrawingCache(true);
        }
    }

    @Override
    protected void setChildrenDrawnWithCacheEnabled(boolean enabled) {
        super.setChildrenDrawnWithCacheEnabled(enabled);
    }

    // ---- database --------------------------------------------------------------------------

    /** Adds a delete of every item on this page to ops and the items to toUnbind. */
    public void collectDeleteOps(ArrayList<ContentProviderOperation> ops, ArrayList<ItemInfo> toUnbind) {
        int count = shortcutsContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            Object tag = shortcutsContainer.getChildAt(i).getTag();
            if (tag instanceof ItemInfo) {
                ItemInfo info = (ItemInfo) tag;
                // Operations are only queued here; nothing is written until the caller applies the
                // batch.
                ops.add(ContentProviderOperation.newDelete(LauncherSettings.getContentUri(info.itemId)).build());
                toUnbind.add(info);
            }
        }
    }

    /** Adds to ops the move of every item on this page one page back (the page before it is deleted). */
    public void collectMoveOps(ArrayList<ContentProviderOperation> ops) {
        int count = shortcutsContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            Object tag = shortcutsContainer.getChildAt(i).getTag();
            if (tag instanceof ItemInfo) {
                ItemInfo info = (ItemInfo) tag;
                // The item's screen is changed in memory as well, so calling this twice moves the
                // items back two pages.
                info.screen = info.screen - 1;
                ops.add(ContentProviderOperation.newUpdate(LauncherSettings.getContentUri(info.itemId))
                        .withValue("screen", Integer.valueOf(info.screen)).build());
            }
        }
    }

    /** Adds to ops the move of every item on this page to page newScreen. */
    public void collectReorderOps(ArrayList<ContentProviderOperation> ops, int newScreen) {
        int count = shortcutsContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            Object tag = shortcutsContainer.getChildAt(i).getTag();
            if (tag instanceof ItemInfo) {
                ItemInfo info = (ItemInfo) tag;
                info.screen = newScreen;
                ops.add(ContentProviderOperation.newUpdate(LauncherSettings.getContentUri(info.itemId))
                        .withValue("screen", Integer.valueOf(newScreen)).build());
            }
        }
    }

    /**
     * Where a child sits: its cell, span and temporary cell, and (when assigned to the grid) the
     * pixel rectangle computed from them.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int cellX;
        public int cellY;
        public int spanX;
        public int spanY;
        /** The cell used while isLocked is set (reorder preview). */
        public int tempCellX;
        public int tempCellY;
        /** Lay out at the temporary cell. */
        public boolean isLocked;
        /** Laid out at its cell; false while an animation places it. */
        public boolean isAssigned = true;
        public int x;
        public int y;

        public LayoutParams(int cellX, int cellY, int spanX, int spanY) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.spanX = spanX;
            this.spanY = spanY;
        }

        /** Computes width, height, x and y from the cell size and gaps. */
        public void setupLayout(int cellWidth, int cellHeight, int gapWidth, int gapHeight) {
            // With isAssigned false nothing changes. Example: span 2, cell width 100, gap 8 and no
            // margins give width 208, and cell 1 gives x 108.
            if (isAssigned) {
                int myCellX = isLocked ? tempCellX : cellX;
                int myCellY = isLocked ? tempCellY : cellY;
                width = spanX * cellWidth + (spanX - 1) * gapWidth - leftMargin - rightMargin;
                height = spanY * cellHeight + (spanY - 1) * gapHeight - topMargin - bottomMargin;
                x = myCellX * (cellWidth + gapWidth) + leftMargin;
                y = myCellY * (cellHeight + gapHeight) + topMargin;
            }
        }
    }
}
