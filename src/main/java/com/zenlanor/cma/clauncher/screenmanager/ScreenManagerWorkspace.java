/*
 * Runs the screen manager: a 3-column grid of thumbnail tiles, one per workspace page, plus an add
 * tile, where the user picks, deletes, adds, sets home on or drag-reorders pages. bind must run
 * before prepareScreens, which builds the tiles, and release tears them down. Each tile's view id
 * is its workspace page index, and every change renumbers ids so they stay 0..n-1. A long click
 * starts a drag that leaves a hole at emptyCell; onDragOver picks targetCell and arms
 * reorderDelay; the drop fills the hole, renumbers tiles from their cells and pushes the new order
 * to the workspace with reorderScreens.
 */
package com.zenlanor.cma.clauncher.screenmanager;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AlertDialogBuilder;
import com.zenlanor.cma.clauncher.CellLayout;
import com.zenlanor.cma.clauncher.DelayedTimer;
import com.zenlanor.cma.clauncher.DragController;
import com.zenlanor.cma.clauncher.DragObject;
import com.zenlanor.cma.clauncher.DragView;
import com.zenlanor.cma.clauncher.FolderAction;
import com.zenlanor.cma.clauncher.ItemInfo;
import com.zenlanor.cma.clauncher.ScreenCell;
import com.zenlanor.cma.clauncher.Workspace;

public class ScreenManagerWorkspace extends ScreenManagerBase {
    /**
     * Receives onScreenSelected when a tile is clicked; bind sets it from the DragController.
     */
    private ScreenManagerCallback callback2;
    private Workspace workspace;
    private int statusBarHeight;
    /**
     * Package-visible so helpers in this package can read it; onDragOver writes the cell the drag
     * aims at, deleteScreen the last grid position.
     */
    int[] targetCell = new int[2];
    /**
     * True from a long click on a tile until finishDrop; clicks, child events and new long clicks
     * are ignored meanwhile.
     */
    private boolean isDragging = false;
    private View dragView;
    private AddButton addButton;
    /**
     * The cell of the hole left by the dragged or deleted tile; reorderCells moves it in place as
     * tiles shift into it.
     */
    int[] emptyCell = new int[2];
    float[] touchXY = new float[2];
    /**
     * Last target that armed the timer, so the reorder delay restarts only when the target cell
     * changes.
     */
    private int[] lastTargetCell = new int[2];
    /**
     * Fires reorderRunnable after a short delay (150 ms in drags, 100 ms after a delete); cancel()
     * drops any pending run before a new one is armed.
     */
    private DelayedTimer reorderDelay = new DelayedTimer();
    private FolderAction reorderRunnable = new ReorderAction(this);
    /**
     * homeScreen and focusScreen hold tile ids, which equal workspace page indices.
     */
    private int homeScreen = 0;
    private int focusScreen = 0;

    /**
     * Whether addButton is now a child of cellLayout; counts of real screens subtract one while it
     * is.
     */
    private boolean addButtonAttached = false;

    /**
     * Returns -1 when position is at or past the end of ScreenLayouts.cells or that slot is null;
     * getCellY works the same way.
     */
    private static int getCellX(int position) {
        if ((position < ScreenLayouts.cells.size()) && ScreenLayouts.cells.get(position) != null)
            return ScreenLayouts.cells.get(position).cellX;
        else return -1;
    }

    private static int getCellY(int position) {
        if ((position < ScreenLayouts.cells.size()) && ScreenLayouts.cells.get(position) != null)
            return ScreenLayouts.cells.get(position).cellY;
        else return -1;
    }

    /**
     * getScreenCount returns 0 here if cellLayout or its container is still null, which puts the
     * add tile's first cell at position 0.
     */
    public ScreenManagerWorkspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        int count = getScreenCount();
        // The add tile is inflated once and reused; showAddButton re-places it each time it is
        // attached.
        addButton = (AddButton)LayoutInflater.from(getContext()).inflate(R.layout.zoom_item_add, null);
        addButton.setLayoutParams(ScreenLayouts.createLayoutParams(count));
        addButton.setTag(ScreenLayouts.createCell(count));
        addButton.setOnClickListener(this);
        Resources r = getResources();
        statusBarHeight = r.getDimensionPixelSize(R.dimen.status_bar_height);
        // -1 marks that no drag point is stored; onDragExit restores it.
        touchXY[0] = -1;
        touchXY[1] = -1;
    }

    /**
     * The id is set to the page index so clicks and deletes can map the tile back to
     * workspace.getChildAt(id).
     */
    private ScreenManagerWorkspaceItem createScreenItem(int index) {
        ScreenManagerWorkspaceItem item = ScreenLayouts.createItem(getContext());
        item.setWorkspace(this);
        item.setId(index);
        item.setTag(ScreenLayouts.createCell(index));
        item.setOnClickListener(this);
        item.setOnLongClickListener(this);
        return item;
    }

    public final void setCallback(ScreenManagerCallback callback)
    {
        this.callback2 = callback;
    }

    /**
     * Also reads the default and current page so home and focus are known before prepareScreens.
     */
    public final void bind(DragController dragController, Workspace workspace)
    {
        setCallback(dragController);
        this.workspace = workspace;
        homeScreen = workspace.getDefaultScreenIndex();
        focusScreen = workspace.getCurrentPage();
    }

    /**
     * Returns false, building nothing, when the workspace has no pages.
     */
    public final boolean prepareScreens(int focus) {
        focusScreen = focus;
        homeScreen = workspace.getDefaultScreenIndex();
        int count = workspace.getChildCount();
        String log = "prepare count = " + count;
        if (count <= 0)
            return false;
        for (int i = 0; i < count; i++) {
            ScreenManagerWorkspaceItem item = createScreenItem(i);
            // 2001 is the home state that isHome reports, 3001 the focused state that
            // isFocusScreen reports.
            if (i == homeScreen)
                item.setHomeState(2001);
            if (i == focusScreen)
                item.setFocusState(3001);
            item.setCellLayout((CellLayout) workspace.getChildAt(i));
            // Each tile i goes to the cell ScreenLayouts gives for position i, so grid order
            // matches page order.
            cellLayout.addItemView(item, i, i, ScreenLayouts.createLayoutParams(i), true);
        }
        // With 9 or more pages no add tile is shown.
        if (canAddScreen()) {
            showAddButton();
        }
        // The workspace stays hidden while the manager is shown; release makes it visible again.
        launcher.setWorkspaceVisible(false);
        return true;
    }

    public final boolean isDragging() {
        return isDragging;
    }

    /**
     * Undoes prepareScreens: removes the add tile and all tiles, drops each tile's CellLayout link
     * and any drag state, then shows the workspace.
     */
    public final void release() {
        setOnClickListener(null);
        hideAddButton();
        workspace.invalidate();
        cellLayout.removeAllViews();
        clearItemCells();
        dragView = null;
        isDragging = false;
        launcher.setWorkspaceVisible(true);
    }

    /**
     * Unlinks every tile from its workspace CellLayout so tiles stop drawing the page contents.
     */
    public final void clearItemCells() {
        int count = cellLayout.getShortcutContainer().getChildCount();
        for (int i = 0; i < count; i++) {
            View s = cellLayout.getShortcutContainer().getChildAt(i);
            if (s instanceof ScreenManagerWorkspaceItem) {
                ((ScreenManagerWorkspaceItem) s).setCellLayout(null);
            }
        }
    }

    public final int getFocusScreen()
    {
        return focusScreen;
    }

    private View getScreenView(int position) {
        if ((cellLayout == null) || (cellLayout.getShortcutContainer() == null))
            return null;
        return cellLayout.getShortcutContainer().getChildAt(position);
    }

    private int getScreenCount() {
        if ((cellLayout == null) || (cellLayout.getShortcutContainer() == null))
            return 0;
        return cellLayout.getShortcutContainer().getChildCount();
    }

    /**
     * Tiles only; for example 4 tiles plus the attached add tile give 5 children and 4 usable
     * screens.
     */
    private int getUsableScreenCount() {
        int count = getScreenCount();
        if (addButtonAttached)
            count--;
        return count;
    }

    /**
     * The add tile is offered only while fewer than 9 children exist and it is not already
     * attached.
     */
    private boolean canAddScreen()
    {
        return !addButtonAttached && getScreenCount() < 9;
    }

    /**
     * Places the add tile at the first free position, after the last tile, updating both its tag
     * and layout params to that cell.
     */
    private void showAddButton() {
        if (!addButtonAttached) {
            int index = getScreenCount();
            String log = "addButton index = " + index;
            CellLayout.LayoutParams params = (CellLayout.LayoutParams) addButton.getLayoutParams();
            ScreenCell cell = (ScreenCell) addButton.getTag();
            cell.cellX = getCellX(index);
            params.cellX = cell.cellX;
            cell.cellY = getCellY(index);
            params.cellY = cell.cellY;
            addButton.setTag(cell);
            cellLayout.addItemView(addButton, index, index, params, true);
            addButtonAttached = true;
        }
    }

    private void hideAddButton() {
        if (addButtonAttached) {
            cellLayout.removeView(addButton);
            addButtonAttached = false;
        }
    }

    // Moves the screens between the empty cell and the target cell one step towards the empty cell.
    void reorderCells(int[] empty, int[] target) {
        // Nothing moves when the target cell holds no child.
        if (cellLayout.getChildAtCell(target[0], target[1]) == null)
            return;
        // Forward branch: the target comes after the hole in row-major order, so each tile between
        // them shifts one cell back. Example with 3 columns, hole (0,0), target (2,0): (1,0) moves
        // to (0,0), then (2,0) to (1,0), leaving the hole at (2,0).
        if (target[1] > empty[1] || (target[1] == empty[1] && target[0] > empty[0])) {
            // A hole in the last column starts the scan at column 0 of the next row.
            for (int y = empty[0] >= cellLayout.getCountX() - 1 ? empty[1] + 1 : empty[1]; y <= target[1]; y++) {
                int x = y == empty[1] ? empty[0] + 1 : 0;
                int endX = y < target[1] ? cellLayout.getCountX() - 1 : target[0];
                for (; x <= endX; x++) {
                    View child = cellLayout.getChildAtCell(x, y);
                    // The hole follows a tile only when the move is accepted, so a failed move
                    // leaves the hole where it was.
                    if (cellLayout.animateChildToPosition(child, empty[0], empty[1], 250, true, true)) {
                        empty[0] = x;
                        empty[1] = y;
                    }
                }
            }
            return;
        }
        // Backward branch, mirrored: tiles shift one cell forward. Example: hole (2,1), target
        // (0,1): (1,1) moves to (2,1), then (0,1) to (1,1). A hole in column 0 starts on the
        // previous row's last column.
        for (int y = empty[0] == 0 ? empty[1] - 1 : empty[1]; y >= target[1]; y--) {
            int x = y == empty[1] ? empty[0] - 1 : cellLayout.getCountX() - 1;
            int endX = y > target[1] ? 0 : target[0];
            for (; x >= endX; x--) {
                View child = cellLayout.getChildAtCell(x, y);
                if (cellLayout.animateChildToPosition(child, empty[0], empty[1], 250, true, true)) {
                    empty[0] = x;
                    empty[1] = y;
                }
            }
        }
    }

    private void showToast(int stringId)
    {
        String message = getResources().getString(stringId);
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles events posted by a tile's icons: 1002 leads to deletion, 1001 makes the tile home;
     * events during a drag are dropped.
     */
    final void handleChildEvent(View view, int eventType)
    {
        String log = "handleChildEvent type = " + eventType;
        if (isDragging) {
            return;
        }
        if (view instanceof ScreenManagerWorkspaceItem) {
            if (eventType == 1002) {
                int count = getUsableScreenCount();
                // The last remaining screen cannot be deleted; a toast is shown instead.
                if (count == 1)
                {
                    showToast(R.string.zoom_one_Screen_toast);
                } else {
                    int index = view.getId();
                    CellLayout layout = (CellLayout)workspace.getChildAt(index);
                    boolean hasShortcut = layout.getShortcutContainer().getChildCount() > 0;
                    // A page holding shortcuts needs confirmation before the listener deletes it;
                    // an empty page is deleted at once.
                    if (hasShortcut)
                    {
                        AlertDialogBuilder dialog = new AlertDialogBuilder(mContext);
                        dialog.setTitle(R.string.dialog_title_delete);
                        dialog.setMessage(R.string.zoom_dialog_message);
                        dialog.setCancelable(false);
                        dialog.setPositiveButton(R.string.str_ok, new DeleteConfirmListener(this, view));
                        dialog.setNegativeButton(R.string.str_cancel, new DeleteCancelListener(this));
                        dialog.show();
                    }
                    else
                    {
                        deleteScreen(view);
                    }
                }
            } else if (eventType == 1001) {
                setHomeScreen(view);
            }
        }
    }

    /**
     * Shifts ids above the deleted index down by one so ids stay contiguous. Example: delete id 1
     * of ids 0..3, and ids 2 and 3 become 1 and 2.
     */
    private void updateChildIds(int deleteIndex) {
        int count = getUsableScreenCount();
        for (int i = 0; i < count; i++) {
            View child = getScreenView(i);
            int id = child.getId();
            // Only logs; the deleted tile should already be gone from the container.
            if (id == deleteIndex) {
                String log = "updateChildId, it shouldn't happen, delete screen maybe failed, index = " + deleteIndex;
            } else if (id > deleteIndex) {
                child.setId(id - 1);
            }
        }
    }

    /**
     * Removes the page from the workspace and the tile from the grid, renumbers ids, then fixes
     * home and focus, which read the new ids and so must run after renumbering.
     */
    void deleteScreen(View view)
    {
        int index = view.getId();
        int count = getScreenCount();
        String log = "deleteOnePage count = " + count;

        // The last grid position (count includes an attached add tile) is the reorder target, so
        // the tiles after the hole can slide back over it.
        targetCell[0] = getCellX(count - 1);
        targetCell[1] = getCellY(count - 1);

        workspace.removeScreen(index);

        cellLayout.removeView(view);
        ((ScreenManagerWorkspaceItem) view).setCellLayout(null);

        updateChildIds(index);

        updateHomeScreen(index);

        updateFocusScreen(index);

        // The removed tile's cell becomes the hole that the delayed reorder closes.
        CellLayout.LayoutParams params = (CellLayout.LayoutParams) view.getLayoutParams();
        emptyCell[0] = params.cellX;
        emptyCell[1] = params.cellY;
        reorderDelay.cancel();
        reorderDelay.setOnAlarmListener(reorderRunnable);
        reorderDelay.setAlarm(100L);

        // Removing a screen can bring the count back under 9 and bring back the add tile.
        if (canAddScreen()) {
            showAddButton();
        }
    }

    /**
     * Keeps the focused tile if one is still marked; otherwise focuses the tile whose id equals
     * the deleted index, clamped to the last tile. Example: with 4 tiles, deleting focused id 3
     * clamps to 2; deleting focused id 1 focuses the tile renumbered from 2 to 1.
     */
    private void updateFocusScreen(int index) {
        if (index >= getUsableScreenCount())
            index = getUsableScreenCount() - 1;
        int count = getScreenCount();
        boolean found = false;
        View nextFocused = null;
        for (int i = 0; i < count; i++) {
            View child = getScreenView(i);
            if(child instanceof AddButton)
                continue;
            if (!(child instanceof ScreenManagerWorkspaceItem))
                continue;
            if(((ScreenManagerWorkspaceItem) child).isFocusScreen())
            {
                ((ScreenManagerWorkspaceItem)child).setFocusState(3001);
                focusScreen = child.getId();
                String log = "updateFocusScreen " + focusScreen;
                found = true;
            }
            else
            {
                ((ScreenManagerWorkspaceItem)child).setFocusState(3002);
            }
            // Compared against the already renumbered ids.
            if (child.getId() == index)
                nextFocused = child;
        }
        if (!found) {
            if (nextFocused instanceof AddButton)
                return;
            if (nextFocused != null) {
                ((ScreenManagerWorkspaceItem)nextFocused).setFocusState(3001);
                focusScreen = nextFocused.getId();
            }
            else
                ((ScreenManagerWorkspaceItem) getScreenView(0)).setFocusState(3002);
        }
        // The workspace jumps without animation to the resulting focused page.
        workspace.setPageImmediate(focusScreen);
    }

    /**
     * Re-reads the focus flag after a drop renumbered the ids; the flag moves with its tile, so
     * focusScreen gets that tile's new id.
     */
    private void refreshFocusScreen(){
        int count = getScreenCount();
        for (int i = 0; i < count; i++) {
            View child = getScreenView(i);
            if(child instanceof AddButton)
                continue;
            if (!(child instanceof ScreenManagerWorkspaceItem))
                continue;
            if(((ScreenManagerWorkspaceItem) child).isFocusScreen())
            {
                ((ScreenManagerWorkspaceItem)child).setFocusState(3001);
                focusScreen = child.getId();
                String log = "updateFocusScreen " + focusScreen;
            }
            else
            {
                ((ScreenManagerWorkspaceItem)child).setFocusState(3002);
            }
        }
        workspace.setPageImmediate(focusScreen);
    }

    /**
     * Same logic as updateFocusScreen for the home flag, ending with the default screen being set
     * on the workspace.
     */
    private void updateHomeScreen(int index) {
        if (index >= getUsableScreenCount())
            index = getUsableScreenCount() - 1;
        int count = getScreenCount();
        boolean found = false;
        View nextHome = null;
        for (int i = 0; i < count; i++) {
            View child = getScreenView(i);
            if(child instanceof AddButton)
                continue;
            if (!(child instanceof ScreenManagerWorkspaceItem))
                continue;
            if(((ScreenManagerWorkspaceItem) child).isHome())
            {
                ((ScreenManagerWorkspaceItem)child).setHomeState(2001);
                homeScreen = child.getId();
                String log = "updateHomeScreen " + homeScreen;
                found = true;
            }
            else
            {
                ((ScreenManagerWorkspaceItem)child).setHomeState(2002);
            }
            if (child.getId() == index)
                nextHome = child;
        }
        if (!found) {
            if (nextHome instanceof AddButton)
                return;
            if (nextHome != null) {
                ((ScreenManagerWorkspaceItem)nextHome).setHomeState(2001);
                homeScreen = nextHome.getId();
            }
            else
                ((ScreenManagerWorkspaceItem)getScreenView(0)).setHomeState(2001);
        }
        workspace.setDefaultScreen(homeScreen);
    }

    /**
     * Marks only homeView as home and clears the flag on every other tile.
     */
    private void setHomeScreen(View homeView)
    {
        int count = getScreenCount();
        for (int i = 0; i < count; i++) {
            View child = getScreenView(i);
            if(child instanceof AddButton)
                continue;
            if (!(child instanceof ScreenManagerWorkspaceItem))
                continue;
            if (child == homeView)
            {
                ((ScreenManagerWorkspaceItem)child).setHomeState(2001);
                homeScreen = child.getId();
                String log = "updateHomeScreen " + homeScreen;
            }
            else
            {
                ((ScreenManagerWorkspaceItem)child).setHomeState(2002);
            }
        }
        workspace.setDefaultScreen(homeScreen);
    }

    /**
     * After a drop, picks up the new id of the tile that carries the home flag and makes it the
     * workspace default.
     */
    private void refreshHomeScreen() {
        int count = getScreenCount();
        for (int i = 0; i < count; i++) {
            View child = getScreenView(i);
            if(child instanceof AddButton)
                continue;
            if (!(child instanceof ScreenManagerWorkspaceItem))
                continue;
            if(((ScreenManagerWorkspaceItem) child).isHome())
            {
                ((ScreenManagerWorkspaceItem)child).setHomeState(2001);
                homeScreen = child.getId();
                String log = "updateHomeScreen " + homeScreen;
            }
            else
            {
                ((ScreenManagerWorkspaceItem)child).setHomeState(2002);
            }
        }
        workspace.setDefaultScreen(homeScreen);
    }

    private void printPositions()
    {
        for(int i = 0; i < getUsableScreenCount(); i++)
        {
            View child = getScreenView(i);
            String log = "print position : "+ i +" , id : "+child.getId();
        }
    }

    /**
     * Clicks on the manager itself are ignored.
     */
    @Override
    public void onClick(View view) {
        if (isDragging)
            return;
        if (view == this)
            return;
        // Selecting a tile focuses it, jumps the workspace to that page and lets the callback
        // close or react to the manager.
        if (view instanceof ScreenManagerWorkspaceItem) {
            String log = "click item index = " + view.getId();
            focusScreen = view.getId();
            workspace.setPageImmediate(focusScreen);
            callback2.onScreenSelected();
            return;
        }
        // Adding a screen puts a new tile in the add tile's cell, so the add tile must then move
        // one cell on.
        if (view instanceof AddButton)
        {
            int count = getUsableScreenCount();
            if (count < 9)
            {
                int index = getUsableScreenCount();
                ScreenManagerWorkspaceItem item = createScreenItem(index);
                CellLayout.LayoutParams params = ScreenLayouts.createLayoutParams(index);
                cellLayout.addItemView(item, index, index, params, true);
                workspace.addNewScreen();// add screen for workspace
                workspace.requestLayout();
                workspace.invalidate();
            }
            // Counting the add tile, more than 9 children means 9 screens exist, so the add tile
            // is removed and a toast is shown.
            if (getScreenCount() > 9)
            {
                hideAddButton();
                showToast(R.string.zoom_screen_full_toast);
                return;
            }
            CellLayout.LayoutParams addParams = (CellLayout.LayoutParams) addButton.getLayoutParams();
            int x = addParams.cellX;
            int y = addParams.cellY;
            int newX;
            int newY;
            // Column 2 is the last of 3, so the add tile wraps: (2,0) moves to (0,1), while (1,0)
            // moves to (1,0)+1 = (2,0).
            if (addParams.cellX == 2) {
                newX = 0;
                newY = y + 1;
            } else {
                newX = x + 1;
                newY = y;
            }
            cellLayout.animateChildToPosition(view, newX, newY, 250, true, true);
        }
    }

    /**
     * Always consumes the long click; only tiles start a drag.
     */
    @Override
    public boolean onLongClick(View view)
    {
        if (isDragging)
            return true;
        if (view instanceof ScreenManagerWorkspaceItem) {
            isDragging = true;
            ItemInfo info = (ItemInfo) view.getTag();
            // The dragged tile's cell becomes the hole that other tiles slide into.
            emptyCell[0] = info.cellX;
            emptyCell[1] = info.cellY;
            dragView = view;
            view.invalidate();
            workspace.startDragView(view, this, false);
            // The tile is hidden and its cell freed so reorders can move other tiles into it; the
            // add tile is removed during the drag.
            view.setVisibility(View.GONE);
            hideAddButton();
            cellLayout.markCellsAsUnoccupiedForView(view);
            dragView.clearAnimation();
        }
        return true;
    }

    @Override
    public final boolean isDropEnabled()
    {
        return isVisible();
    }

    @Override
    public final void onDrop(DragObject paramDragObject) {
        // The drop places the item into the current empty cell.
        finishDrop(paramDragObject);
    }

    /**
     * Runs from onDrop or from onDropCompleted after a failed drop; the dragView and isDragging
     * guard makes the second call do nothing.
     */
    private void finishDrop(DragObject dragObject)
    {
        if (dragView == null || !isDragging)
            return;
        dragView.setVisibility(View.VISIBLE);
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) dragView.getLayoutParams();
        ItemInfo lpInfo = (ItemInfo) dragView.getTag();
        // The tile lands in the hole that reordering left, in both its layout params and its tag.
        lp.cellX = lpInfo.cellX = emptyCell[0];
        lp.cellY = lpInfo.cellY =emptyCell[1];
        String log = "drop empty position = " + ScreenLayouts.formatPosition(emptyCell[0], emptyCell[1]);
        cellLayout.markCellsAsOccupiedForView(dragView);
        printPositions();
        // Renumbering assumes the first count grid cells are filled in row-major order.
        int count = getUsableScreenCount();
        int[] oldIds = new int[count];
        int[] newIds = new int[count];
        // reset id
        for(int i = 0 ; i < count ; i++)
        {
            // Reads the tile at position i (3 columns: column i % 3, row i / 3).
            View child = cellLayout.getChildAtCell(i % 3, i / 3);
            CellLayout.LayoutParams params = (CellLayout.LayoutParams)(child.getLayoutParams());
            oldIds[i] = child.getId();
            // The new id is the grid position, which is i. Example: drag tile 0 to the third cell
            // of 3 tiles: cells hold old ids 1, 2, 0, so oldIds = [1,2,0], newIds = [0,1,2].
            newIds[i] = params.cellY * 3+ params.cellX;
            child.setId(newIds[i]);
        }
        printPositions();
        //reset home id
        refreshHomeScreen();
        // reset focus id
        refreshFocusScreen();
        // The workspace is reordered only when some tile's id changed.
        boolean updated = false;
        for(int i = 0; i < oldIds.length; i++)
        {
            if(oldIds[i] != newIds[i])
            {
                updated = true;
                break;
            }
        }
        if(updated)
        {
            workspace.reorderScreens(oldIds, newIds);
        }
        isDragging = false;
        if (canAddScreen())
        {
            showAddButton();
        }
        // If the drag shadow was drawn, it animates into the tile's place; otherwise the tile is
        // just made visible.
        DragView src = dragObject.dragView;
        if (src.hasDrawn()){
            launcher.getDragLayer().animateViewIntoPosition(src, dragView, null);
        }else{
            dragView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onDragEnter(DragObject dragObject) {
        // Clearing lastTargetCell means the next target computed in onDragOver always schedules a
        // reorder.
        lastTargetCell[0] = -1;
        lastTargetCell[1] = -1;
    }

    @Override
    public final void onDragOver(DragObject dragObject)
    {
        // Converts the drag point from drag layer coordinates into cellLayout coordinates by
        // removing its left, top, status bar height and top offset.
        touchXY[0] = dragObject.x;
        touchXY[1] = dragObject.y;

        touchXY[0] -= cellLayout.getLeft();
        touchXY[1] = touchXY[1] - cellLayout.getTop() - statusBarHeight - cellLayout.getTopOffset();

        int lastX = (int)touchXY[0];
        int lastY = (int)touchXY[1];
        int wLeft = dragObject.xOffset;
        int wTop = dragObject.yOffset;
        DragView source = dragObject.dragView;
        // center of the dragged item
        float[] center = touchXY;
        if (center == null)
            center = new float[2];
        // center refers to the same array as touchXY, so these lines overwrite the touch point
        // with the dragged item's center, and findNearestArea below uses that center.
        center[0] = lastX - wLeft + source.getDragRegion().width() / 2;
        center[1] = source.getDragRegion().height() / 2 + (lastY - wTop);

        cellLayout.findNearestArea((int)touchXY[0], (int)touchXY[1], 1, 1, targetCell);
        // reorder
        if (cellLayout.getChildAtCell(targetCell[0], targetCell[1]) == null)
            return;
        if (targetCell[0] == emptyCell[0] && targetCell[1] == emptyCell[1])
            return;
        // The sign of the offset from the target cell decides which side of it the item is on;
        // zero leads to the return below.
        float distance = cellLayout.getOffsetFromCell(touchXY[0], targetCell);
        // True when the hole comes before the target in row-major order.
        boolean isBefore = isCellBefore(targetCell, emptyCell);
        // With a negative offset and the target after the hole, the target moves one cell back,
        // wrapping from column 0 to column 2 of the row above; at (0,0) nothing is scheduled.
        // Example: hole (0,0), target (2,0) becomes (1,0).
        if (distance < 0)
        {
            if (isBefore)
            {
                if (targetCell[0] == 0 )
                {
                    if (targetCell[1] > 0)
                    {
                        targetCell[1] = targetCell[1] - 1;
                        targetCell[0] = 2;
                    }
                    else
                    {
                        return;
                    }
                }
                else
                {
                    targetCell[0] = targetCell[0] - 1;
                }
            }
        }
        else
        {
            if (!(distance > 0))
            {
                return;
            }
            // With a positive offset and the target before the hole, the target moves one cell
            // forward, wrapping from column 2 to column 0 of the next row.
            if (!isBefore)
            {
                if (targetCell[0] == 2)
                {
                    targetCell[1] = targetCell[1] + 1;
                    targetCell[0] = 0;
                }
                else
                {
                    targetCell[0] = targetCell[0] + 1;
                }
            }
        }
        // Adjusting can land on the hole itself, which needs no reorder.
        if ((targetCell[0] == emptyCell[0]) && (targetCell[1] == emptyCell[1]))
            return;
        // Restarting the 150 ms timer only on a new target means a pointer held over one cell
        // fires a single reorder.
        if ((targetCell[0] != lastTargetCell[0] || targetCell[1] != lastTargetCell[1]))
        {
            reorderDelay.cancel();
            reorderDelay.setOnAlarmListener(reorderRunnable);
            reorderDelay.setAlarm(150L);
            lastTargetCell[0] = targetCell[0];
            lastTargetCell[1] = targetCell[1];

            String logEmpty = "onDragOver mEmptyCell x = " + emptyCell[0] + " y = " + emptyCell[1];
            String logTarget = "onDragOver TargetCell x = " + targetCell[0] + " y = " + targetCell[1];
        }
    }

    /**
     * Row-major compare: true when empty is on an earlier row, or on the same row at a smaller
     * column.
     */
    static boolean isCellBefore(int[] targetCell, int[] empty)
    {
        if (empty[1] < targetCell[1])
            return true;
        return targetCell[1] == empty[1]  && empty[0] < targetCell[0] ;
    }

    @Override
    public final void onDragExit(DragObject dragObject){
        // Leaving (also right before a drop) cancels any reorder still pending and clears the
        // stored touch point.
        reorderDelay.cancel();
        touchXY[0] = -1;
        touchXY[1] = -1;
    }

    /**
     * Only screen cells are accepted, and only while the manager is shown.
     */
    @Override
    public final boolean acceptsDrop(DragObject dragObject)
    {
        ItemInfo lpInfo = (ItemInfo)dragObject.dragInfo;
        return isVisible() && lpInfo instanceof ScreenCell;
    }

    @Override
    public final void onDropCompleted(View view, DragObject dragObject, boolean success)
    {
        // Nothing is left to do after a successful or cancelled drop; a failed drop still places
        // the tile in the hole.
        if(success || dragObject.cancelled)
        {
            return;
        }
        ItemInfo lpInfo = (ItemInfo)dragObject.dragInfo;
        if (lpInfo instanceof ScreenCell)
        {
            finishDrop(dragObject);
        }
    }
}
