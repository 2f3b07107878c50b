/*
 * Runs a drag-bar drop target that takes one of three modes, chosen per drag: delete the dropped
 * item, delete and dissolve a dropped folder, or a third mode that does not delete and reacts to
 * an 800 ms hover. attachLauncher registers it as a drag listener. onDragStart then picks the
 * mode, and applyMode sets the label and icon, shows the view and registers it as a drop target.
 * Enter and exit cross-fade the icon and recolor the label. onDrop sets flags on the DragObject
 * and runs DropCompleteRunnable, either at once or after a shrink animation. The static
 * completeDrop and dissolveFolder remove items from the launcher and its database, and
 * onDragFinished hides and unregisters the target.
 */
package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.dbconfig.ConfigStore;

public class HomeShortcutDropTarget extends LayoutDropTarget {
    TransitionDrawable currentDrawable;
    /**
     * Replaced by the resource color in onFinishInflate and used to tint the background.
     */
    private int hoverTintColor = Color.BLUE;
    /**
     * These are constant variables (final with constant initializers), which is what lets
     * applyMode use them as switch case labels.
     */
    private final int deleteMode = 1002;
    private final int dissolveMode = 1003;
    private final int homeMode = 1004;
    /**
     * Current mode, one of the three constants. onDragEnter, onDragExit and onDrop all branch on
     * it.
     */
    int mode;
    TransitionDrawable deleteDrawable;
    private TransitionDrawable homeDrawable;
    private TransitionDrawable dissolveDrawable;

    /**
     * True while a drag hovers over the target. applyMode reads it to decide whether the icon
     * starts in its active frame.
     */
    private boolean entered = false;
    /**
     * Drag being held in home mode, kept for homeRunnable and cleared in onDragExit.
     */
    DragObject pendingDrag;
    private Runnable homeRunnable = new DeleteTargetTransitionTask(this);

    public HomeShortcutDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeShortcutDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Changes only the mode field. Label, icon and registration stay as they are.
     */
    static void resetToDeleteMode(HomeShortcutDropTarget target) {
        target.mode = target.deleteMode;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Resources res = getResources();
        hoverTintColor = res.getColor(R.color.info_target_hover_tint);
        // SRC_ATOP paints the hover color only over the background's opaque pixels.
        background.setColorFilter(new PorterDuffColorFilter(hoverTintColor, PorterDuff.Mode.SRC_ATOP));

        label.setShadowLayer(0.0f, 0.0f, 0, 0);

        // Each drawable has the normal image as layer 0 and the active image as layer 1.
        // startTransition fades toward layer 1 and resetTransition snaps back to layer 0.
        deleteDrawable =
                new TransitionDrawable(new Drawable[] {
                        res.getDrawable(R.drawable.ic_launcher_remove_normal_holo),
                        res.getDrawable(R.drawable.ic_launcher_remove_active_holo)
                });
        // With cross-fade on, the normal layer fades out while the active one fades in, instead of
        // the active layer being drawn over it.
        deleteDrawable.setCrossFadeEnabled(true);

        homeDrawable =
                new TransitionDrawable(new Drawable[] {
                        res.getDrawable(R.drawable.ic_launcher_to_home_normal),
                        res.getDrawable(R.drawable.ic_launcher_to_home_active)
                });
        homeDrawable.setCrossFadeEnabled(true);

        dissolveDrawable =
                new TransitionDrawable(new Drawable[] {
                        res.getDrawable(R.drawable.ic_launcher_break_up_normal_holo),
                        res.getDrawable(R.drawable.ic_launcher_break_up_active_holo)

                });
        dissolveDrawable.setCrossFadeEnabled(true);
    }

    /**
     * The launcher must be set before any drag starts, because onDragStart and applyMode
     * dereference it.
     */
    public final void attachLauncher(Launcher l, DragController dc) {
        dc.addDragListener(this);
        launcher = l;
    }

    /**
     * Shows the target in the mode that fits the dragged item.
     */
    @Override
    public final void onDragStart(DragSourceView source, Object info) {
        // For these items the target is neither shown nor registered, so it cannot receive this
        // drag.
        if (ConfigStore.isAllAppEntry(info) || info instanceof ScreenCell) {
            return;
        }
        // A new drag always starts as not hovered. The entered flag is set only by onDragEnter.
        entered = false;
        // This local shadows the field. Example: a FolderInfoBase dragged in edit mode gives
        // dissolveMode, the same folder outside edit mode gives deleteMode, and any other item in
        // edit mode gives homeMode.
        int mode = deleteMode;
        if (info instanceof FolderInfoBase) {
            mode = launcher.isInEditMode() ? dissolveMode : deleteMode;
        } else {
            mode = launcher.isInEditMode() ? homeMode : deleteMode;
        }
        applyMode(mode);
    }

    private void applyMode(int mode) {
        switch (mode) {
            case deleteMode:
                label.setText(R.string.delete_target_label);
                currentDrawable = deleteDrawable;
                break;
            case dissolveMode:
                label.setText(R.string.delete_target_dissolve_label);
                currentDrawable = dissolveDrawable;
                break;
            case homeMode:
                label.setText(R.string.drag_to_home_screen);
                currentDrawable = homeDrawable;
                break;
        }
        shown = true;

        this.mode = mode;

        // Rewinds to the normal frame first. If a drag is already hovering, startTransition(0)
        // jumps straight to the active frame with no fade.
        currentDrawable.resetTransition();
        if (entered) {
            currentDrawable.startTransition(0);
        }

        icon.setImageDrawable(currentDrawable);
        label.setTextColor(entered ? getResources().getColor(R.color.homeshortcut_text_color_entered) : 0xFFFFFFFF);
        setVisibility(View.VISIBLE);
        // Each call to applyMode registers the target again, including calls through resetMode.
        launcher.getDragController().addDropTarget(this);
    }

    @Override
    public final void onDragFinished() {
        hideTarget(true);
        entered = false;
    }

    /**
     * The target hides only when animate is true; the end of a drag passes true, so the target is
     * no longer registered as a drop target once the drag is over.
     */
    public final void hideTarget(boolean animate) {
        // When the target is already hidden, nothing happens, so a second call does not remove it
        // from the drag controller twice.
        if (shown && animate) {
            shown = false;
            currentDrawable.resetTransition();
            launcher.getDragController().removeDropTarget(this);
            setVisibility(View.GONE);
        }
    }

    public final void resetMode() {
        if (launcher.isInEditMode()) {
            applyMode(homeMode);
        } else {
            applyMode(deleteMode);
        }
    }

    @Override
    public final boolean acceptsDrop(DragObject d) {
        return true;
    }

    @Override
    public final void onDragOver(DragObject d) {
        super.onDragOver(d);
    }

    @Override
    public final void onDragEnter(DragObject d) {
        // Set before the superclass call so that state seen during super.onDragEnter already
        // counts as hovering.
        entered = true;
        super.onDragEnter(d);

        Folder openFolder = launcher.getWorkspace().getOpenFolder();
        if (openFolder != null)
            openFolder.cancelExitTimer();// 悬停的时候禁止文件夹消失

        if (currentDrawable != null) {
            // Uses the superclass transitionDuration for the hover fade, unlike the instant start
            // in applyMode.
            currentDrawable.startTransition(transitionDuration);
        }

        switch (mode) {
            case homeMode:
                pendingDrag = d;
                // Holding over the target for 800 ms in home mode runs homeRunnable with the drag
                // kept in pendingDrag. onDragExit clears both, so a quick pass does nothing.
                postDelayed(homeRunnable, 800);
                break;
        }

        label.setTextColor(getResources().getColor(R.color.homeshortcut_text_color_entered));
    }

    @Override
    public final void onDragExit(DragObject d) {
        entered = false;
        super.onDragExit(d);

        // Only home mode posts homeRunnable, so only home mode has a pending callback and drag to
        // drop.
        if (mode == homeMode) {
            pendingDrag = null;
            removeCallbacks(homeRunnable);
        }

        // Restores the same white that applyMode uses for the unhovered state.
        label.setTextColor(0xFFFFFFFF);

        if (currentDrawable != null) {
            currentDrawable.resetTransition();
        }
    }

    @Override
    public final void onDrop(DragObject d) {
        // Dissolve mode sets both flags, delete mode sets only deleteOnDrop, and home mode
        // explicitly clears deleteOnDrop.
        if (mode == dissolveMode) {
            d.deleteOnDrop = true;
            d.dissolveOnDrop = true;
        } else if (mode == deleteMode) {
            d.deleteOnDrop = true;
        } else {
            d.deleteOnDrop = false;
        }

        dropTargetBar.skipNextHideOnce();
        Runnable postAnimationRunnable = new DropCompleteRunnable(this, d);
        // Home mode skips the shrink animation, so the completion work runs synchronously inside
        // onDrop.
        if (mode == homeMode) {
            postAnimationRunnable.run();
        } else {
            DragLayer dragLayer = launcher.getDragLayer();

            Rect from = new Rect();
            Rect to = new Rect();

            dragLayer.getDescendantRectRelativeToSelf(d.dragView, from);
            dragLayer.getDescendantRectRelativeToSelf(icon, to);

            final int intrinsicWidth = currentDrawable.getIntrinsicWidth();
            final int intrinsicHeight = currentDrawable.getIntrinsicHeight();

            // Target rectangle starts at the icon's padded top-left corner and is one intrinsic
            // icon width wide.
            to.set(to.left + getPaddingLeft(), to.top
                    + getPaddingTop(), to.left
                    + getPaddingLeft() + intrinsicWidth, to.bottom);
            // Centers the drag view on the icon image. Example: a 96 px drag view over a 48 px
            // icon is shifted left by (96 - 48) / 2 = 24 px, so its centre lands 24 px inside the
            // icon's padded left edge, the icon's centre.
            to.offset(-(d.dragView.getMeasuredWidth() - intrinsicWidth) / 2,
                    -(d.dragView.getMeasuredHeight() - intrinsicHeight) / 2);
            final float finalAlpha = 0.1f;
            final float finalScale = 0.1f;
            // Over 250 ms the view shrinks to 10% scale and 10% alpha, and postAnimationRunnable
            // runs when the animation ends.
            dragLayer.animateView(d.dragView, from, to, finalAlpha, finalScale,
            250, new DecelerateInterpolator(2), new DecelerateInterpolator(1.5f),
                    postAnimationRunnable, false);
        }
    }

    private static boolean isFromWorkspaceOrFolder(DragObject d) {
        return (d.dragSource instanceof Workspace || d.dragSource instanceof Folder);
    }

    // Removes the dropped item from the launcher and its database.
    static void completeDrop(HomeShortcutDropTarget target, DragObject d) {
        // The cast happens before any type check, so dragInfo must be an ItemInfo.
        ItemInfo item = (ItemInfo) d.dragInfo;
        // Each branch matches a specific source and item type: shortcuts, apps and built-in
        // widgets lose their row, other widgets also free their id, folders lose their contents.
        if ((isFromWorkspaceOrFolder(d) && d.dragInfo instanceof ShortcutInfo)
                || (d.dragSource instanceof Workspace && (d.dragInfo instanceof AppInfo
                        || d.dragInfo instanceof LauncherItemBase))) {
            AppComparators.deleteItemFromDatabase(target.launcher, item);
        } else if (d.dragSource instanceof Workspace && d.dragInfo instanceof CmaWidgetInfo) {
            // The database row is deleted on this thread. Freeing the widget id is left to a
            // separately started thread, and only when a host exists.
            AppComparators.deleteItemFromDatabase(target.launcher, item);
            CmaWidgetInfo widgetInfo = (CmaWidgetInfo) item;
            LauncherCmaWidgetHost widgetHost = target.launcher.getCmaWidgetHost();
            if (widgetHost != null) {
                new CmaWidgetDeleteThread(target, "deleteCmaWidgetId", widgetHost, widgetInfo).start();
            }
        } else if (d.dragSource instanceof Workspace && d.dragInfo instanceof FolderInfoBase) {
            FolderInfoBase folderInfo = (FolderInfoBase) item;
            Launcher.removeFolder(folderInfo);
            AppComparators.deleteFolderContentsFromDatabase(target.launcher, folderInfo);
        } else if (isFromWorkspaceOrFolder(d) && d.dragInfo instanceof LauncherAppWidgetInfo) {
            // The widget's view is removed before its row is deleted. As with the other widget
            // type, the host id is freed on a background thread.
            target.launcher.removeAppWidget((LauncherAppWidgetInfo) item);
            AppComparators.deleteItemFromDatabase(target.launcher, item);
            LauncherAppWidgetInfo appWidgetInfo = (LauncherAppWidgetInfo) item;
            LauncherWidgetHost appWidgetHost = target.launcher.getAppWidgetHost();
            if (appWidgetHost != null) {
                new AppWidgetDeleteThread(target, "deleteAppWidgetId", appWidgetHost, appWidgetInfo).start();
            }
        }
    }

    /**
     * Puts a home screen folder's shortcuts in free cells of the current page and removes the
     * folder; once the page is full, the out-of-space toast shows and the rest go with the folder.
     */
    static void dissolveFolder(HomeShortcutDropTarget target, ShortcutFolderInfo folder) {
        Workspace workspace = target.launcher.getWorkspace();
        int screen = workspace.getCurrentPage();
        CellLayout page = (CellLayout) workspace.getChildAt(screen);
        // Reused for every item: findVacantCell writes the free column and row into cell[0] and
        // cell[1].
        int[] cell = new int[2];
        for (ShortcutInfo item : folder.contents) {
            if (!page.findVacantCell(cell, 1, 1)) {
                target.launcher.showOutOfSpaceToast();
                break;
            }
            // The same container value, screen and cell go to both the layout and the database, so
            // the view and the stored row agree. Each item spans one cell.
            workspace.addItemToLayout(target.launcher.createItemView(page, item), -100L, screen,
                    cell[0], cell[1], 1, 1);
            AppComparators.moveItemInDatabase(target.launcher, item, -100L, screen, cell[0], cell[1]);
        }
        // Runs whether or not the loop broke early.
        Launcher.removeFolder(folder);
        AppComparators.deleteFolderContentsFromDatabase(target.launcher, folder);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Stops any running view animation whenever the target is hidden, including through
        // hideTarget.
        if (visibility == GONE) {
            clearAnimation();
        }

    }
}
