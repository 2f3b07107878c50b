/*
 * Shows the app drawer as pages of app and folder icons that the user reorders by dragging, or
 * drops onto an app or folder to create or fill a folder. The ordered list mItems is the model:
 * index i sits on page i / (columns*rows), column i % columns, row (i % (columns*rows)) / columns,
 * and syncPages and syncPageItems rebuild page views from it. During a drag, onDragOver reserves a
 * slot, shifts views and list entries toward the pointer through moveItemsAcrossPages,
 * mapDragToRange and timed tasks, and onDrop or finishDrop settle the item. commitChanges writes
 * dirty ranks to ItemDatabase, and app change callbacks are queued while a drag or open folder
 * blocks them.
 */
package com.zenlanor.cma.clauncher;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AppConstants;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.allapp.bottom.AllAppBottomMenu;
import com.zenlanor.cma.allapp.bottom.CategoryRule;
import com.zenlanor.cma.clauncher.util.AnimationSupport;
import com.zenlanor.cma.theme.AppsFilter;
import com.zenlanor.cma.theme.AppsSearchResult;
import com.zenlanor.cma.theme.OnAppsChangedListener;
import com.zenlanor.cma.cmawidget.CmaWidgetHostView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

public class AppsCustomizePagedView
    extends PagedViewWithDraggableItems
    implements android.view.View.OnClickListener, android.view.View.OnKeyListener,
        OnDragListener, DragSourceView, DropTarget, OnAppsChangedListener {

    /**
     * Multiplied by cameraDensity to give each page's camera distance in onScreenScrolled.
     */
    private static float CAMERA_DISTANCE = 6500.0F;
    private static float squash = 0.74F;
    /**
     * pageCenterRatio and rotationDegrees shape the edge rotation in onScreenScrolled: the pivot
     * sits at 65% or 35% of the page width and the angle is offset * -22 degrees.
     */
    private static float pageCenterRatio = 0.65F;
    private static float rotationDegrees = 22.0F;
    private static boolean sPageSwitchAllowed = true;
    // page the dragged item currently belongs to, -1 if none
    int mPendingPage;
    /**
     * Set by onDrop when the item went into a new or existing folder, so that finishDrop, finding
     * no reserved slot, clears it and still reports success.
     */
    private boolean mFolderDropPending;
    /**
     * Folder icon that syncPageItems reuses once when it rebuilds the page holding that folder;
     * set by addItemsToFolder.
     */
    private FolderIcon mLastFolderIcon;
    /**
     * While set, onClick only closes the bottom menu and both touch handlers swallow touches.
     */
    boolean mClickBlocked;
    Launcher mLauncher;
    private DragController mDragController;
    /**
     * Top-level items in display order; null until setApps and again after onAppsHostReset, which
     * is what hasItems checks.
     */
    private ArrayList<TitledItemInfo> mItems;
    // the number of pages to allocate to the content
    int mPageCount;
    private int mWidgetPageCount;
    /**
     * Copy of mItems.size() taken by updatePageCount; syncPageItems bounds its slices by it, so it
     * must be refreshed after the list changes.
     */
    private int mItemCount;
    /**
     * Page indicator; used unchecked by page changes and grid updates, so setScreenNumView must
     * run before them.
     */
    ScreenNumView mScreenNumView;
    /**
     * View left invisible by a cancelled or flung finishDrop until restoreDragView shows it.
     */
    private View mPendingView;
    /**
     * Set by scrollToFolder; while it holds, mapDragToRange returns at once.
     */
    boolean mSuppressFolderAnim;
    boolean mFolderMoved;
    /**
     * Chosen once in recomputeGrid when text doesn't fit; new app icons and folder icons follow
     * it.
     */
    boolean mSmallIcons;
    /**
     * mPagesMoved, mAllItemsDirty and mPageItemsDirty choose how much commitChanges writes: the
     * whole list when either of the first two is set, otherwise only the current page.
     */
    boolean mPagesMoved;
    boolean mAllItemsDirty;
    boolean mPageItemsDirty;
    /**
     * Set once commitChanges has run; later calls return at once until a drag start or
     * recomputeGrid clears it.
     */
    boolean mDirty;
    /**
     * Uptime when an external drag entered; onDragOver holds reorders back for 400 ms from it.
     */
    long mDragStartTime;
    public PageInterpolator mPageInterpolator = new PageInterpolator();
    public AccelerateInterpolator mAccelerateInterpolator = new AccelerateInterpolator(0.9F);
    private Canvas mCanvas = new Canvas();
    /**
     * Schedules AppsCustomizeReorderTask 180 ms after the pointer settles on a new target cell;
     * clearCellHighlight cancels it.
     */
    private DelayedTimer mReorderHandler = new DelayedTimer();
    /**
     * True from drag start until finishDrop or onDropCompleted; app change callbacks are queued
     * while it holds.
     */
    private boolean mDragging = false;
    private TitledItemInfo mDragItem = null;
    /**
     * Lets the model's first-load hook run only once.
     */
    private boolean mFirstLoad = true;
    /**
     * Drag hover state driven by setDragState; onDragOver sets 2 while hovering a folder, and
     * onDragExit turns states 1 and 2 into the drop flags read by onDrop.
     */
    private int mScrollState = 0;
    private FolderIcon mHoverFolderIcon = null;
    /**
     * App changes held back while a drag or an open folder blocks updates; flushPendingChanges
     * applies and empties them.
     */
    private ArrayList<AppInfo> mPendingAdds = new ArrayList<>();
    private ArrayList<AppInfo> mPendingRemoves = new ArrayList<>();
    private boolean mPendingRefresh = false;
    private View mDragView = null;
    /**
     * Reused buffer for the drag center, first in this view's coordinates and then in the drop
     * page's.
     */
    float[] mDragLocation = new float[2];
    /**
     * Inverse of a page's transform for mapPointFromSelfToChild; a new Matrix starts as identity.
     */
    private Matrix mInverseMatrix = new Matrix();
    /**
     * Nearest cell under the drag, filled by findNearestArea and possibly nudged by one cell in
     * onDragOver.
     */
    int[] mTargetCell = new int[2];
    private View mLastDragOver = null;
    /**
     * Fires AppsCustomizePageListener for folder creation; armed with zero delay in onDragOver and
     * cancelled by cancelSwitchTimer.
     */
    private final DelayedTimer mFolderCreationAlarm = new DelayedTimer();
    FolderIconScaleAnimator mDragHelper = null;
    /**
     * Set by onDragExit in drag state 1; onDrop needs it to create a folder, and onDragOver won't
     * re-arm the creation alarm while it holds.
     */
    private boolean mLastDragOverFlag = false;
    /**
     * Set by onDragExit in drag state 2; onDrop needs it to drop into an existing folder.
     */
    private boolean mPendingFolderDrop = false;
    /**
     * Set by tryFlipPage; onDragOver does nothing until endFlip or cancelFlip clears it.
     */
    private boolean mPendingPageFlip = false;
    /**
     * Last cell a reorder was aimed at; -1,-1 means none, so the next cell always schedules.
     */
    int[] mLastTargetCell = new int[2];
    /**
     * Cell of the reserved slot on mPendingPage; -1,-1 when there is none.
     */
    int[] mDragCell = {-1, -1};
    private View mHighlightedView = null;
    /**
     * Page currently marked as drag target; kept in step by onDragEnter, onDragOver and endFlip.
     */
    PagedViewCellLayout mDropLayout = null;
    int mDragMode = 0;
    /**
     * Lets onDragEnter start the 400 ms external-drag wait only once per drag.
     */
    boolean mCanStartPageTimer = true;
    private final LayoutInflater mInflater;
    private IconCache mIconCache;
    /**
     * Maxima from the styled attributes, -1 when unset; recomputeGrid caps them at 4 columns and 5
     * rows.
     */
    private int mMaxColumns;
    private int mMaxRows;
    /**
     * Off-screen layout used only to measure cell counts and text space in recomputeGrid.
     */
    private PagedViewCellLayout mMeasureLayout;
    /**
     * Distance from a cell's center within which a drop counts as onto the icon in that cell.
     */
    private float mFolderDropThreshold;

    public AppsCustomizePagedView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        mIconCache = ((LauncherApplication) context.getApplicationContext()).getIconCache();
        // Attribute index 0 is the column maximum and index 1 the row maximum; -1 stands for
        // unset.
        TypedArray typedarray = context.obtainStyledAttributes(attrs, R.styleable.AppsCustomizePagedView, 0, 0);
        mMaxColumns = typedarray.getInt(0, -1);
        mMaxRows = typedarray.getInt(1, -1);
        typedarray.recycle();
        mMeasureLayout = new PagedViewCellLayout(getContext());
        // Half the app icon size, e.g. a 48 px icon gives a 24 px folder-drop radius.
        mFolderDropThreshold = (0.5F * getResources().getDimensionPixelSize(R.dimen.app_icon_size));
        mIsReady = false;
        mFirstLoad = true;
    }

    /**
     * Ends the click block started by onClick or blockClicks.
     */
    static void clearClickBlock(AppsCustomizePagedView view) {
        view.mClickBlocked = false;
    }

    @Override
    protected final void init() {
        super.init();
        mTouchSuppressed = false;
    }

    public final void setScreenNumView(ScreenNumView screennumview) {
        mScreenNumView = screennumview;
    }

    public final boolean isDragging() {
        return mDragging;
    }

    public static boolean isPageSwitchAllowed() {
        return sPageSwitchAllowed;
    }

    private boolean hasItems() {
        return mItems != null;
    }

    final void updatePageCount()
    {
        mItemCount = mItems.size();
        // Rounds up so a partly filled last page still counts: 23 items on a 4x5 grid give ceil(23
        // / 20) = 2 pages, an empty list gives 0. Needs mItems non-null and the cell counts
        // already set.
        mPageCount = (int) Math.ceil((float) mItemCount / (float) (mCellCountX * mCellCountY));
    }

    public static int[] computeGridSize(Context context, int width, int height)
    {
        Resources r = context.getResources();
        int paddingTop = r.getDimensionPixelSize(R.dimen.apps_customize_pageLayoutPaddingTop);
        int paddingBottom = r.getDimensionPixelSize(R.dimen.apps_customize_pageLayoutPaddingBottom);
        int paddingLeft = r.getDimensionPixelSize(R.dimen.apps_customize_pageLayoutPaddingLeft);
        int paddingRight = r.getDimensionPixelSize(R.dimen.apps_customize_pageLayoutPaddingRight);
        int widthGap = r.getDimensionPixelSize(R.dimen.apps_customize_pageLayoutWidthGap);
        int heightGap = r.getDimensionPixelSize(R.dimen.apps_customize_pageLayoutHeightGap);
        int cellWidth = r.getDimensionPixelSize(R.dimen.apps_customize_cell_width);
        int cellHeight = r.getDimensionPixelSize(R.dimen.apps_customize_cell_height);
        // n cells need n-1 gaps, so one gap is added to the free size before dividing by cell plus
        // gap: width 1080, paddings 20 and 20, gap 10, cell 200 give (1080 - 40 + 10) / 210 = 5
        // columns.
        int maxGap = (width - (paddingLeft + paddingRight) + widthGap) / (cellWidth + widthGap);
        int minGap = (height - (paddingTop + paddingBottom) + heightGap) / (cellHeight + heightGap);

        // Each axis keeps at least one cell even when the space is smaller than one cell.
        int cellCountX = Math.max(1, maxGap);
        int cellCountY = Math.max(1, minGap);

        // More than four columns lose one, so the 5 from the example becomes 4; up to four columns
        // stay as computed.
        if (cellCountX > 4) {
            cellCountX -= 1;
        }

        int[] gridSize = new int[2];
        gridSize[0] = cellCountX;
        gridSize[1] = cellCountY;

        return gridSize;
    }

    @Override
    protected void onMeasure(int i, int j) {
        LauncherApplication.onResumeLargeScreen();
        super.onMeasure(i, j);
    }

    @Override
    public void onClick(View view)
    {
        // While a previous click's block is active, a tap only closes the bottom menu and launches
        // nothing.
        if (mClickBlocked) {
            hideAppsMenu();
        }
        else {
            // Blocks clicks at once and posts AppsCustomizeHideTask after 300 ms; a tap arriving
            // while mClickBlocked is still set takes the branch above instead of launching.
            mClickBlocked = true;
            blockClicksFor(300);
            // Even after blocking, nothing launches while the launcher refuses launches or the
            // workspace is changing state.
            if (!mLauncher.canLaunchApps() || mLauncher.getWorkspace().isSwitchingState())
                return;
            else if (view instanceof PagedViewIcon) {
                AppInfo appinfo = (AppInfo) view.getTag();
                animateClick(view, new AppsCustomizeAppClickTask(this, appinfo, view));
            }
            else if (view instanceof BubbleTextView) {
                ShortcutInfo shortcutinfo = (ShortcutInfo) view.getTag();
                animateClick(view, new AppsCustomizeShortcutClickTask(this, shortcutinfo));
            }
        }
    }

    /**
     * Only for the launcher's own package is the intent copied before the from_drawer extra is
     * added, so the intent stored in appInfo stays unchanged; other apps get their stored intent
     * object itself.
     */
    static Intent getLaunchIntent(AppInfo appInfo) {
        Intent intent;
        if (AppConstants.LAUNCHER_PACKAGE.equals(appInfo.getPackageName())) {
            intent = new Intent(appInfo.intent);
            intent.putExtra("from_drawer", true);
        } else {
            intent = appInfo.intent;
        }
        return intent;
    }

    /**
     * Only clears the new-install mark, redraws the given view if there is one and stores the flag
     * through ItemDatabase; nothing is launched, and an app without the mark is left untouched.
     */
    public final void clearNewMarkAndLaunch(View v, AppInfo appInfo) {
        if (appInfo.isNewInstall) {
            appInfo.isNewInstall = false;
            if (v != null) {
                v.invalidate();
            }
            ItemDatabase.updateNewInstallFlag(mLauncher, appInfo);
        }
    }

    /**
     * Returning false leaves every key event to normal handling; onKeyDown still clears a search
     * highlight.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected final boolean beginDragging(View view)
    {
        boolean flag = false;
        // No drag while the pager is heading to another page (nextPage != -1) or a drag is already
        // running.
        if (nextPage != -1 || mDragging) return flag;

        Workspace workspace = mLauncher.getWorkspace();
        // Also refused without a workspace, without a page to drop into, or while the workspace
        // already holds drag info.
        if (workspace == null || getDropLayout() == null || workspace.getDragInfo() != null) return flag;

        workspace.setDragOutlineView(view);
        workspace.startDragView(view, this, false);
        // The item's own cell and the current page become the reserved slot that finishDrop puts
        // it back into if no other target takes it.
        TitledItemInfo item = (TitledItemInfo) view.getTag();
        mDragItem = item;
        mDragCell[0] = item.cellX;
        mDragCell[1] = item.cellY;
        mDragView = view;
        mPendingPage = mCurrentPage;
        // Taking the view off its page leaves the cell empty, so reflow and animation code see a
        // hole there for the rest of the drag.
        if (mDragView.getParent() != null) {
            ((ViewGroup) mDragView.getParent()).removeView(mDragView);
        }
        mDragging = true;
        // Clearing mDirty lets commitChanges write once for this drag.
        mDirty = false;
        flag = true;
        return flag;
    }

    /**
     * Tracks a drag that began outside this panel. With no slot reserved (cell -1,-1, page -1),
     * onDragOver later calls computeDropTarget and moveItemsAcrossPages to open one.
     */
    public final void prepareExternalDrag(View view)
    {
        mDragItem = (TitledItemInfo) view.getTag();
        mDragCell[0] = -1;
        mDragCell[1] = -1;
        mDragView = view;
        mPendingPage = -1;
        mDragging = true;
        mDirty = false;
    }

    /**
     * Returns true when it puts the item into its reserved slot; with no slot, true only if onDrop
     * had sent the item into a folder, and false otherwise.
     */
    public final boolean finishDrop(DragObject dragobject)
    {
        boolean flag = true;
        mDragging = false;
        mCanStartPageTimer = true;

        if (mPendingPage != -1)
        {
            TitledItemInfo item = mDragItem;
            PagedViewCellLayout gridlayout = (PagedViewCellLayout) getPageAt(mPendingPage);
            // An item from another source gets container -200L, a new icon built on the slot's
            // page (so it must be an AppInfo) and a database move, and is re-read from that icon's
            // tag.
            if (dragobject.dragSource != this) {
                item.container = -200L;
                mDragView = createAppIcon(gridlayout, item);
                item = (TitledItemInfo) mDragView.getTag();
                ItemDatabase.moveItem(mLauncher, item, item.container, true);
            }
            PagedViewCellLayout.LayoutParams layoutparams1 =
                    (PagedViewCellLayout.LayoutParams) mDragView.getLayoutParams();
            // Item and layout params both take mDragCell, so model and view agree on the cell.
            item.cellX = layoutparams1.cellX = mDragCell[0];
            item.cellY = layoutparams1.cellY = mDragCell[1];

            gridlayout.addCellView(mDragView, (int) mDragItem.itemId, layoutparams1);

            // A cancelled or flung drag skips the settle animation.
            boolean flag1 = (dragobject.cancelled || dragobject.flung);

            Runnable runnable = new AppsCustomizeItemTask(this, dragobject, flag1, layoutparams1);

            // If the floating view has been drawn and the drop is regular, clicks are blocked and
            // the drag layer animates the view into the slot with the item task; otherwise the
            // task runs at once.
            if (dragobject.dragView.hasDrawn() && !flag1) {
                mClickBlocked = true;
                mLauncher.getDragLayer().animateViewIntoPosition(dragobject.dragView, mDragView, runnable);
            } else {
                // A cancelled or flung drop leaves the view invisible and parked in mPendingView
                // until restoreDragView shows it.
                if (flag1) {
                    mDragView.setVisibility(View.INVISIBLE);
                    mPendingView = mDragView;
                } else {
                    mDragView.setVisibility(View.VISIBLE);
                }
                runnable.run();
            }
            // With the slot filled, every item's cellX and cellY are recomputed from list order
            // and the slot is released.
            reindexItems();
            clearCellHighlight();
            mPendingPage = -1;
            resetDragTarget();

        } else {
            // No slot was reserved: the drop counts as placed here only when onDrop routed it into
            // a folder.
            if (mFolderDropPending) {
                mFolderDropPending = false;
            } else {
                flag = false;
            }
        }
        return flag;
    }

    @Override
    public final void onDropCompleted(View view, DragObject dragobject, boolean completed)
    {
        mDragging = false;
        // When no drop target handled the drop, the item goes back into its reserved slot and any
        // page flip in progress is undone.
        if (!dragobject.handled)
        {
            finishDrop(dragobject);
            cancelFlip();
        }
    }

    @Override
    protected final void onPageChanged(int pageIndex, int direction, int offset)
    {
        super.onPageChanged(pageIndex, direction, offset);
        // Keeps the page indicator on the page the pager reports.
        mScreenNumView.setCurrentPage(pageIndex);
    }

    @Override
    protected final void snapToPage(int pageIndex)
    {
        // Any launcher overlay is dismissed before the snap starts.
        dismissLauncherOverlay();
        super.snapToPage(pageIndex);
    }

    /**
     * Gives a page this panel's grid size, gaps and padding, so pages made in syncPages and
     * moveItemsAcrossPages look alike.
     */
    private void applyLayoutConfig(PagedViewCellLayout layout) {
        layout.setGridSize(mCellCountX, mCellCountY);
        layout.setGap(mGapX, mGapY);
        layout.setCellPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
    }

    // Moves the views between currentCell and targetCell one cell towards currentCell and
    // returns the view pushed off the page, if any.
    private static View reflowCellsForward(PagedViewCellLayout layout, View dragingview, int[] currentCell, int[] targetCell)
    {
        View viewInRow;
        int index;
        View overflow = null;
        // The hole currentCell moves toward targetCell in reading order. Example with 4 columns,
        // hole (2,1), target (1,2): views at (3,1), (0,2), (1,2) move to (2,1), (3,1), (0,2) in
        // turn.
        if (isAfter(targetCell, currentCell))
        {
            // A hole at (0,0) means the page's first view is pulled off and returned as overflow
            // for the caller to place.
            if (currentCell[0] == 0 && currentCell[1] == 0)
            {
                overflow = layout.getFirstItemView();
                layout.removeView(overflow);
            }

            // The incoming view is placed at the target cell before the others shift.
            if (dragingview != null)
            {
                layout.addCellView(dragingview, -1, new PagedViewCellLayout.LayoutParams(targetCell[0], targetCell[1]));
            }

            // A hole in the last column makes the walk start on the next row; the first row starts
            // after the hole, later rows at column 0, and the last row ends at the target column.
            boolean sameRow = currentCell[0] >= layout.getCellCountX() - 1;
            int startRow = sameRow ? currentCell[1] + 1 : currentCell[1];
            for (int row = startRow; row <= targetCell[1]; row++)
            {
                int endRow;
                int startColumn = row == currentCell[1] ? currentCell[0] + 1 : 0;
                endRow = row < targetCell[1] ? layout.getCellCountX() - 1 : targetCell[0];
                for (index = startColumn; index <= endRow; index++)
                {
                    viewInRow = layout.getChildOnCell(index, row);
                    PagedCellGrid cellLayoutChildren = layout.getChildrenLayout();
                    // Cells whose view isn't a child of the grid aren't moved, but the hole still
                    // advances to them.
                    if (cellLayoutChildren.indexOfChild(viewInRow) != -1)
                    {
                        PagedViewCellLayout.LayoutParams lp = (PagedViewCellLayout.LayoutParams) viewInRow.getLayoutParams();
                        TitledItemInfo info = (TitledItemInfo) viewInRow.getTag();
                        lp.cellX = info.cellX = currentCell[0];
                        lp.cellY = info.cellY = currentCell[1];
                        cellLayoutChildren.applyCellSpec(lp);
                        viewInRow.requestLayout();
                    }
                    // currentCell is changed in place, so the caller's array ends up holding the
                    // last cell visited.
                    currentCell[0] = index;
                    currentCell[1] = row;
                }
            }
        }
        else
        {
            // (0, cellCountY) is one row past the grid, the value computeDropTarget uses for a
            // full page: the last view becomes overflow and the hole moves to the cell
            // findLastCell reports.
            if (currentCell[0] == 0 && currentCell[1] == layout.getCellCountY())
            {
                overflow = layout.getLastItemView();
                layout.removeView(overflow);
                layout.findLastCell(currentCell);
            }

            if (dragingview != null)
            {
                layout.addCellView(dragingview, -1, new PagedViewCellLayout.LayoutParams(targetCell[0], targetCell[1]));
            }

            // Walking backward, a hole in column 0 makes the walk start on the row above. Example
            // with 4 columns, hole (1,2), target (2,1): views at (0,2), (3,1), (2,1) move to
            // (1,2), (0,2), (3,1).
            boolean sameRow = currentCell[0] == 0;
            int startRow = sameRow ? currentCell[1] - 1 : currentCell[1];
            for (int z = startRow; z >= targetCell[1]; z--)
            {
                int finColumn;
                int startColumn = z == currentCell[1] ? currentCell[0] - 1 : layout.getCellCountX() - 1;
                finColumn = z > targetCell[1] ? 0 : targetCell[0];
                for (index = startColumn; index >= finColumn; index--)
                {
                    viewInRow = layout.getChildOnCell(index, z);
                    PagedCellGrid cellLayoutChildren = layout.getChildrenLayout();
                    if (cellLayoutChildren.indexOfChild(viewInRow) != -1)
                    {
                        PagedViewCellLayout.LayoutParams lp = (PagedViewCellLayout.LayoutParams) viewInRow.getLayoutParams();
                        TitledItemInfo info = (TitledItemInfo) viewInRow.getTag();
                        lp.cellX = info.cellX = currentCell[0];
                        lp.cellY = info.cellY = currentCell[1];
                        cellLayoutChildren.applyCellSpec(lp);
                        viewInRow.requestLayout();
                    }
                    currentCell[0] = index;
                    currentCell[1] = z;
                }
            }
        }

        return overflow;
    }

    @Override
    public final void syncPages()
    {
        int pageCount = 0;

        // Each page's grid children are removed before the pages themselves, detaching item views
        // such as mLastFolderIcon so syncPageItems can add them to a new page.
        for (pageCount = 0; pageCount < getChildCount(); pageCount++)
        {
            PagedViewCellLayout cl = (PagedViewCellLayout) getChildAt(pageCount);
            cl.getChildrenLayout().removeAllViews();
        }

        removeAllViews();

        Context context = getContext();
        // One empty, configured page per mPageCount; syncPageItems fills them.
        for (pageCount = 0; pageCount < this.mPageCount; pageCount++)
        {
            PagedViewCellLayout layout = new PagedViewCellLayout(context);
            applyLayoutConfig(layout);
            addView(layout);
        }
    }

    @Override
    public final void syncPageItems(int startIndex)
    {
        // Pages past the page count are left empty.
        if (startIndex >= mPageCount)
        {
            return;
        }

        int cellnumbers = mCellCountX * mCellCountY;
        PagedViewCellLayout layout = (PagedViewCellLayout) getPageAt(startIndex);
        layout.startPopulating();
        int remained = 0;
        // Slice bounds: on a 4x5 grid with 23 items, page 1 has start 20 and end min(39, 22) = 22,
        // so it holds three items at (0,0), (1,0) and (2,0).
        int start = startIndex * cellnumbers;
        int end = start + cellnumbers - 1;

        remained = mItemCount - 1;
        end = end <= remained ? end : remained;
        // A start past the last item means the page has nothing to show.
        if (start > remained)
        {
            return;
        }

        int currentX;
        int currentY;

        for (int i = start; i <= end; i++)
        {
            TitledItemInfo item = mItems.get(i);
            // Positions come from the offset i - start and are written back into the item, keeping
            // cellX and cellY in step with the views.
            currentX = (i - start) % mCellCountX;

            currentY = (i - start) / mCellCountX;
            item.cellX = currentX;
            item.cellY = currentY;
            if (item instanceof AppInfo)
            {
                AppInfo appInfo = (AppInfo) item;
                PagedViewIcon icon = createAppIcon(layout, appInfo);
                TitledItemInfo itemInfo = appInfo;
                // An app marked by highlightApp gets the highlight background when its page is
                // built, and the mark is cleared so this happens once.
                if (itemInfo.pinnedFlag) {
                    icon.setBackgroundResource(R.color.appsearch_locate);
                    mHighlightedView = icon;
                    itemInfo.pinnedFlag = false;
                }

                layout.addCellView(icon, i, new PagedViewCellLayout.LayoutParams(currentX, currentY));
            }
            else
            {
                // Items that are neither apps nor folders get no view but still take their cell
                // position.
                if (item instanceof FolderInfoBase)
                {
                    FolderInfoBase finfo = (FolderInfoBase) item;
                    // The icon stored by addItemsToFolder is reused when it belongs to this
                    // folder, and only once.
                    if (mLastFolderIcon != null && mLastFolderIcon.info == finfo)
                    {
                        layout.addCellView(mLastFolderIcon, i, new PagedViewCellLayout.LayoutParams(currentX, currentY));
                        mLastFolderIcon = null;
                    }
                    else
                    {
                        // New folder icons follow the small-icon choice made in recomputeGrid.
                        finfo.useSmallIcons = mSmallIcons;
                        FolderIcon newFolder = FolderIcon.fromInfo(mLauncher, layout, finfo);
                        layout.addCellView(newFolder, i, new PagedViewCellLayout.LayoutParams(currentX, currentY));
                        newFolder.setOnLongClickListener(this);
                    }
                }
            }
        }
        layout.finishPopulating();
    }

    // Pages are stored in reverse order among the children.
    @Override
    final View getPageAt(int index)
    {
        // Index 0 maps to the last child: with 3 children, page 0 is child 2 and page 2 is child
        // 0.
        return getChildAt(getChildCount() - index - 1);
    }

    @Override
    protected final int indexToPage(int index)
    {
        // Same reverse mapping as getPageAt; applying it twice returns the original index.
        return getChildCount() - index - 1;
    }

    @Override
    @TargetApi(12)
    protected final void onScreenScrolled(int index)
    {
        super.onScreenScrolled(index);

        // Walks by page index, so i == 0 is the first page and getChildCount() - 1 the last.
        for (int i = 0; i < getChildCount(); i++) {
            View p = getPageAt(i);
            if (p != null) {
                float offset = getScrollProgress(index, p, i);
                // Camera distance is set from cameraDensity only where AnimationSupport reports
                // support.
                if (AnimationSupport.supportsCameraLocation()) {
                    p.setCameraDistance(cameraDensity * CAMERA_DISTANCE);
                }
                int w = p.getMeasuredWidth();
                int h = p.getMeasuredHeight();

                // The first page scrolled with a negative offset turns around a pivot at 65% of
                // its width by offset * -22 degrees; an offset of -0.5 gives 11 degrees.
                if (i == 0 && offset < 0)
                {
                    com.nineoldandroids.view.ViewHelper.setPivotX(p, w * pageCenterRatio);
                    com.nineoldandroids.view.ViewHelper.setRotationY(p, offset * -rotationDegrees);
                }
                else
                {
                    // The last page with a positive offset mirrors this with the pivot at 35% of
                    // its width; an offset of 0.5 gives -11 degrees.
                    if (i == getChildCount() - 1 && offset > 0)
                    {
                        com.nineoldandroids.view.ViewHelper.setPivotX(p, w * (1 - pageCenterRatio));
                        com.nineoldandroids.view.ViewHelper.setRotationY(p, offset * -rotationDegrees);
                    }
                    else
                    {
                        // Every other case puts the pivot back at the center with zero rotation,
                        // undoing an earlier edge rotation.
                        com.nineoldandroids.view.ViewHelper.setPivotY(p, h / 2f);
                        com.nineoldandroids.view.ViewHelper.setPivotX(p, w / 2f);
                        com.nineoldandroids.view.ViewHelper.setRotationY(p, 0);
                    }
                }
            }
        }
    }

    @Override
    protected final void flingTo(float flingVelocity)
    {
        snapToPageWithVelocity(flingVelocity);
    }

    /**
     * Must run before any drag or app callback, since mLauncher and the drag controller are used
     * without null checks; registers this panel as a drop target.
     */
    public final void setup(Launcher launcher, DragController dragcontroller)
    {
        mLauncher = launcher;
        mDragController = dragcontroller;
        mDragController.addDropTarget((DropTarget) this);
    }

    public final void setApps(ArrayList<TitledItemInfo> list)
    {
        // Replaces the item list and starts again on page 0.
        mNeedsRelayout = false;
        mCurrentPage = 0;

        if (list != null)
        {
            mItems = list;
            // While the drawer host is animating, the grid isn't recomputed here; the refresh task
            // posted below still runs.
            if (!mLauncher.mAppsCustomizeHost.isAnimating())
            {
                recomputeGrid();
            }

            // The model's first-load hook runs on the first non-null list that arrives while a
            // workspace exists.
            if (mFirstLoad && mLauncher.getWorkspace() != null)
            {
                mFirstLoad = false;
                mLauncher.getModel().onFirstLoad(mLauncher);
            }
        }
        // Posted even for a null list, so it runs after the current message.
        post(new AppsCustomizeRefreshTask(this));
    }

    public final void recomputeGrid()
    {
        // Nothing to lay out until setApps has given a list.
        if (mItems == null)
        {
            return;
        }

        int[] totalSize = new int[2];
        DragLayer dragLayer = mLauncher.getDragLayer();
        int maxWidth = dragLayer.getMeasuredWidth();
        int maxHeight2 = dragLayer.getMeasuredHeight();
        int maxHeight = LauncherApplication.getScreenHeight();

        // Before the drag layer is measured, a zero size sends both dimensions to the screen size.
        if (maxWidth == 0 || maxHeight2 == 0)
        {
            maxWidth = LauncherApplication.getScreenWidth();
            maxHeight2 = maxHeight;
        }
        // The status bar height comes off the height in both cases.
        maxHeight2 -= getResources().getDimensionPixelSize(R.dimen.status_bar_height);
        totalSize[0] = maxWidth;
        totalSize[1] = maxHeight2;
        int spanX = totalSize[0];
        int spanY = totalSize[1];

        // The full pass runs only while data isn't marked ready; afterwards only requestLayout
        // below happens.
        if (!isDataReady() && hasItems())
        {
            initPaging();
            // Cell counts are measured only when not already positive.
            if (mCellCountX <= 0 || mCellCountY <= 0) {
                int maxAllowedXCells;
                int maxAllowedYCells;

                // Columns cap at 4 and rows at 5, lowered by the styled maxima when set: a column
                // attribute of 3 gives min(4, 3) = 3, and -1 gives 4.
                if (mMaxColumns >= 0) {
                    maxAllowedXCells = Math.min(4, mMaxColumns);
                } else {
                    maxAllowedXCells = 4;
                }

                if (mMaxRows >= 0) {
                    maxAllowedYCells = Math.min(5, mMaxRows);
                } else {
                    maxAllowedYCells = 5;
                }

                // Update the layout
                mMeasureLayout.setGap(mGapX, mGapY);
                mMeasureLayout.setCellPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
                mMeasureLayout.calculateCellCount(spanX, spanY, maxAllowedXCells, maxAllowedYCells);

                // Get the selected layout
                mCellCountX = mMeasureLayout.getCellCountX();
                mCellCountY = mMeasureLayout.getCellCountY();
            }
            // Small icons are chosen when the drawable padding exceeds the text space estimated
            // for the available height, and stay on after that.
            if (!mSmallIcons) {
                int textHeight = mMeasureLayout.estimateTextSpace(spanY, mGapY);
                int appsDrawablePadding = getResources().getDimensionPixelSize(R.dimen.drawer_fold_icon_drawable_padding);

                if (appsDrawablePadding > textHeight) {
                    mSmallIcons = true;
                    // Paddings shrink by a sixth with integer division, e.g. 30 becomes 30 - 5 =
                    // 25; the indicator's bottom padding gets the same cut.
                    mPaddingTop -= mPaddingTop / 6;
                    mPaddingBottom -= mPaddingBottom / 6;

                    int bottomPadding = mScreenNumView.getPaddingBottom();
                    bottomPadding -= bottomPadding / 6;
                    int leftPadding = mScreenNumView.getPaddingLeft();
                    int rightPadding = mScreenNumView.getPaddingRight();

                    mScreenNumView.setPadding(leftPadding, mScreenNumView.getPaddingTop(), rightPadding, bottomPadding);
                }
            }

            AppComparators appsModel = mLauncher.getModel();
            // A one-time reorder: the model flag is cleared first, and only a successful arrange
            // rewrites ranks to list positions 0, 1, 2 and so on.
            if (appsModel.needsReorder && appsModel.isCustomOrder()) {
                appsModel.needsReorder = false;
                if (new AppsLayoutPlanner(mLauncher, mCellCountX, mCellCountY).arrange(mItems)) {
                    for (int i = 0; i < mItems.size(); i++) {
                        mItems.get(i).rank = i;
                    }
                    // mDirty is cleared so the commitChanges below isn't skipped, and
                    // mAllItemsDirty makes it write the whole list.
                    mDirty = false;
                    mAllItemsDirty = true;
                    commitChanges();
                }
            }

            updatePageCount();
            mScreenNumView.setVisibility(View.VISIBLE);
            mScreenNumView.setPageCount(mPageCount, mCurrentPage);

            invalidatePageData(Math.max(0, mCurrentPage));
            // Page data is invalidated from the current page, then AppsCustomizeShowTask is posted
            // 300 ms later.
            scheduleLayoutPass(true);
        }

        requestLayout();
    }

    public final void reloadItems() {
        // With data ready, the reloaded list is paged and shown at once.
        if (isDataReady()) {
            mItems = ItemDatabase.getWorkspaceItems();
            updatePageCount();
            mNeedsRelayout = true;
            invalidatePageData(mCurrentPage);
            mScreenNumView.setPageCount(mPageCount, mCurrentPage);
        } else {
            // Before that, the list is replaced only if one was already set, so a panel waiting
            // for setApps keeps a null list.
            if (mItems != null) {
                mItems = ItemDatabase.getWorkspaceItems();
            }
        }
    }

    public final void createFolderFromApps(AppInfo[] apps, CharSequence folderName) {

        // Sorts the caller's array in place; that order gives each moved app its rank inside the
        // folder.
        Arrays.sort(apps, AppComparators.APP_COMPARATOR);
        ArrayList<TitledItemInfo> items = ItemDatabase.getAllItems();
        // Every stored item moves down one rank so the folder can take rank 0.
        for (int i = 0; i < items.size(); i++) {
            TitledItemInfo item = items.get(i);
            item.rank++;
        }
        ItemDatabase.bulkInsertItems(mLauncher, items);

        // Without a given name, the folder gets the default folder string.
        FolderInfoBase folderInfo = new FolderInfo();
        folderInfo.rank = 0;
        if (folderName != null) {
            folderInfo.title = folderName;
        } else {
            folderInfo.title = mLauncher.getText(R.string.folder_name).toString();
        }

        folderInfo.itemType = 1;
        folderInfo.container = -200L;
        folderInfo.flags = 1;
        folderInfo.isDirty = false;

        ItemDatabase.addItem(mLauncher, folderInfo);

        // The folder goes to the front of the list, i.e. page 0, cell (0,0).
        mItems.add(0, folderInfo);

        for (int i = 0; i < apps.length; ++i) {
            AppInfo item = apps[i];
            // Only apps with container -200L, the ones listed directly in mItems, are moved;
            // others are skipped, but their index still counts, so folder ranks can have gaps.
            if (item.container == -200L) {
                mItems.remove(item);
                item.container = folderInfo.itemId;
                item.rank = i;
                folderInfo.addItem(item);

                ItemDatabase.moveItem(mLauncher, item, folderInfo.itemId, true);
            }
        }
        // The drawer rebuilds from page 0 and the indicator points there.
        updatePageCount();
        invalidatePageData(0);
        mScreenNumView.setPageCount(mPageCount, 0);
    }

    public final void addItemsToFolder(Folder folder, ArrayList<AppInfo> btnApps, ArrayList<AppInfo> contents) {
        FolderInfo fi = (FolderInfo) folder.folderInfo;
        int rank = 0;
        ArrayList<AppInfo> folderApps = fi.contents;
        // New folder ranks continue after the folder's last entry, or start at 0 for an empty
        // folder.
        if (folderApps.size() > 0) {
            rank = folderApps.get(folderApps.size() - 1).rank + 1;
        }
        // btnApps is sorted in place and added to the folder in that order, each one leaving the
        // top-level list.
        Collections.sort(btnApps, AppComparators.APP_COMPARATOR);
        for (AppInfo itemInfo : btnApps) {
            itemInfo.rank = rank;
            folder.addItemToData(itemInfo);
            rank++;
            mItems.remove(itemInfo);
        }

        // mItems must hold at least one item here; returned apps get ranks after the last item's
        // rank, e.g. 41 gives 42, 43 and so on.
        rank = mItems.get(mItems.size() - 1).rank + 1;

        // contents leave the folder and go to the end of the top-level list, stored with container
        // -200L.
        for (AppInfo itemInfo : contents) {
            folder.removeItemFromData(itemInfo);
            mItems.add(itemInfo);
            itemInfo.rank = rank;
            rank++;
            ItemDatabase.moveItem(mLauncher, itemInfo, -200L, true);
        }
        folder.rebuildItems();

        updatePageCount();
        mScreenNumView.setPageCount(mPageCount, mCurrentPage);

        // Keeping the folder icon lets syncPageItems reuse the same view when the page is rebuilt.
        mLastFolderIcon = folder.folderIcon;
        invalidatePageData(mCurrentPage);
    }

    public final void addAppsSortedBy(String sortBy) {
        // Does nothing without a sort key or before the list is loaded, nor when the database
        // holds no apps.
        if (sortBy == null || mItems == null) {
            return;
        }
        ArrayList<AppInfo> apps = ItemDatabase.getAppItems();
        if (apps.size() != 0) {
            Collections.sort(apps, AppSortUtil.comparatorFor(sortBy));

            // App ranks start right after the highest folder index: a maximum of 2 gives 3, 4, 5
            // and so on.
            int rank = ItemDatabase.getMaxFolderIndex() + 1;
            ArrayList<TitledItemInfo> items = new ArrayList<TitledItemInfo>(apps.size());
            for (int i = 0; i < apps.size(); i++) {
                AppInfo item = apps.get(i);
                item.rank = rank + i;
                items.add(item);
            }

            ItemDatabase.updateItems(mContext, items);
            // The in-memory list is re-sorted by rank and the drawer rebuilt from page 0.
            Collections.sort(mItems, AppComparators.RANK_COMPARATOR);
            invalidatePageData(0);
            mScreenNumView.setPageCount(mPageCount, 0);
        }
    }

    public final void restoreFolderContents(FolderInfoBase folderInfoBase) {

        AppsList appsList = mLauncher.getModel().appsList;
        FolderInfo fi = (FolderInfo) folderInfoBase;
        ArrayList<AppInfo> appList = fi.contents;
        // rebuild the contents
        for (AppInfo appInfo : appsList.data) {
            // Hidden apps in the model whose container is this folder's id are appended to the
            // contents before sorting by rank.
            if (appInfo.container == folderInfoBase.itemId && appInfo.isHidden) {
                appList.add(appInfo);
            }
        }
        Collections.sort(appList, AppComparators.RANK_COMPARATOR);
        int appCount = appList.size();
        // reset the order of folder apps
        int insertIndex = mItems.indexOf(folderInfoBase);
        // Index and rank are read before the folder is removed from the list and the database; its
        // apps take over both.
        int rank = folderInfoBase.rank;
        mItems.remove(folderInfoBase);
        ItemDatabase.deleteItem(mLauncher, folderInfoBase);
        // A folder missing from the list gives index -1, so its apps go to the front.
        if (insertIndex < 0) {
            insertIndex = 0;
        }
        // Apps get consecutive ranks from the folder's rank and are stored as top-level items at
        // its former index: a folder at index 5 with rank 5 and 3 apps yields ranks 5, 6, 7 at
        // indices 5 to 7.
        for (int i = 0; i < appCount; i++) {
            AppInfo info = appList.get(i);
            info.rank = rank + i;
            ItemDatabase.moveItem(mLauncher, info, -200L, true);
            mItems.add(insertIndex + i, info);
        }
        // reset the apps followed by the folder
        ArrayList<TitledItemInfo> itemlist = new ArrayList<TitledItemInfo>();
        int size = mItems.size();
        // Every item from index insertIndex + appCount - 1 to the end has its rank raised by one
        // and is written back in one batch.
        for (int i = insertIndex + appCount - 1; i < size; i++) {
            TitledItemInfo item = mItems.get(i);
            item.rank = item.rank + 1;
            itemlist.add(item);
        }
        ItemDatabase.updateItems(mLauncher, itemlist);
        updatePageCount();
        invalidatePageData(mCurrentPage);
        mScreenNumView.setPageCount(mPageCount, mCurrentPage);
    }

    // Adds the new apps to the list of items.
    private void applyAddedApps(ArrayList<AppInfo> apps) {
        AppSortUtil.sortItems(mContext, apps, mItems);
    }

    public final void flushPendingChanges() {
        boolean needsRefresh = false;

        // Queued adds are applied before queued removes, and each queue is emptied after use.
        if (mPendingAdds.size() > 0) {
            applyAddedApps(mPendingAdds);
            mPendingAdds.clear();
            needsRefresh = true;
        }
        if (mPendingRemoves.size() > 0) {
            removeApps(mPendingRemoves);
            mPendingRemoves.clear();
            needsRefresh = true;
        }

        if (mPendingRefresh) {
            mPendingRefresh = false;
            needsRefresh = true;
        }
        // A single layout task is posted for any change or pending refresh.
        if (needsRefresh) {
            post(new AppsCustomizeLayoutTask(this));
        }
    }

    public final void refreshIfNeeded() {

        // Refreshes right away (when the base view asks for a relayout) if no drag runs and either
        // no folder is open or the drawer is hidden; otherwise sets mPendingRefresh for
        // flushPendingChanges.
        if (!mDragging) {
            Folder folder = getOpenFolder();
            if (folder == null) {
                if (mNeedsRelayout) {
                    invalidatePageData(mCurrentPage);
                }
                return;
            }
            if (!mLauncher.isAppsCustomizeVisible()) {
                if (mNeedsRelayout) {
                    invalidatePageData(mCurrentPage);
                }
                return;
            }
        }
        mPendingRefresh = true;
    }

    public final void onAppsUpdated(ArrayList<AppInfo> updatedApps, ArrayList<AppInfo> removedApps) {
        if (!hasItems()) {
            return;
        }
        // Same gate as refreshIfNeeded: removals then additions apply now, otherwise both lists
        // are queued.
        if (!mDragging && (getOpenFolder() == null || !mLauncher.isAppsCustomizeVisible())) {
            removeApps(removedApps);
            applyAddedApps(updatedApps);
            // Page count and pages are rebuilt only when the base view asks for a relayout.
            if (mNeedsRelayout) {
                updatePageCount();
                invalidatePageData(mCurrentPage);
                mScreenNumView.setPageCount(mPageCount, mCurrentPage);
            }
        } else {
            mPendingAdds.addAll(updatedApps);
            mPendingRemoves.addAll(removedApps);
        }
    }

    public final void onAppsAdded(ArrayList<AppInfo> addedApps) {
        if (!hasItems()) {
            return;
        }
        if (!mDragging && (getOpenFolder() == null || !mLauncher.isAppsCustomizeVisible())) {
            applyAddedApps(addedApps);
            if (mNeedsRelayout) {
                updatePageCount();
                invalidatePageData(mCurrentPage);
                mScreenNumView.setPageCount(mPageCount, mCurrentPage);
            }

            // With the drawer hidden, the pager moves to the page holding the last added app.
            if (addedApps != null && addedApps.size() > 0 && !mLauncher.isAppsCustomizeVisible()) {
                AppInfo aInfo = addedApps.get(addedApps.size() - 1);
                if (mItems != null && mItems.size() > 0) {
                    int index = mItems.indexOf(aInfo) + 1;
                    int newPage = 0;
                    int cellNumbers = mCellCountX * mCellCountY;
                    // index is the 1-based position, so the page is ceil(index / cells) - 1: with
                    // 20 cells, position 19 gives index 20 and page 0, position 20 gives index 21
                    // and page 1.
                    if (index % cellNumbers == 0) {
                        newPage = (index / cellNumbers) - 1;
                    } else {
                        newPage = index / cellNumbers;
                    }
                    setCurrentPage(newPage);
                    mScreenNumView.setCurrentPage(newPage, false);
                }
            }
        } else {
            mPendingAdds.addAll(addedApps);
        }
    }

    public static void resetState() {
    }

    private void removeApps(ArrayList<AppInfo> appInfos) {
        final int N = appInfos.size();

        for (int i = 0; i < N; i++) {
            AppInfo appInfo = appInfos.get(i);
            // Container -200L marks an app listed directly in mItems; any other container is
            // looked up as a folder id in the folder map, which must contain it.
            if (appInfo.container == -200L) {
                mItems.remove(appInfo);
            } else {
                FolderInfoBase folderIn = (FolderInfoBase) ItemDatabase.getFolderMap().get(appInfo.container);
                folderIn.removeItem(appInfo);
                // A folder left empty leaves the list, and is deleted from the database unless the
                // model's app list still has it.
                if (folderIn.getItemCount() == 0) {
                    mItems.remove(folderIn);
                    if (!mLauncher.getModel().appsList.hasFolder(folderIn)) {
                        ItemDatabase.deleteItem(mLauncher, folderIn);
                    }
                }
            }
        }
    }

    public final void onAppsRemoved(ArrayList<AppInfo> removedApps) {
        if (!hasItems()) {
            return;
        }
        mLauncher.dismissPopups(false);
        // Popups are dismissed first; unlike the other callbacks, removals are queued only during
        // a drag, and an open folder doesn't delay them.
        if (mDragging) {
            mPendingRemoves.addAll(removedApps);
        } else {
            removeApps(removedApps);
            if (mNeedsRelayout) {
                updatePageCount();
                invalidatePageData(mCurrentPage);
                mScreenNumView.setPageCount(mPageCount, mCurrentPage);
            }
        }
    }

    public final void refreshPages() {
        if (!hasItems()) {
            return;
        }
        // Same gate as onAppsUpdated; a blocked refresh is remembered in mPendingRefresh.
        if (!mDragging && (getOpenFolder() == null || !mLauncher.isAppsCustomizeVisible())) {
            if (mNeedsRelayout) {
                invalidatePageData(mCurrentPage);
            }
        } else {
            mPendingRefresh = true;
        }
    }

    public static void onSetupComplete() {
    }

    public static void onTeardown() {
    }

    /**
     * With getUpperPageBound, the range covers 0 through the child count whatever the index, so no
     * page falls outside it.
     */
    @Override
    protected final int getLowerPageBound(int index) {
        return 0;
    }

    @Override
    protected final int getUpperPageBound(int i)
    {
        return getChildCount();
    }

    @Override
    protected final String getCurrentPageDescription() {
        int calf;
        int childNumber;
        String resourceString;
        // Describes the page being scrolled to if any, otherwise the current one.
        if (nextPage != -1) {
            childNumber = nextPage;
        } else {
            childNumber = mCurrentPage;
        }

        // Indices past the app pages count as widget pages: with mPageCount 3, index 4 becomes 4 -
        // 3 = 1, shown 1-based as 2 of mWidgetPageCount.
        if (childNumber < mPageCount) {
            calf = mPageCount;
            resourceString = mContext.getString(R.string.apps_customize_apps_scroll_format);
        } else {
            childNumber = childNumber - mPageCount;
            calf = mWidgetPageCount;
            resourceString = mContext.getString(R.string.apps_customize_widgets_scroll_format);
        }
        return String.format(resourceString, childNumber + 1, calf);
    }

    @Override
    public final void applyFilter(AppsFilter filter, AppsSearchResult isearch)
    {
        // Nothing happens unless model, filter, app list, search result and its icon cache all
        // exist.
        if (mLauncher.getModel() == null || filter == null || mLauncher.getModel().appsList == null
                || isearch == null || isearch.iconCache == null) {
            return;
        }
        ArrayList<AppInfo> apps = mLauncher.getModel().appsList.data;
        // Every app in the model gets its title and icon again from the search result's icon
        // cache, looked up by intent.
        for (int i = 0; i < apps.size(); i++) {
            AppInfo info = apps.get(i);
            if (info != null) {
                info.title = isearch.iconCache.getLabel(info.intent);
                info.iconBitmap = isearch.iconCache.getIntentBitmap(info.intent);

            }
        }
        int childCount = getChildCount();
        if (childCount > 0) {
            // The current page is filtered first, then every other app page; children past
            // mPageCount are skipped.
            int currentPage = mCurrentPage;
            PagedViewCellLayout cellLayout = (PagedViewCellLayout) getPageAt(currentPage);
            if (cellLayout != null) {
                // Update the current page first
                cellLayout.applyAppsFilter(filter, isearch);
            }

            for (int i = 0; i < childCount; i++) {
                if (i < this.mPageCount && i != currentPage) {
                    cellLayout = (PagedViewCellLayout) getPageAt(i);
                    if (cellLayout != null) {
                        cellLayout.applyAppsFilter(filter, isearch);
                    }
                }
            }
        }
        // The update task is posted on the filter's queue, so it runs after this pass.
        filter.post(new AppsCustomizeUpdateTask(this));
    }

    /**
     * Sets the color on every page, so every child must be a PagedViewCellLayout.
     */
    public final void applyTextColor(int colorId) {
        int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                PagedViewCellLayout cellLayout = (PagedViewCellLayout) getPageAt(i);
                cellLayout.setTextColor(colorId);
            }
        }
    }

    // Returns the page of the given item index and the index within that page.
    private int[] cellPositionFromIndex(int index)
    {
        int cx = ((PagedViewCellLayout) getChildAt(0)).getCellCountX();
        int cy = ((PagedViewCellLayout) getChildAt(0)).getCellCountY();
        // With 4 columns and 5 rows, index 27 gives page 27 / 20 = 1 and in-page index 27 % 20 =
        // 7, which highlightApp turns into column 7 % 4 = 3, row 7 / 4 = 1.
        return new int[]{index / (cx * cy), index % (cy * cx)};
    }

    public final void highlightApp(ComponentName comp) {
        int size = mItems.size();
        for (int i = 0; i < size; ++i) {
            TitledItemInfo itemInfo = mItems.get(i);
            if (itemInfo instanceof AppInfo) {
                AppInfo app = (AppInfo) itemInfo;
                ComponentName c = app.intent.getComponent();
                // A top-level app matches on class and package name; only the first match is
                // handled before returning.
                if (c.getClassName().equals(comp.getClassName())
                        && c.getPackageName().equals(comp.getPackageName())) {
                    // pinnedFlag makes syncPageItems highlight the icon if its page is built
                    // later.
                    itemInfo.pinnedFlag = true;

                    int page[] = cellPositionFromIndex(i);
                    snapToPage(page[0]);
                    // Widget pages get no direct highlight; otherwise the icon comes from the cell
                    // computed from the in-page index.
                    if (!mPageIsWidget.get(page[0]).booleanValue()) {
                        mHighlightedView = ((PagedViewCellLayout) getChildAt(getChildCount() - page[0] - 1)).getChildOnCell(page[1]
                                % mCellCountX, page[1] / mCellCountX);
                        mHighlightedView.setBackgroundResource(R.color.appsearch_locate);
                        mHighlightedView.invalidate();
                    }
                    return;
                }
            } else if (itemInfo instanceof FolderInfoBase) {
                FolderInfo folder = (FolderInfo) itemInfo;
                ArrayList<AppInfo> apps = folder.contents;
                final int appCount = apps.size();
                for (int j = 0; j < appCount; ++j) {
                    ComponentName c = apps.get(j).intent.getComponent();
                    if (c.getClassName().equals(comp.getClassName())
                            && c.getPackageName().equals(comp.getPackageName())) {
                        itemInfo.pinnedFlag = true;
                        apps.get(j).pinnedFlag = true;
                        int page[] = cellPositionFromIndex(i);
                        snapToPage(page[0]);
                        // A folder that is animating gets only the pinned flags, which then stay
                        // set.
                        if (!mPageIsWidget.get(page[0]).booleanValue() && !folder.isAnimating) {
                            FolderIcon fairIcon = (FolderIcon) ((PagedViewCellLayout) getChildAt(getChildCount() - page[0]
                                    - 1)).getChildOnCell(page[1] % mCellCountX, page[1] / mCellCountX);
                            // FolderIconBindTask runs 500 ms later with the folder icon; meanwhile
                            // the folder is told to scroll to the app's row and the app's view in
                            // it is highlighted.
                            new Handler().postDelayed(new FolderIconBindTask(this, fairIcon), 500L);
                            Folder fairFolder = fairIcon.folder;
                            AppInfo aInfo = apps.get(j);
                            fairFolder.setPendingScroll(aInfo.cellY);
                            mHighlightedView = fairFolder.getContentLayout().getChildAtCell(aInfo.cellX,
                                    aInfo.cellY);
                            mHighlightedView.setBackgroundResource(R.color.appsearch_locate);
                            // Both pinned flags are cleared once the highlight is in place.
                            itemInfo.pinnedFlag = false;
                            apps.get(j).pinnedFlag = false;
                        }
                        return;
                    }
                }
            }
        }
    }

    public final void clearHighlight() {
        // Resets to a transparent color resource rather than removing the background.
        if (mHighlightedView != null) {
            mHighlightedView.setBackgroundResource(R.color.transparente);
            mHighlightedView.invalidate();
            mHighlightedView = null;
        }
    }

    /**
     * A page move cancels any pending reorder and sets mPagesMoved, so the next commitChanges
     * writes the whole list.
     */
    @Override
    public final void onPageBeginMoving()
    {
        super.onPageBeginMoving();
        clearCellHighlight();
        mPagesMoved = true;
    }

    /**
     * Same as the begin callback: the next commit covers every item.
     */
    @Override
    public final void onPageEndMoving()
    {
        super.onPageEndMoving();
        clearCellHighlight();
        mPagesMoved = true;
    }

    @Override
    public final boolean tryFlipPage(DragObject dragobject, int x, int y, int direction)
    {
        boolean flipped = false;
        // No flip while a folder is open, nor back from the first page (direction 0) or forward
        // from the last (direction 1).
        if (getOpenFolder() != null) {
            return flipped;
        }
        if ((mCurrentPage == 0 && direction == 0) || (mCurrentPage == getChildCount() - 1 && direction == 1)) {
            return flipped;
        }

        // Stays set even when no page is found, freezing onDragOver until endFlip or cancelFlip.
        mPendingPageFlip = true;

        // Direction 0 steps back one page, any other value forward.
        final int newPage = mCurrentPage + (direction == 0 ? -1 : 1);
        PagedViewCellLayout newPageLayout = (PagedViewCellLayout) getPageAt(newPage);
        // Hover and timers from the old page are dropped first.
        setDragState(0);
        if (newPageLayout != null) {
            // Only the drag-target marking moves; mDropLayout itself is rebound in endFlip.
            if (mDropLayout != null) {
                mDropLayout.setDragTarget(false);
                mDropLayout.onDragExit();
            }

            newPageLayout.setDragTarget(true);
            invalidate();
            flipped = true;
        } else {
            flipped = false;
        }
        return flipped;
    }

    @Override
    public final boolean endFlip() {
        boolean flipped = false;
        if (mPendingPageFlip) {
            // With a previous drop layout, the page for nextPage or the current page becomes the
            // drop layout and gets drag-enter; without one, the flip just ends and false is
            // returned.
            if (mDropLayout != null) {
                mDropLayout.setDragTarget(false);
                mDropLayout = getDropLayout();
                if (mDropLayout != null)
                    mDropLayout.onDragEnter();
                flipped = true;
                invalidate();
            } else {
                flipped = false;
            }
            mPendingPageFlip = false;
        } else {
            flipped = false;
        }
        return flipped;
    }

    /**
     * Unmarks the drop layout and ends the flip; mDropLayout keeps its value.
     */
    private void cancelFlip() {
        if (mDropLayout != null) {
            mDropLayout.setDragTarget(false);
            invalidate();
        }
        mPendingPageFlip = false;
    }

    @Override
    public final boolean isDropEnabled() {
        // Drops are taken only while the drawer is visible and no folder is open.
        boolean isDrop = mLauncher.isAppsCustomizeVisible();
        if (!isDrop) {
            return isDrop;
        }
        Folder folder = getOpenFolder();
        isDrop = folder == null;
        return isDrop;
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
    }

    public final void restoreDragView(boolean animate) {
        if (mPendingView != null) {
            // Only a view still attached is shown again, with an optional fade; mPendingView is
            // cleared either way.
            if (mPendingView.getParent() != null) {
                mPendingView.setVisibility(View.VISIBLE);
                if (animate) {
                    DeviceUtils.fadeView(mLauncher, mPendingView, true);
                }
            }
            mPendingView = null;
        }
    }

    public final void commitChanges()
    {
        int cellNumber;
        // Writes at most once until beginDragging, prepareExternalDrag or recomputeGrid clears
        // mDirty.
        if (mDirty)
        {
            return;
        }

        mDirty = true;

        // Moved pages or a whole-list change write every item; the write receives a shallow copy,
        // so later reordering of mItems doesn't reach that list.
        if (mPagesMoved || mAllItemsDirty)
        {
            @SuppressWarnings("unchecked")
            ArrayList<TitledItemInfo> cloneList = (ArrayList<TitledItemInfo>) mItems.clone();
            ItemDatabase.updateItems(mLauncher, cloneList);
        }
        else
        {
            // Otherwise only the current page's slice is written, e.g. on a 4x5 grid page 2 covers
            // indices 40 to 59.
            if (mPageItemsDirty)
            {
                cellNumber = mCellCountX * mCellCountY;
                int beginIndex = mCurrentPage * cellNumber;

                boolean sInRang = beginIndex >= 0;
                // The current page is saved up to the end of the list, so a partly filled last
                // page saves the items it holds.
                boolean eInRang = beginIndex < mItems.size();
                ArrayList<TitledItemInfo> itemList = new ArrayList<TitledItemInfo>(cellNumber);
                if (sInRang && eInRang)
                {
                    for (int i = beginIndex; i < Math.min(beginIndex + cellNumber, mItems.size()); i++)
                    {
                        itemList.add(mItems.get(i));
                    }
                }

                ItemDatabase.updateItems(mLauncher, itemList);
            }
        }

        // All three flags are cleared even when nothing was written, while mDirty stays set.
        mPagesMoved = false;
        mAllItemsDirty = false;
        mPageItemsDirty = false;
    }

    static void clearSuppressFolderAnim(AppsCustomizePagedView view) {
        view.mSuppressFolderAnim = false;
    }

    public final void scrollToFolder(FolderIcon fairIcon) {
        FolderInfoBase itemInfo = (FolderInfoBase) fairIcon.getTag();
        // The folder's cell becomes the drag cell, and mapDragToRange is held off until
        // clearSuppressFolderAnim runs.
        mDragCell[0] = itemInfo.cellX;
        mDragCell[1] = itemInfo.cellY;
        mSuppressFolderAnim = true;
        // Same 1-based page formula as onAppsAdded: with 20 cells, index 40 gives page 1 and index
        // 41 page 2.
        int index = mItems.indexOf(itemInfo) + 1;
        int updatedPageIndex;
        int pageCount = mCellCountX * mCellCountY;
        if (index % pageCount == 0) {
            updatedPageIndex = index / pageCount - 1;
        } else {
            updatedPageIndex = index / pageCount;
        }
        mPendingPage = updatedPageIndex;
        PagedViewCellLayout cellLayout = (PagedViewCellLayout) getPageAt(mPendingPage);

        clearCellHighlight();
        // AppsCustomizeRemoveFolderTask receives that page and the icon 350 ms later.
        postDelayed(new AppsCustomizeRemoveFolderTask(this, cellLayout, fairIcon), 350L);
    }

    public final void scheduleLayoutPass(boolean delayed) {
        // A delay of 0 still posts the show task, so it runs after the current message rather than
        // inline.
        postDelayed(new AppsCustomizeShowTask(this), delayed ? 300 : 0);
    }

    public final void dismissLauncherOverlay() {
        OverlayView overlay = mLauncher.getOverlay();
        boolean flag;
        boolean flag2 = false;
        if (overlay != null) {
            if (overlay.getCallbacks() instanceof OverlayState) {
                flag = true;
            } else {
                flag = false;
            }
            flag2 = flag;
        }
        // Only an overlay whose callbacks are OverlayState is dismissed; animateDelayed is set
        // before updateOverlay(false) runs.
        if (flag2) {
            ((OverlayState) overlay.getCallbacks()).animateDelayed = true;
            mLauncher.updateOverlay(false);
        }
    }

    public final View getViewForItem(TitledItemInfo item) {
        if (!hasItems() || !isDataReady()) {
            return null;
        }
        // Finds the item's page with the same 1-based formula as onAppsAdded.
        int index = mItems.indexOf(item) + 1;
        int newPage;
        int nr = mCellCountX * mCellCountY;
        if (index % nr == 0) {
            newPage = index / nr - 1;
        } else {
            newPage = index / nr;
        }
        PagedViewCellLayout layout = (PagedViewCellLayout) getPageAt(newPage);
        if (layout != null) {
            PagedCellGrid childrenLayout = layout.getChildrenLayout();
            for (int i = 0; i < childrenLayout.getChildCount(); i++) {
                View v = childrenLayout.getChildAt(i);
                // Matches the tag by identity, not equals; returns null when the item isn't on
                // that page.
                if (v.getTag() == item) {
                    return v;
                }
            }
        }
        return null;
    }

    public final void updatePendingSelections() {
        ArrayList<AppInfo> newApps = null;
        if (hasItems()) {
            newApps = new ArrayList<AppInfo>();
            for (TitledItemInfo info : mItems) {
                // Only top-level apps are checked; apps inside folders are not.
                if (info instanceof AppInfo) {
                    AppInfo einfo = (AppInfo) info;
                    if (einfo.isNewInstall) {
                        newApps.add(einfo);
                    }
                }
            }
        }

        // The task is posted on the AppComparators queue, and only when some app is new.
        if (newApps != null && newApps.size() > 0) {
            AppsCustomizeSelectionTask mtask = new AppsCustomizeSelectionTask(this, newApps);
            AppComparators.getQueue().post(mtask);
        }
    }

    public final void hideMenuDelayed() {
        // Doesn't set mClickBlocked itself; it only posts AppsCustomizeHideTask after 200 ms.
        blockClicksFor(200);
    }

    public final void blockClicksFor(int delay) {
        // A zero delay clears the block at once; any other delay leaves mClickBlocked as it is and
        // posts AppsCustomizeHideTask, so callers set the flag first, as onClick does.
        if (delay == 0) {
            mClickBlocked = false;
        } else {
            postDelayed(new AppsCustomizeHideTask(this), delay);
        }
    }

    public final void blockClicks() {
        mClickBlocked = true;
    }

    @Override
    public final void onDrop(DragObject dragobject)
    {
        // The drop point is the drag view's center, mapped into the drop page's coordinates before
        // the nearest cell is found.
        getDragLocation(dragobject.x, dragobject.y, dragobject.xOffset, dragobject.yOffset, dragobject.dragView, mDragLocation);
        final PagedViewCellLayout dropLayout = mDropLayout;
        if (dropLayout == null) {
            return;
        }
        boolean createUserFolder = false;
        mapPointFromSelfToChild(dropLayout, mDragLocation);
        dropLayout.findNearestArea((int) mDragLocation[0], (int) mDragLocation[1], mTargetCell);
        int[] targetCell = mTargetCell;
        // Distance from that cell decides folder drops: within mFolderDropThreshold the drop
        // targets the view in the cell, beyond it the drop is a plain placement.
        float targetCellDistance = dropLayout.getDistanceFromCell(mDragLocation[0],
                mDragLocation[1], targetCell);
        final View dragOverView = dropLayout.getChildOnCell(targetCell[0], targetCell[1]);
        if (!(targetCellDistance > mFolderDropThreshold)) {
            // A new folder needs the flag onDragExit sets in drag state 1, besides a view on the
            // cell; the flag is used up here.
            if (dragOverView != null && mLastDragOverFlag) {
                // Get the destination info and create a new folder
                mLastDragOverFlag = false;
                boolean worksApp = dragOverView.getTag() instanceof AppInfo;
                boolean dragApp = dragobject.dragInfo instanceof AppInfo;
                // Only an app dropped on an app makes a folder.
                if (worksApp && dragApp) {
                    // Remove the drag view immediately
                    Rect r = new Rect();
                    float rotation = mLauncher.getDragLayer().getDescendantRectRelativeToSelf(dragOverView, r);
                    // The target app's view leaves the page now; its bounds and rotation feed the
                    // create animation.
                    dropLayout.removeView(dragOverView);

                    TitledItemInfo item = (TitledItemInfo) dragobject.dragInfo;
                    TitledItemInfo destAppInfo = (TitledItemInfo) dragOverView.getTag();
                    // Label and title come from the category rule for the dragged app's package;
                    // without a rule the label is empty and the title is the default folder name.
                    CategoryRule rule = AppCategoryManager.findCategory(((AppInfo) item).getPackageName());
                    // The folder takes over the target app's rank and cell.
                    int folderRank = destAppInfo.rank;
                    int col = destAppInfo.cellX;
                    int row = destAppInfo.cellY;

                    String folderCategoryName = rule == null ? "" : rule.key;
                    String folderAlias = rule == null ? getResources().getString(
                            R.string.folder_name) : rule.title;
                    FolderInfoBase folderInfo = new FolderInfo();
                    folderInfo.label = folderCategoryName;
                    folderInfo.rank = folderRank;
                    folderInfo.title = folderAlias;
                    folderInfo.itemType = 1;
                    folderInfo.container = -200L;
                    folderInfo.flags = 1;
                    folderInfo.isDirty = false;

                    ItemDatabase.addItem(mLauncher, folderInfo);
                    FolderIcon fi = FolderIcon.fromInfo(mLauncher, dropLayout, folderInfo);
                    fi.setOnLongClickListener(this);
                    dropLayout.addCellView(fi, (int) folderInfo.itemId, new PagedViewCellLayout.LayoutParams(col, row));
                    // Inside the new folder the target app comes first (rank 0) and the dragged
                    // app second (rank 1).
                    destAppInfo.rank = 0;
                    item.rank = 1;
                    // The folder replaces the target app at the same list index, keeping list
                    // order and pages aligned.
                    int index = mItems.indexOf(destAppInfo);
                    if (index >= 0) {
                        mItems.set(index, fi.info);
                    }
                    FolderDropTask task = new FolderDropTask(this, fi);
                    // FolderDropTask is handed to the create animation with both apps.
                    fi.performCreateAnimation(destAppInfo, dragOverView, item, dragobject.dragView, r, rotation, task);
                    createUserFolder = true;
                }
            }
        }

        if (createUserFolder) {
            // If the dragged item still had a reserved slot, the slot is closed by shifting later
            // items back one place from the last page, and every cell index is recomputed.
            if (mPendingPage != -1) {
                computeItemIndexRange(getChildCount() - 1, mPendingPage, mDragCell, true);
                reindexItems();
                mPendingPage = -1;
                resetDragTarget();
            }
            // finishDrop later sees this flag and reports success without placing the item.
            mFolderDropPending = true;
        } else {
            boolean addToExistingFolder = false;
            // Adding to an existing folder needs the flag onDragExit sets in drag state 2, a
            // folder icon on the cell, and that folder accepting the item.
            if (!(targetCellDistance > mFolderDropThreshold) && mPendingFolderDrop) {
                mPendingFolderDrop = false;
                if (dragOverView instanceof FolderIcon) {
                    FolderIcon fi = (FolderIcon) dragOverView;
                    if (fi.canAcceptItem(dragobject.dragInfo)) {
                        TitledItemInfo item = (TitledItemInfo) dragobject.dragInfo;
                        // The item's rank follows the folder's last entry, or is 0 for an empty
                        // folder.
                        item.container = fi.info.itemId;

                        ArrayList<AppInfo> folderApps = ((FolderInfo) fi.info).contents;
                        if (folderApps.size() > 0) {
                            item.rank = folderApps.get(folderApps.size() - 1).rank + 1;
                        } else {
                            item.rank = 0;
                        }

                        // Move the item into the folder
                        if (fi.folder.getItemCount() == 0) {
                            mFolderMoved = true;
                        }
                        // The drop goes to the folder with FolderDropTask as its post-animation
                        // runnable.
                        dragobject.postAnimationRunnable = new FolderDropTask(this, fi);
                        fi.acceptDrop(dragobject);
                        addToExistingFolder = true;
                    }
                }
            }
            if (addToExistingFolder) {
                if (mPendingPage != -1) {
                    computeItemIndexRange(getChildCount() - 1, mPendingPage, mDragCell, true);
                    reindexItems();
                    mPendingPage = -1;
                    resetDragTarget();
                }
                mFolderDropPending = true;
            } else if (dragobject.dragSource == this) {
                finishDrop(dragobject);
            }
        }
        // Flip state is reset whichever way the drop went.
        cancelFlip();
    }

    static void playWobbleAnimation(AppsCustomizePagedView panel, int x, int y) {
        // Runs only before Ice Cream Sandwich and with a drop page; on later versions it returns
        // at once.
        if (AnimationSupport.isIceCreamSandwichOrLater() || null == panel.mDropLayout)
        {
            return;
        }

        PagedCellGrid cl = panel.mDropLayout.children;
        if (cl == null)
        {
            return;
        }

        // The fixed seed 15 yields the same delay sequence on every call; each delay is |nextLong
        // % 150|, so 0 to 149 ms.
        Random randNum = new Random(15L);
        final int N = cl.getChildCount();
        for (int i = 0; i < N; i++)
        {
            View v = cl.getChildAt(i);
            ItemInfo tag = (ItemInfo) v.getTag();
            // The view at cell (x, y) stays still; views without a tag play too.
            if (tag == null || tag.cellX != x || tag.cellY != y)
            {
                long delay = Math.abs(randNum.nextLong() % 150L);
                if (v instanceof PagedViewIcon)
                {
                    ((PagedViewIcon) v).playPressFeedback(delay);
                }

                if (v instanceof FolderIcon)
                {
                    ((FolderIcon) v).playPressFeedback(delay);
                }

                if (v instanceof BubbleTextView)
                {
                    ((BubbleTextView) v).playPressFeedback(delay);
                }

                if (v instanceof CmaWidgetHostView)
                {
                    ((CmaWidgetHostView) v).playPressFeedback(delay);
                }
            }
        }
    }

    final void resetDragTarget()
    {
        mDragCell[0] = -1;
        mDragCell[1] = -1;
    }

    @Override
    public final int getCurrentPage() {
        return mCurrentPage;
    }

    @Override
    public final void onDragEnter(DragObject dragobject)
    {
        // Folder flags from an earlier exit are dropped, so a returning drag must hover again.
        mLastDragOverFlag = false;
        mPendingFolderDrop = false;

        // Drag-target marking moves from the previous layout to the page under the pointer.
        if (mDropLayout != null) {
            mDropLayout.setDragTarget(false);
            mDropLayout.onDragExit();
        }
        mDropLayout = getDropLayout();
        if (mDropLayout != null)
        {
            mDropLayout.setDragTarget(true);
            mDropLayout.onDragEnter();
            // Forgetting the last target cell lets the next onDragOver schedule a reorder even for
            // the same cell.
            mLastTargetCell[0] = -1;
            mLastTargetCell[1] = -1;

            // External drags start the 400 ms wait once; mCanStartPageTimer stays false until
            // onDragOver passes the wait or finishDrop resets it.
            if (dragobject.dragSource != this && mCanStartPageTimer)
            {
                mDragStartTime = SystemClock.uptimeMillis();
                mCanStartPageTimer = false;
            }
        }
    }

    private void swapItemsInRange(ArrayList<TitledItemInfo> list, int startIndex, int endIndex, boolean recompute)
    {
        int diff = endIndex - startIndex;
        TitledItemInfo start = null;
        TitledItemInfo dest = null;
        // Carries the item at endIndex down to startIndex by adjacent swaps, ranks swapped along:
        // [A,B,C,D] ranked 0-3 with start 1 and end 3 becomes [A,D,B,C] with D rank 1, B 2, C 3.
        while (diff > 0)
        {
            start = list.get(endIndex - 1);
            dest = list.set(endIndex, start);
            list.set(endIndex - 1, dest);
            int i = start.rank;
            start.rank = dest.rank;
            dest.rank = i;
            diff--;
            endIndex--;
        }
        // true marks only the current page dirty for commitChanges, false the whole list; the flag
        // is set even when endIndex <= startIndex moves nothing.
        if (recompute)
            mPageItemsDirty = true;
        else
            mAllItemsDirty = true;
    }

    final void reindexItems()
    {
        int destx = 0;
        int desty = 0;
        int cellLayoutItemCount = mCellCountX * mCellCountY;
        for (int i = 0; i <= mItems.size() - 1; i++) {
            TitledItemInfo item = mItems.get(i);
            // Position comes from list order alone: with 4 columns and 20 cells, index 27 gets
            // column 27 % 4 = 3 and row (27 % 20) / 4 = 1; the page isn't stored.
            destx = i % mCellCountX;
            desty = (i % cellLayoutItemCount) / mCellCountX;
            item.cellX = destx;
            item.cellY = desty;
        }
    }

    private void shiftItemsInRange(ArrayList<TitledItemInfo> list, int startIndex, int endIndex, boolean shiftRank, boolean forward)
    {
        int diff = endIndex - startIndex;
        TitledItemInfo start = null;
        TitledItemInfo dest = null;
        // Carries the item at startIndex up to endIndex by adjacent swaps: [A,B,C,D] with start 1
        // and end 3 becomes [A,C,D,B].
        while (diff > 0)
        {
            start = list.get(startIndex + 1);
            dest = list.set(startIndex, start);
            list.set(startIndex + 1, dest);
            // With shiftRank the two items swap ranks, so ranks stay in list order; without it
            // each item keeps its own rank as it moves.
            if (shiftRank)
            {
                int i = start.rank;
                start.rank = dest.rank;
                dest.rank = i;
            }
            startIndex++;
            diff--;
        }

        // true marks the current page dirty, false the whole list.
        if (forward)
            mPageItemsDirty = true;
        else
            mAllItemsDirty = true;
    }

    static void doMoveItemsAcrossPages(AppsCustomizePagedView panel, int paramInt1, int paramInt2, int[] coord) {
        panel.moveItemsAcrossPages(paramInt1, paramInt2, coord);
    }

    private void moveItemsAcrossPages(int drgPageIdx, int tgPageIdx, int[] targetCell) {
        PagedViewCellLayout drgLayout = (PagedViewCellLayout) getPageAt(drgPageIdx);
        int[] dragCell1 = new int[2];
        int[] toCell = new int[2];

        int tgtCellX = targetCell[0];
        int tgtCellY = targetCell[1];

        // Opens a slot at the end of the drag page: its last view comes off, and targetCell, the
        // caller's array, is overwritten with that page's last cell from findLastCell; the
        // original target is kept in tgtCellX and tgtCellY.
        View dragviewToAdd = drgLayout.getLastItemView();
        drgLayout.findLastCell(targetCell);
        drgLayout.removeView(dragviewToAdd);

        int itemCount1 = mItems.size();
        int layoutCellNum = mCellCountX * mCellCountY;
        // endRang is the slot's global index and pendingRang the drag page's last index: 4x5
        // pages, drag page 0 and a slot at (1,1) on page 2 give 40 + 4 + 1 = 45 and 19.
        int endRang = tgPageIdx * layoutCellNum + mCellCountX * tgtCellY + tgtCellX;
        int pendingRang = dragviewToAdd != null ? (drgPageIdx + 1) * layoutCellNum - 1 : endRang;
        // A slot right after the last item means the dragged item joins the list: it's appended
        // with the next rank and the page count updated; it must be an AppInfo.
        if (endRang == itemCount1)
        {
            itemCount1--;
            mDragItem.rank = mItems.get(itemCount1).rank + 1;
            mItems.add((AppInfo) mDragItem);
            itemCount1 = mItems.size();
            updatePageCount();
        }

        // Carrying index endRang back to pendingRang shifts everything between up by one: in the
        // example items 19 to 44 move to 20 to 45 and the dragged item lands at 19.
        swapItemsInRange(mItems, pendingRang, endRang, false);

        // Each later page up to the slot's page takes the view carried from the page before and
        // passes its own overflow on.
        for (int i = drgPageIdx + 1; i <= tgPageIdx; i++)
        {
            PagedViewCellLayout dropLayout1 = (PagedViewCellLayout) getPageAt(i);
            // Widget pages carry nothing on, except that a fresh icon for the last listed item is
            // made when the list size is one more than a multiple of the page size.
            if (mPageIsWidget.get(i).booleanValue())
            {
                dragviewToAdd = null;
                if (mItems.size() % layoutCellNum == 1)
                {
                    dragviewToAdd = createAppIcon(dropLayout1, mItems.get(itemCount1 - 1));
                }
            }
            else
            {
                // On the slot's page the hole is the saved target cell.
                if (i == tgPageIdx)
                {
                    toCell[0] = tgtCellX;
                    toCell[1] = tgtCellY;
                }
                else
                {
                    // Pages before the slot's page use the hole (0, cellCountY), which
                    // reflowCellsForward treats as a full page: its last view becomes overflow and
                    // the carried view goes in at dragCell1.
                    toCell[0] = 0;
                    toCell[1] = dropLayout1.getCellCountY();
                }

                PagedViewCellLayout.resetCellIndices(dragCell1);
                // dragCell1 is reset by resetCellIndices for each page before reflowing.
                dragviewToAdd = reflowCellsForward(dropLayout1, dragviewToAdd, toCell, dragCell1);
            }
        }

        // insert the view pushed off the last page into a new page
        if (dragviewToAdd != null)
        {
            // A view still carried after the last page needs a new page; added at child index 0,
            // it becomes the last page through the reverse mapping.
            boolean hasWidget = mPageIsWidget.get(getChildCount() - 1).booleanValue();
            PagedViewCellLayout dlayout = new PagedViewCellLayout(getContext());
            applyLayoutConfig(dlayout);
            // If the old last page was a widget page, the new one is flagged the same and the view
            // isn't placed; otherwise the view takes cell (0,0).
            addView(dlayout, 0);
            if (hasWidget)
            {
                mPageIsWidget.add(Boolean.valueOf(true));
            }
            else
            {
                dlayout.addCellView(dragviewToAdd, -1, new PagedViewCellLayout.LayoutParams(0, 0));
                mPageIsWidget.add(Boolean.valueOf(false));
            }

            mScreenNumView.setPageCount(mPageCount, mCurrentPage);
        }
    }

    static void doComputeItemIndexRange(AppsCustomizePagedView panel, int paramInt1, int paramInt2, int[] coord, boolean bl) {
        panel.computeItemIndexRange(paramInt1, paramInt2, coord, bl);
    }

    private void computeItemIndexRange(int drgPageIdx, int tgPageIdx, int[] targetCell, boolean copyAndMove)
    {
        PagedViewCellLayout drgLayout = (PagedViewCellLayout) getPageAt(drgPageIdx);
        int[] dragCell1 = new int[2];
        int[] toCell = new int[2];

        int tgtCellX = targetCell[0];
        int tgtCellY = targetCell[1];

        int layoutCellNum = mCellCountX * mCellCountY;

        // endRang is the slot's global index; with copyAndMove the range runs to the last list
        // index, otherwise to the first index of the drag page.
        int endRang = tgPageIdx * layoutCellNum + mCellCountX * tgtCellY + tgtCellX;

        int itemCount = mItems.size();

        int startIndex = endRang;
        int endIndex = copyAndMove ? itemCount - 1 : drgPageIdx * layoutCellNum;
        boolean shiftItemRank = !copyAndMove;

        // The entry at the slot is carried to the end of the range; with copyAndMove ranks don't
        // travel, since that entry is removed below.
        shiftItemsInRange(mItems, startIndex, endIndex, shiftItemRank, false);

        View dragviewToAdd = null;
        // Pages are walked from the drag page back to the slot's page, each handing its first view
        // to the end of the page before it.
        for (int i = drgPageIdx; i >= tgPageIdx; i--)
        {
            PagedViewCellLayout dropLayout1 = (PagedViewCellLayout) getPageAt(i);
            // On a widget page a fresh icon is made for the item at index (previous page's cell
            // count) * i - 1, when that page holds items.
            if (mPageIsWidget.get(i).booleanValue())
            {
                if (i - 1 >= 0)
                {
                    PagedViewCellLayout dropLayout2 = (PagedViewCellLayout) getPageAt(i - 1);
                    if (dropLayout2.getItemCount() > 0)
                    {
                        int index = dropLayout2.getCellCount() * i - 1;
                        dragviewToAdd = createAppIcon(dropLayout1, mItems.get(index));
                    }
                }
            }
            else
            {
                // The slot's page uses the slot as hole; pages after it use (0,0), so their first
                // view is pulled off and carried back.
                if (i == tgPageIdx)
                {
                    toCell[0] = tgtCellX;
                    toCell[1] = tgtCellY;
                }
                else
                {
                    toCell[0] = 0;
                    toCell[1] = 0;
                }

                // dragCell1 receives the page's last cell from findLastCell; the carried view goes
                // in there.
                dropLayout1.findLastCell(dragCell1);

                // Without copyAndMove the drag page instead gives up its first view directly and
                // targetCell is reset.
                if (i == drgPageIdx && !copyAndMove)
                {
                    dragviewToAdd = dropLayout1.getFirstItemView();
                    dropLayout1.removeView(dragviewToAdd);
                    PagedViewCellLayout.resetCellIndices(targetCell);
                }
                else
                {
                    dragviewToAdd = reflowCellsForward(dropLayout1, dragviewToAdd, toCell, dragCell1);
                }
            }
        }

        // With copyAndMove the last list entry, the one shifted out of the slot, is dropped and
        // the page count updated.
        if (copyAndMove)
        {
            mItems.remove(itemCount - 1);
            itemCount = mItems.size();
            updatePageCount();
        }

        // If the remaining items fill whole pages, e.g. 40 items on 4x5 pages, the drag page is
        // removed with its widget flag, stepping back a page when it was the current one.
        if (copyAndMove && itemCount % drgLayout.getCellCount() == 0)
        {
            if (drgPageIdx == mCurrentPage && mCurrentPage > 0)
            {
                setCurrentPage(mCurrentPage - 1);
            }
            removeView(drgLayout);
            mPageIsWidget.remove(mPageIsWidget.size() - 1);
            mScreenNumView.setPageCount(mPageCount, mCurrentPage);
        }
    }

    @Override
    public final void onDragOver(DragObject dragobject)
    {
        // Ignored unless a drag is running, and while a flip or page scroll is under way.
        if (!mDragging || mPendingPageFlip || nextPage != -1)
        {
            return;
        }

        getDragLocation(dragobject.x, dragobject.y, dragobject.xOffset, dragobject.yOffset, dragobject.dragView, mDragLocation);
        PagedViewCellLayout currentDropLayout = getDropLayout();
        // When the page under the drag changes, the drag-target marking and enter/exit calls
        // follow it.
        if (currentDropLayout != mDropLayout)
        {
            if (mDropLayout != null)
            {
                mDropLayout.setDragTarget(false);
                mDropLayout.onDragExit();
            }
            mDropLayout = currentDropLayout;
            if (mDropLayout != null)
            {
                mDropLayout.setDragTarget(true);
                mDropLayout.onDragEnter();
            }
        }

        if (currentDropLayout == null)
        {
            return;
        }

        mapPointFromSelfToChild(mDropLayout, mDragLocation);
        mDropLayout.findNearestArea((int) mDragLocation[0], (int) mDragLocation[1], mTargetCell);

        View dragOverFlag = mDropLayout.getChildOnCell(mTargetCell[0], mTargetCell[1]);
        // A different view under the pointer resets the drag state, cancelling hover and folder
        // timers.
        if (dragOverFlag != mLastDragOver)
        {
            setDragState(0);
        }
        float cellDistance = mDropLayout.getDistanceFromCell(mDragLocation[0], mDragLocation[1], mTargetCell);
        int[] destCell = mTargetCell;
        // Folder creation is offered when an app is dragged within the threshold of another app's
        // cell.
        boolean willCreateFolder = !(cellDistance > mFolderDropThreshold) && dragOverFlag != null
                && dragobject.dragInfo instanceof AppInfo && dragOverFlag.getTag() instanceof AppInfo;

        // The creation alarm is armed with no delay, and not again while it runs or once a
        // creation is already flagged.
        if (willCreateFolder && mScrollState == 0 && !mFolderCreationAlarm.isRunning() && !mLastDragOverFlag)
        {
            mFolderCreationAlarm.setOnAlarmListener(new AppsCustomizePageListener(this, currentDropLayout, destCell[0], destCell[1]));
            mFolderCreationAlarm.setAlarm(0L);
        }
        else
        {
            // Otherwise, an app near a folder icon marks that folder as hover target and enters
            // state 2, which onDragExit turns into an add-to-folder drop.
            boolean willAddToFolder = !(cellDistance > mFolderDropThreshold)
                    && dragobject.dragInfo instanceof AppInfo && dragOverFlag instanceof FolderIcon;
            if (willAddToFolder && mScrollState == 0)
            {
                mHoverFolderIcon = (FolderIcon) dragOverFlag;
                mHoverFolderIcon.setHoverItem(dragobject.dragInfo);
                if (mDropLayout != null)
                {
                    mDropLayout.clearDragOutlines();
                }
                setDragState(2);
            }
            else
            {
                // Losing the condition for the current state returns to idle: state 1 without a
                // creation target, state 2 without a folder target.
                if (mScrollState == 1 && !willCreateFolder)
                {
                    setDragState(0);
                }
                if (mScrollState == 2 && !willAddToFolder)
                {
                    setDragState(0);
                }
            }
        }

        // An external drag over an empty cell reserves its slot first: computeDropTarget picks a
        // cell on the last page and moveItemsAcrossPages pulls the slot onto the current page.
        if (dragOverFlag == null && mPendingPage == -1)
        {
            computeDropTarget();
            moveItemsAcrossPages(mCurrentPage, mPendingPage, mDragCell);
            mPendingPage = mCurrentPage;
        }
        mLastDragOver = dragOverFlag;

        // External drags wait 400 ms after entering before any reorder.
        if (dragobject.dragSource != this && !mCanStartPageTimer)
        {
            if (SystemClock.uptimeMillis() - mDragStartTime < 400L)
            {
                return;
            }
            mCanStartPageTimer = true;
            mDragStartTime = 0L;
        }

        // Reorders run only over a view, in state 0 or 3, and with no reorder already scheduled.
        if (dragOverFlag != null && (mScrollState == 0 || mScrollState == 3) && !mReorderHandler.isRunning())
        {
            float offset = mDropLayout.getOffsetInCell(mDragLocation[0]);
            // Same reservation as above, followed at once by animating the items between the slot
            // and the target.
            if (mPendingPage == -1)
            {
                computeDropTarget();
                moveItemsAcrossPages(mCurrentPage, mPendingPage, mDragCell);
                mPendingPage = mCurrentPage;
                mapDragToRange(mDragCell, mTargetCell);
            }
            else
            {
                if (mPendingPage == mCurrentPage)
                {
                    // When the slot is after the target, a positive in-cell offset takes the next
                    // cell instead, wrapping to the next row's start unless on the bottom row;
                    // with 4 columns, (3,1) becomes (0,2).
                    if (isAfter(mDragCell, mTargetCell))
                    {
                        if (offset > 0.0F)
                        {
                            if (mTargetCell[0] >= mCellCountX - 1)
                            {
                                if (mTargetCell[1] < mCellCountY - 1)
                                {
                                    mTargetCell[0] = 0;
                                    mTargetCell[1]++;
                                }
                            }
                            else
                            {
                                mTargetCell[0]++;
                            }
                        }
                    }
                    else if (offset < 0.0F)
                    {
                        // When the slot isn't after the target, a negative offset takes the
                        // previous cell, wrapping to the last column of the row above; (0,2)
                        // becomes (3,1).
                        if (mTargetCell[0] > 0)
                        {
                            mTargetCell[0]--;
                        }
                        else if (mTargetCell[1] > 0)
                        {
                            mTargetCell[1]--;
                            mTargetCell[0] = mCellCountX - 1;
                        }
                    }

                    // No reorder is scheduled for the slot's own cell or for the cell already
                    // targeted.
                    if (mTargetCell[0] == mDragCell[0] && mTargetCell[1] == mDragCell[1]
                            || mLastTargetCell[0] == mTargetCell[0] && mLastTargetCell[1] == mTargetCell[1])
                    {
                        return;
                    }
                }
                // AppsCustomizeReorderTask fires 180 ms later unless clearCellHighlight cancels
                // it; a slot on another page skips the cell adjustment.
                mReorderHandler.setOnAlarmListener(new AppsCustomizeReorderTask(this));
                mReorderHandler.setAlarm(180L);
            }
        }
    }

    final void setDragState(int nextState)
    {
        // Each new state cancels what doesn't belong to it: 0 drops hover and the folder timer, 1
        // hover and a pending reorder, 2 the folder timer and a pending reorder, 3 hover and the
        // folder timer.
        if (mScrollState != nextState)
        {
            mScrollState = nextState;
            switch (nextState)
            {
            case 0:
                cancelFolderHover();
                cancelSwitchTimer();
                break;
            case 1:
                cancelFolderHover();
                clearCellHighlight();
                break;
            case 2:
                cancelSwitchTimer();
                clearCellHighlight();
                break;
            case 3:
                cancelFolderHover();
                cancelSwitchTimer();
                break;
            default:
                break;
            }
        }
        // In state 0, pending reorders are cancelled on every call, even when the state didn't
        // change.
        if (mScrollState == 0)
        {
            clearCellHighlight();
        }
    }

    final void clearCellHighlight()
    {
        // Cancels a scheduled reorder and forgets the last target cell, so the next onDragOver can
        // schedule again.
        mReorderHandler.cancel();
        mLastTargetCell[0] = -1;
        mLastTargetCell[1] = -1;
    }

    private void cancelFolderHover()
    {
        // Ends the hover on the folder set in onDragOver, if any.
        if (mHoverFolderIcon != null)
        {
            mHoverFolderIcon.cancelHover();
            mHoverFolderIcon = null;
        }
    }

    private void computeDropTarget() {
        // The reserved slot always starts on the last page.
        mPendingPage = getChildCount() - 1;
        PagedViewCellLayout dragTargetLayout = (PagedViewCellLayout) getPageAt(mPendingPage);
        // On a widget page the cell comes from the list size, the index just after the last item.
        if (mPageIsWidget.get(mPendingPage).booleanValue()) {
            dragTargetLayout.cellFromIndex(mItems.size(), mDragCell);
        } else if (dragTargetLayout.isFull()) {
            // A full page gets (0, cellCountY), one row past the grid, which reflowCellsForward
            // reads as a page with no free cell.
            mDragCell[0] = 0;
            mDragCell[1] = mCellCountY;
        } else {
            dragTargetLayout.findLastCell(mDragCell);
        }
    }

    @Override
    public final void onDragExit(DragObject dragobject)
    {
        clearCellHighlight();
        if (mDropLayout != null) {
            mDropLayout.setDragTarget(false);
            mDropLayout.onDragExit();
        }
        mLastDragOver = null;
        // The hover state at exit tells onDrop what to do: state 1 allows a new folder, state 2 a
        // drop into the hovered folder; hover, timers and state are reset afterwards.
        if (mScrollState == 1) {
            mLastDragOverFlag = true;
        } else if (mScrollState == 2) {
            mPendingFolderDrop = true;
        }
        cancelFolderHover();
        cancelSwitchTimer();
        setDragState(0);
        mLastTargetCell[0] = -1;
        mLastTargetCell[1] = -1;
    }

    @Override
    public final boolean acceptsDrop(DragObject dragobject) {
        // Drops are refused while the pager is moving to another page.
        return nextPage == -1;
    }

    @Override
    public final void getLocationInDragLayer(int[] loc) {
        mLauncher.getDragLayer().getLocationInDragLayer(this, loc);
    }

    private PagedViewCellLayout getDropLayout() {
        // The page being scrolled to wins over the current page.
        return (PagedViewCellLayout) getPageAt(nextPage == -1 ? mCurrentPage : nextPage);
    }

    private PagedViewIcon createAppIcon(ViewGroup parent, TitledItemInfo info) {
        AppInfo appInfo = (AppInfo) info;
        // Inflated against the page without attaching, so the caller adds it with its own layout
        // params; info must be an AppInfo.
        PagedViewIcon icon = (PagedViewIcon) mInflater.inflate(R.layout.apps_customize_application,
                parent, false);
        icon.applyFromAppInfo(appInfo);
        icon.setOnClickListener(this);
        icon.setOnLongClickListener(this);
        icon.setOnKeyListener(this);
        // Small-icon mode sets a different drawable padding.
        if (mSmallIcons) {
            icon.setCompoundDrawablePadding(getResources()
                    .getDimensionPixelSize(R.dimen.app_icon_top_offset));
        }
        return icon;
    }

    // Computes the center of the drag view in this view's coordinates.
    private void getDragLocation(int x, int y, int xOffset, int yOffset, DragView dragView, float[] recycle) {
        int left = getResources().getDimensionPixelSize(R.dimen.dragViewOffsetX) + x;
        int top = getResources().getDimensionPixelSize(R.dimen.dragViewOffsetY) + y;
        // Example with zero offset dimensions: x 300, y 500, touch offsets 40 and 60, a 100 x 120
        // region give (300 - 40 + 50, 500 - 60 + 60) = (310, 500).
        recycle[0] = left - xOffset + dragView.getDragRegion().width() / 2;
        recycle[1] = top - yOffset + dragView.getDragRegion().height() / 2;
    }

    @TargetApi(11)
    private void mapPointFromSelfToChild(View view, float[] xy) {
        // The page's transform, such as the edge rotation from onScreenScrolled, is inverted on
        // Honeycomb and later; before that mInverseMatrix keeps its earlier value.
        if (AnimationSupport.isHoneycombOrLater()) {
            view.getMatrix().invert(mInverseMatrix);
        }
        Matrix inverse = mInverseMatrix;
        // Scroll is added and the page's position taken off before the inverse is applied, giving
        // coordinates inside the page.
        xy[0] = xy[0] + mScrollX - view.getLeft();
        xy[1] = xy[1] + mScrollY - view.getTop();
        inverse.mapPoints(xy);
    }

    private void cancelSwitchTimer() {
        // Closes the drag helper's animation if there is one and cancels the folder-creation
        // alarm.
        if (mDragHelper != null) {
            mDragHelper.animateClose();
        }
        mFolderCreationAlarm.cancel();
    }

    final Folder getOpenFolder() {
        return mLauncher.getFolderManager().getOpenFolder();
    }

    public final void closeLauncherDrawer() {
        mLauncher.closeAllApps();
    }

    private static boolean isAfter(int[] target, int[] another) {
        // Reading order, row first then column: (0,2) is after (3,1), and equal cells are not
        // after each other.
        return target[1] > another[1] || target[1] == another[1] && target[0] > another[0];
    }

    private int computeItemIndex(int pageNumber, int[] cell)
    {
        PagedViewCellLayout lay = (PagedViewCellLayout) getPageAt(pageNumber);
        // Uses the page's own grid size: on 4x5 pages, page 1 cell (2,3) is 20 + 12 + 2 = 34.
        return (lay.getCellCount() * pageNumber) + (cell[1] * lay.getCellCountX()) + cell[0];
    }

    final void mapDragToRange(int[] currentCell, int[] targetCell) {
        // Held off while scrollToFolder is working.
        if (mSuppressFolderAnim) {
            return;
        }

        View viewUnderDrag = mDropLayout.getChildOnCell(targetCell[0], targetCell[1]);
        // Needs a reserved slot and a view on the target cell.
        if (mPendingPage == -1 || viewUnderDrag == null) {
            return;
        }

        // Both cells become list indices on the current page, so list and views move together.
        int startIndex = computeItemIndex(mCurrentPage, currentCell);
        int endIndex = computeItemIndex(mCurrentPage, targetCell);
        // Moving forward, the slot's list entry is carried to the target with ranks, and views in
        // between animate back one cell, as in reflowCellsForward without overflow.
        if (isAfter(targetCell, currentCell)) {
            shiftItemsInRange(mItems, startIndex, endIndex, true, true);
            int begLine = currentCell[0] >= mDropLayout.getCellCountX() - 1 ? currentCell[1] + 1 : currentCell[1];
            for (int line = begLine; line <= targetCell[1]; line++)
            {
                int startRow = line == currentCell[1] ? currentCell[0] + 1 : 0;
                int endRow = line < targetCell[1] ? mDropLayout.getCellCountX() - 1 : targetCell[0];

                for (int row = startRow; row <= endRow; row++) {
                    View v = mDropLayout.getChildOnCell(row, line);
                    // The slot advances only when the child actually moves, so after a failed move
                    // the next view aims at the same cell.
                    if (mDropLayout.animateChildToPosition(v, currentCell[0], currentCell[1])) {
                        currentCell[0] = row;
                        currentCell[1] = line;
                    }
                }
            }
        }
        else
        {
            // Moving back, the slot's entry is carried down to the target with ranks, and views
            // from just before the slot down to the target animate forward one cell.
            swapItemsInRange(mItems, endIndex, startIndex, true);
            int startLine = currentCell[0] == 0 ? currentCell[1] - 1 : currentCell[1];

            for (int line = startLine; line >= targetCell[1]; line--) {
                int startRow = line == currentCell[1] ? currentCell[0] - 1
                        : mDropLayout.getCellCountX() - 1;
                int endRow = line > targetCell[1] ? 0 : targetCell[0];
                for (int row = startRow; row >= endRow; row--) {
                    View v = mDropLayout.getChildOnCell(row, line);
                    if (mDropLayout.animateChildToPosition(v, currentCell[0], currentCell[1])) {
                        currentCell[0] = row;
                        currentCell[1] = line;
                    }
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Any new press clears a search highlight first.
        if (mHighlightedView != null && (e.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            clearHighlight();
        }
        boolean intercept;
        // While clicks are blocked, the workspace is locked or the drawer host animates, every
        // touch is taken from the children and the bottom menu is closed.
        if (!mClickBlocked && !mLauncher.isWorkspaceLocked() && !mLauncher.mAppsCustomizeHost.isAnimating()) {
            intercept = super.onInterceptTouchEvent(e);
        } else {
            hideAppsMenu();
            intercept = true;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Same condition as onInterceptTouchEvent: such touches are consumed without scrolling.
        return (mClickBlocked || mLauncher.isWorkspaceLocked() || mLauncher.mAppsCustomizeHost.isAnimating()) ? true : super
                .onTouchEvent(e);
    }

    private void hideAppsMenu() {
        AllAppBottomMenu menu = mLauncher.mAppsCustomizeHost.getBottomMenu();
        // Only a menu that is shown gets hidden.
        if (menu != null && menu.isMenuShown()) {
            menu.hideMenuImmediately();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A key press clears the search highlight before normal handling.
        if (mHighlightedView != null) {
            clearHighlight();
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void onAppsHostReset() {
        // Only runs once items are loaded and ready.
        if (!hasItems() || !isDataReady())
            return;
        AppsCustomizeHost appstab = mLauncher.mAppsCustomizeHost;
        if (appstab != null && appstab.screenNumView != null)
            appstab.screenNumView.setVisibility(View.INVISIBLE);
        for (int i = 0; i < getChildCount(); i++) {
            ((PagedViewCellLayout) getChildAt(i)).getChildrenLayout().removeAllViews();
        }
        removeAllViews();
        // clear() empties the list object given to setApps itself before the reference is dropped;
        // hasItems then returns false until setApps runs again.
        mItems.clear();
        mItems = null;
        mNeedsRelayout = false;
    }
}
