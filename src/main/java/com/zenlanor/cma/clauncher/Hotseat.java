/*
 * Runs the launcher's dock of icons, addressed by a single horizontal index, and its drag-and-drop
 * behaviour. While an item is dragged over the dock, it either holds an empty slot in pendingIndex
 * that follows the pointer and shifts the other icons, or, when the row is full, works out whether
 * a drop would create a new folder or go into an existing one. onDragOver, onItemMoved and
 * onItemDragEnter open and move the slot; onDrop and addItemFromDrag fill it and write the new
 * cell to the launcher database. onDragExit, onDragEnd, onDropComplete and clearPendingItem close
 * the slot or put items back at their stored cells. The handlers share pendingIndex, reordering,
 * mode and touchPos, where touchPos holds the last pointer position or -1 when no drag is tracked.
 */
package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.allapp.bottom.CategoryRule;
import com.zenlanor.cma.theme.AppsFilter;
import com.zenlanor.cma.theme.AppsSearchResult;
import com.zenlanor.cma.theme.OnAppsChangedListener;
import com.zenlanor.cma.clauncher.unread.BubbleLabelUpdater;
import com.zenlanor.cma.clauncher.util.AnimationSupport;
import com.zenlanor.cma.cmawidget.CmaWidgetHostView;
import com.zenlanor.cma.dbconfig.ConfigStore;
import com.zenlanor.cma.recommend.RecommendDownloadActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class Hotseat extends FrameLayout implements OnAppsChangedListener {
	Launcher launcher;
	CustomHotseat customHotseat;
	/**
	 * Drag modes held in mode: MODE_NULL means no folder action is pending, MODE_CREATEFOLDER that
	 * a drop would merge two shortcuts into a new folder, and MODE_ADDTOFOLDER that a drop would
	 * go into the hovered FolderIcon; setMode decides what each transition clears.
	 */
	private final static int MODE_NULL = 0;
	private final static int MODE_CREATEFOLDER = 1;
	private final static int MODE_ADDTOFOLDER = 2;
	private final static int MODE_REORDER = 3;

	/**
	 * Half the app icon size in pixels. A pointer farther than this from a target icon's center
	 * never creates or fills a folder; with a 96 px icon the limit is 48 px.
	 */
	private float halfIconSize;
	private Animation showAnimation;
	private Animation hideAnimation;
	/**
	 * Set to 2 by show and to 1 by hide.
	 */
	private int state;
	/**
	 * When true, onDragEnd writes every item's laid-out cell back to the database.
	 */
	public boolean autoArrange = true;
	/**
	 * Last pointer position, made relative to this view. Both values are reset to -1 when a drag
	 * leaves or ends, and onItemMoved treats an x above 0 as a drag in progress.
	 */
	private float[] touchPos = new float[2];
	private int statusBarHeight;
	/**
	 * Index of the empty slot held open for the dragged item, or -1 when no slot is held; it
	 * follows the pointer during a reorder.
	 */
	private int pendingIndex = -1;
	/**
	 * Reset to -1 on mode changes; onDragOver only shifts items while this differs from
	 * pendingIndex.
	 */
	private int lastIndex = -1;

	private int mode = MODE_NULL;
	private final int animDuration = 300;

	/**
	 * Schedules HotseatCustomLayoutCallback for folder creation; cancelPendingActions stops it.
	 */
	private final DelayedTimer timer = new DelayedTimer();
	/**
	 * When set, cancelPendingActions cancels it together with the timer.
	 */
	FolderIconScaleAnimator folderAnimator = null;
	/**
	 * FolderIcon showing the dragged item as hovering in MODE_ADDTOFOLDER; closeHoveredFolder
	 * cancels the hover and clears this field.
	 */
	private FolderIcon hoveredFolder = null;
	/**
	 * Set together with pendingIndex when a slot is opened for reordering.
	 */
	private boolean reordering = false;
	/**
	 * Set when items move during a drag, so that onDropComplete renumbers all cells and saves
	 * them; onDragEnd clears it.
	 */
	private boolean needsRearrange = false;
	/** Set by the delete target once it has finished with an item dragged onto it. */
	boolean dragFinished;

	/**
	 * Columns and rows come from attributes 0 and 1 of the Hotseat styleable. A value of -1 means
	 * the attribute is absent, and onFinishInflate substitutes defaults.
	 */
	private int cellCount;
	private int rowCount;
	/**
	 * Orientation is read once in the constructor, so isLandscape keeps that value for the life of
	 * the view; mirrorIndex reads it.
	 */
	private boolean isLandscape;

	public Hotseat(Context context) {
		this(context, null);
	}

	public Hotseat(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Hotseat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Both values are read before the array is recycled; a missing attribute yields -1.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Hotseat, defStyle, 0);
		cellCount = array.getInt(0, -1);
		rowCount = array.getInt(1, -1);
		Configuration configuration = context.getResources().getConfiguration();
		isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
		array.recycle();

		halfIconSize = getResources().getDimensionPixelSize(R.dimen.app_icon_size) * 0.5f;
		statusBarHeight = getResources().getDimensionPixelSize(R.dimen.status_bar_height);
	}

	public final void setLauncher(Launcher launcher) {
		this.launcher = launcher;
	}

	final HotseatCellLayout getLayout() {
		return customHotseat;
	}

	/**
	 * In landscape the result depends only on dragCount and the column count: with 5 columns and
	 * dragCount 1 it returns 3, whatever dragIndex is. In portrait dragIndex is returned
	 * unchanged.
	 */
	final int mirrorIndex(int dragIndex, int dragCount) {
		return isLandscape ? customHotseat.getCountX() - dragCount - 1 : dragIndex;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Attribute values win; only missing ones fall back to the AppComparators defaults, which
		// must be known before the grid is sized below.
		if (cellCount < 0) {
			cellCount = AppComparators.getHotseatCellCount();
		}
		if (rowCount < 0) {
			rowCount = AppComparators.getHotseatRowCount();
		}
		customHotseat = (CustomHotseat) findViewById(R.id.layout);
		customHotseat.setGridSize(cellCount, rowCount);
		// The grid starts empty; items are added later through addItemView.
		customHotseat.removeAllViewsInLayout();
	}

	final void clearLayout() {
		customHotseat.removeAllViewsInLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While the workspace is locked, every touch is both intercepted and consumed here, so
		// children never receive it.
		return launcher.isWorkspaceLocked() || super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return launcher.isWorkspaceLocked() || super.onInterceptTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// onResumeLargeScreen runs on every measure pass, before the children are measured.
		LauncherApplication.onResumeLargeScreen();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public final void applyFilter(AppsFilter filter, AppsSearchResult result) {

		// The filter and result are not used; any change only refreshes the items in the layout.
		customHotseat.refreshItems();
	}

	/**
	 * 清除preview view动画，并取消延时创建文件夹的计时
	 */
	private void cancelPendingActions() {
		if (folderAnimator != null) {
			folderAnimator.cancel();
		}
		timer.cancel();
	}

	private void closeHoveredFolder() {
		if (hoveredFolder != null) {
			hoveredFolder.cancelHover();
			hoveredFolder = null;
		}
	}

	public final void show() {
		state = 2;
		// The animation is loaded on first use and reused on later calls.
		if (showAnimation == null) {
			showAnimation = AnimationUtils.loadAnimation(mContext, R.anim.menushow);
		}
		startAnimation(showAnimation);
		setVisibility(VISIBLE);
	}

	public final void hide() {
		state = 1;
		// Before Honeycomb, any pending animation is cleared so the view hides at once instead
		// of finishing an earlier show animation.
		if (AnimationSupport.isHoneycombOrLater()) {
			if (hideAnimation == null) {
				hideAnimation = AnimationUtils.loadAnimation(mContext, R.anim.menuhide);
			}
			startAnimation(hideAnimation);
		} else {
			setAnimation(null);
		}
		setVisibility(GONE);
	}

	/**
	 * Makes the coordinates relative to the view, offset by the status bar height.
	 */
	private void adjustForView(View view, float[] xy) {
		xy[0] -= view.getLeft();
		xy[1] = xy[1] - view.getTop() + statusBarHeight;
	}

	public final void updateChildPositions() {
		// Indexes are reset first, then each visible child is placed again at the cellX stored in
		// its ItemInfo. Invisible children, such as a view being dragged, are skipped.
		customHotseat.resetItemIndexes();
		int childCount = customHotseat.getShortcutContainer().getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = customHotseat.getShortcutContainer().getChildAt(i);
			if (view.getVisibility() == VISIBLE) {
				ItemInfo itemCompat = (ItemInfo) view.getTag();
				customHotseat.moveToIndex(itemCompat.cellX, view);
			}
		}

	}

	public final void onDragOver(final DragObject dragObject) {
		// The pointer is made relative to this view by subtracting its left and top; unlike
		// adjustForView, no status bar height is added.
		touchPos[0] = dragObject.x;
		touchPos[1] = dragObject.y;
		touchPos[0] -= getLeft();
		touchPos[1] -= getTop();

		int dragIndex = customHotseat.getIndexForX(touchPos[0]);
		// With no slot held and as many items as columns, the row is full, so the drag can only
		// create or fill a folder; otherwise the item is reordered.
		if (pendingIndex == -1 && customHotseat.getItemCount() >= cellCount) {
			// 非正常换位状态，判断是否能合并文件夹或者添加到文件夹
			float distToLeft = customHotseat.getDistanceToCenter(touchPos[0], touchPos[1], dragIndex);
			View dragOver = customHotseat.getChildAtIndex(dragIndex);
			ItemInfo dragInfo = (ItemInfo) dragObject.dragInfo;
			final CustomHotseat curLayout = customHotseat;
			boolean canCreate = canCreateFolder(dragInfo, distToLeft, dragOver);
			// Folder creation is scheduled only once: the timer is armed with delay 0 only when no
			// mode is active and it is not already running, and HotseatCustomLayoutCallback
			// receives the layout and the target index.
			if (mode == MODE_NULL && canCreate && !timer.isRunning()) {
				timer.setOnAlarmListener(new HotseatCustomLayoutCallback(this, curLayout, dragIndex));
				timer.setAlarm(0L);

			} else {
				boolean canAdd = tryAddToFolder(dragInfo, curLayout, dragIndex, distToLeft);

				// hoveredFolder is set before setMode, because MODE_ADDTOFOLDER does not close the
				// hovered folder. Leaving the folder's range drops back to MODE_NULL, which closes
				// it.
				if (canAdd && mode == MODE_NULL) {
					hoveredFolder = (FolderIcon) dragOver;
					hoveredFolder.setHoverItem(dragInfo);
					if (curLayout != null) {
						curLayout.clearDragOutlines();
					}
					setMode(MODE_ADDTOFOLDER);
				} else if (mode == MODE_ADDTOFOLDER && !canAdd) {
					setMode(MODE_NULL);
				}
				// A pending creation is abandoned once the pointer leaves the target's creation
				// range.
				if (mode == MODE_CREATEFOLDER && !canCreate) {
					setMode(MODE_NULL);
				}
			}
		} else if (!reordering) { // 正常换位模式
			// First frame of a reorder: the slot is placed at the insertion index for the pointer.
			reordering = true;
			pendingIndex = customHotseat.getInsertIndex(dragObject.x, dragIndex);
			// When prepareReorder returns true, each visible item at or after the slot moves one
			// cell right to open it. Example: items at 0, 1 and 2 with pendingIndex 1 end at 0, 2
			// and 3, leaving cell 1 empty.
			if (customHotseat.prepareReorder()) {
				// 正常换位模式第一次进入执行,左右滑动不会执行
				int excludeIndex = pendingIndex;
				int itemCount = customHotseat.getShortcutContainer().getChildCount();
				for (int i = 0; i < itemCount; i++) {
					View tmp = customHotseat.getShortcutContainer().getChildAt(i);
					if (tmp == null || tmp.getVisibility() != View.VISIBLE) {
						continue;
					}

					final HotseatLayoutParams params = (HotseatLayoutParams) tmp.getLayoutParams();
					int idx = params.index;
					if (idx >= excludeIndex) {
						idx += 1;
					}
					customHotseat.moveToIndex(idx, tmp);
				}

				launcher.getHomeAudioPlayer().playReorderSound();
				dragObject.dragView.refresh();
				CustomHotseat.requestReorderLayout();
			}
		} else if (customHotseat.getChildAtIndex(dragIndex) != null && lastIndex != pendingIndex) {
			// 正常换位模式再次进入滑动
			// 这里用了customHotseat.getChildAtIndex(targetIndex) != null
			// 没有用isOccupied(targetIndex)
			final CustomHotseat curLayout = customHotseat;
			// On later frames the slot moves only when a child sits under the pointer; the sign of
			// the offset tells which half of the target cell the pointer is in.
			float distToLeft = curLayout.getOffsetFromCenter(dragObject.x, dragIndex);
			if (pendingIndex < dragIndex) {
				// 向右滑动，开始向左移动icon
				if (distToLeft >= 0.0f) {
					// Moving right: once the pointer reaches or passes the target's center, the
					// items from the slot to the target move one cell left and the slot moves to
					// the target. Example: slot 1 and target 3 with the pointer right of center
					// sends the items at 2 and 3 to 1 and 2, and the slot becomes 3.
					shiftItems(pendingIndex, dragIndex, false);
					pendingIndex = dragIndex;
					launcher.getHomeAudioPlayer().playReorderSound();
					dragObject.dragView.refresh();
					CustomHotseat.requestReorderLayout();
				}
			} else if (pendingIndex > dragIndex) {
				// 向左滑动，开始向右移动icon
				if (distToLeft < 0.0f) {
					// Moving left works the other way: left of the target's center, the items from
					// the target to the slot move one cell right. Example: slot 3 and target 1
					// sends the items at 1 and 2 to 2 and 3, and the slot becomes 1.
					shiftItems(dragIndex, pendingIndex, true);
					pendingIndex = dragIndex;
					launcher.getHomeAudioPlayer().playReorderSound();
					dragObject.dragView.refresh();
					CustomHotseat.requestReorderLayout();
				}
			}
		} else {
			// Any other frame only replays the sound, redraws the drag view and requests a layout.
			launcher.getHomeAudioPlayer().playReorderSound();
			dragObject.dragView.refresh();
			CustomHotseat.requestReorderLayout();

		}
	}

	/**
	 * Every condition must hold and any failure returns false. With a 96 px icon, a distance of 50
	 * px already fails the first test.
	 */
	private boolean canCreateFolder(ItemInfo dragInfo, float distToLeft, View dragOver) {
		boolean create = false;
		if (distToLeft > halfIconSize) // 在icon左边50%+，不允许创建文件夹
		{
			create = false;
		} else if (ConfigStore.isAllAppEntry(dragInfo)) { // 添加的是全面板图标，不允许创建文件夹
			create = false;
		} else {
			boolean targetCanCreate = dragOver != null;
			if (targetCanCreate) {
				targetCanCreate = dragOver.getTag() instanceof ShortcutInfo;
				if (dragOver.getTag() instanceof ShortcutInfo && "allapp".equals(((ShortcutInfo) dragOver.getTag()).code)) {// 跳过全面板图标
					targetCanCreate = false;
				}
			}
			boolean sourceCanCreate = dragInfo.itemType == 0;
			sourceCanCreate = sourceCanCreate || dragInfo.itemType == 1;
			// 这里限定了文件夹图标里只能放app和快捷方式
			create = targetCanCreate && sourceCanCreate;
		}
		return create;
	}

	// Returns whether or not we should try to add to folder
	private boolean tryAddToFolder(Object dragInfo, CustomHotseat layout, int targetIndex, float distToLeft) {
		// Returns true only for a FolderIcon under the pointer, within halfIconSize of its center,
		// whose canAcceptItem accepts the dragged info.
		boolean canAdd;
		if (distToLeft > halfIconSize) {
			canAdd = false;
		} else {
			View dragOver = layout.getChildAtIndex(targetIndex);
			canAdd = dragOver instanceof FolderIcon;
			if (canAdd) {
				canAdd = ((FolderIcon) dragOver).canAcceptItem(dragInfo);
			}
		}
		return canAdd;
	}

	final void setMode(int newMode) {
		// Setting the current mode again does nothing. Entering MODE_ADDTOFOLDER keeps the hovered
		// folder but stops any scheduled creation. MODE_CREATEFOLDER closes the hovered folder but
		// leaves the timer running. MODE_REORDER leaves lastIndex unchanged.
		if (newMode != mode) {
			if (newMode == MODE_NULL) {
				closeHoveredFolder();
				lastIndex = -1;
				cancelPendingActions();
			} else if (newMode == MODE_ADDTOFOLDER) {
				lastIndex = -1;
				cancelPendingActions();
			} else if (newMode == MODE_CREATEFOLDER) {
				closeHoveredFolder();
				lastIndex = -1;
			} else if (newMode == MODE_REORDER) {
				closeHoveredFolder();
				cancelPendingActions();
			}
			mode = newMode;
		}
	}

	private void shiftItems(int start, int end, final boolean left) {
		// The visible views in start..end, both ends included, are all collected before any is
		// moved, so a move cannot change which view a later getChildAtIndex lookup in the range
		// returns. Passing true adds 1 to each index and false subtracts 1, clamped to
		// 0..cellCount-1; with 5 columns, an item at 4 stays at 4.
		ArrayList<View> views = new ArrayList<View>();
		for (int i = start; i <= end; ++i) {
			View view = customHotseat.getChildAtIndex(i);
			if (view != null && view.getVisibility() == View.VISIBLE) {
				views.add(view);
			}
		}

		for (View view : views) {
			final HotseatLayoutParams params = (HotseatLayoutParams) view.getLayoutParams();
			int cellX = params.index;
			if (left) {
				if (cellX < cellCount - 1) {
					cellX += 1;
				}
				customHotseat.moveToIndex(cellX, view);
			} else {
				if (cellX > 0) {
					cellX -= 1;
				}
				customHotseat.moveToIndex(cellX, view);
			}

		}
		views.clear();
	}

	public final void onDragExit() {
// 当手指移动过快时，可能会未走完onDragOver就执行到onDragExit
// onDragSource.onDrop->onDragObject.onDrop->hotseat.onDragExit
// 这里增加pendingIndex==-1判断

		int pending = pendingIndex;
		// A slot is closed only if one is held: items at or after it move down one cell. Example:
		// slot 1 with items at 0, 2 and 3 ends with items at 0, 1 and 2. reordering and
		// pendingIndex are cleared only in this branch.
		if(reordering && pendingIndex >= 0){
			reordering = false;
			int itemCount = customHotseat.getItemCount();
			final CustomHotseat curLayout = customHotseat;
			curLayout.clearOccupiedCells();
			// The gap is a slot too, so the visible items span itemCount + 1 slots.
			for (int i = 0; i <= itemCount; i++) {
				View view = customHotseat.getChildAtIndex(i);
				if(view == null || view.getVisibility() != View.VISIBLE)
					continue;

				int moveTo;
				if(i >= pending){
					moveTo = i -1;
				}else{
					moveTo = i;
				}
				customHotseat.moveToIndex(moveTo, view);
			}
			pendingIndex = -1;
		}

		// Marking the pointer as absent makes later onItemMoved calls take the compacting path.
		touchPos[0] = -1.0F;
		touchPos[1] = -1.0F;

		setMode(MODE_NULL);
	}

    public final void onDragEnd() {
// 当手指移动过快时，可能会未走完onDragOver就执行到onDragExit
// onDragSource.onDrop->onDragObject.onDrop->hotseat.onDragExit
// 这里增加pendingIndex==-1判断
        if(reordering || pendingIndex != -1){
            // compactAfter closes the slot at pendingIndex before the state is reset; the database
            // is then updated from the final layout only when autoArrange is on.
            compactAfter(pendingIndex);
            reordering = false;
            pendingIndex = -1;
        }
        touchPos[0] = -1.0F;
        touchPos[1] = -1.0F;

        setMode(MODE_NULL);
        if (autoArrange) {
            syncItemPositions();
        }
		needsRearrange = false;
	}

	public final void onDropComplete() {
		// 此处用于重排已有的icon
		// 例如：位置0到位置1拖动时，位置1的icon会右移
		if (needsRearrange) {
			ArrayList<View> views = new ArrayList<View>();
			int itemCount = customHotseat.getShortcutContainer().getChildCount();
			for (int i = 0; i < itemCount; i++) {
				views.add(customHotseat.getShortcutContainer().getChildAt(i));
			}

			Collections.sort(views, new CellOrderComparator(this, (byte) 0));
			int index = 0;
			for (View view : views) {
				final ItemInfo compat = (ItemInfo) view.getTag();
				if (compat.cellX != index) {
					// Database moves in this class pass container -101 and screen 0; here the new
					// index becomes cellX and the old cellY is kept.
					AppComparators.moveItemInDatabase(launcher, compat, -101L, 0, index, compat.cellY);
					compat.cellX = index;
				}
				index++;
			}
		}

		// This runs whether or not renumbering happened, so the views snap to their stored cellX
		// before the slot state is cleared.
		updateChildPositions();

		pendingIndex = -1;
		reordering = false;
	}

	private void syncItemPositions() {
		if (customHotseat == null || customHotseat.getShortcutContainer() == null) {
			return;
		}
		final int itemCount = customHotseat.getShortcutContainer().getChildCount();
		for (int i = 0; i < itemCount; i++) {
			View view = customHotseat.getShortcutContainer().getChildAt(i);
			final ItemInfo info = (ItemInfo) view.getTag();
			final HotseatLayoutParams params = (HotseatLayoutParams) view.getLayoutParams();
			// Only items whose laid-out cellX or cellY differs from their ItemInfo are written;
			// this loop does not change the ItemInfo itself.
			if (info.cellX != params.cellX || info.cellY != params.cellY) {
				AppComparators.moveItemInDatabase(
					launcher,
					info,
					-101L,
					0,
					params.cellX,
					params.cellY);
			}
		}
	}

	public final boolean canAcceptDrop(DragObject dragObject) {
		boolean canAccept;

		// With a slot already held, the drop is accepted. Otherwise the target cell must hold a
		// view and the current folder mode must still apply; every other case with a view shows
		// the no-space toast and refuses. An empty target cell with no slot is refused without a
		// toast.
		if (pendingIndex < 0) {
			touchPos[0] = dragObject.x;
			touchPos[1] = dragObject.y;
			adjustForView(this, touchPos);
			int dragIndex = customHotseat.getIndexForX(touchPos[0]);

			// The offset uses the raw x of the drag object, while the index comes from the
			// view-relative position.
			float distToLeft = customHotseat.getOffsetFromCenter(dragObject.x, dragIndex);
			View dragOver = customHotseat.getChildAtIndex(dragIndex);
			if (dragOver == null) {
				canAccept = false;
			} else {
				if (mode == MODE_CREATEFOLDER) {
					ItemInfo dragInfo = (ItemInfo) dragObject.dragInfo;
					if (canCreateFolder(dragInfo, distToLeft, dragOver)) {
						return true;
					}
				}
				if (mode == MODE_ADDTOFOLDER && tryAddToFolder((ItemInfo) dragObject.dragInfo, customHotseat, dragIndex, distToLeft)) {
					canAccept = true;
				} else {
					Toast.makeText(mContext, R.string.hotseat_no_space, Toast.LENGTH_SHORT).show();
					canAccept = false;
				}
			}
		} else {
			canAccept = true;
		}

		return canAccept;
	}

	/**
	 * Starts each icon's delayed animation, skipping the item at the given cell;
	 * the delays come from a fixed-seed random sequence.
	 */
	static void shakeOtherIcons(CellLayout layout, int cellX, int cellY) {
		// Does nothing from Ice Cream Sandwich on, or when the layout or its container is null.
		// The fixed seed 15 gives the same delays on every call, and taking the absolute value of
		// a remainder by 150 keeps each delay in 0..149. Children without an ItemInfo tag are
		// animated too.
		if (!AnimationSupport.isIceCreamSandwichOrLater() && layout != null) {
			ShortcutContainer container = layout.getShortcutContainer();
			if (container != null) {
				Random random = new Random(15L);
				int childCount = container.getChildCount();
				for (int i = 0; i < childCount; i++) {
					View child = container.getChildAt(i);
					ItemInfo info = (ItemInfo) child.getTag();
					if (info == null || info.cellX != cellX || info.cellY != cellY) {
						long delay = Math.abs(random.nextLong() % 150L);
						if (child instanceof PagedViewIcon) {
							((PagedViewIcon) child).playPressFeedback(delay);
						}
						if (child instanceof FolderIcon) {
							((FolderIcon) child).playPressFeedback(delay);
						}
						if (child instanceof BubbleTextView) {
							((BubbleTextView) child).playPressFeedback(delay);
						}
						if (child instanceof CmaWidgetHostView) {
							((CmaWidgetHostView) child).playPressFeedback(delay);
						}
					}
				}
				return;
			}
		}
	}

	public final void onDrop(DragObject dragObject, boolean flag, Cell dragView) {
		touchPos[0] = dragObject.x;
		touchPos[1] = dragObject.y;
		adjustForView(this, touchPos);

		int dragIndex = customHotseat.getIndexForX(touchPos[0]);
		float distToLeft = customHotseat.getOffsetFromCenter(dragObject.x, dragIndex);
		View dragOver = customHotseat.getChildAtIndex(dragIndex);
		// With no slot held the row was full, so the drop must create a folder or join one. If
		// neither happens, the view returns to its old cell: its cells in the source CellLayout
		// are marked occupied again, and it is animated there, or simply shown if the drag view
		// was never drawn.
		if (pendingIndex == -1 && !reordering) {
			if (!tryMergeIntoFolder(
				dragView.view, customHotseat, dragIndex, distToLeft, false,
				dragObject.dragView, dragOver)
					&& !tryAddToFolder(
					dragView.view, distToLeft, dragObject, false, dragOver)) {

				Toast.makeText(mContext, R.string.hotseat_no_space, Toast.LENGTH_SHORT).show();

				((CellLayout) dragView.view.getParent().getParent()).markCellsAsOccupiedForView(dragView.view);

				dragView.view.getParent().getParent();
				HotseatViewLayoutTask onCompleteRunnable = new HotseatViewLayoutTask(this, dragOver);
				boolean animationValid = dragObject.dragView.hasDrawn();
				if (animationValid) {
					launcher.getDragLayer().animateViewIntoPosition(
							dragObject.dragView, dragView.view, 300, onCompleteRunnable);
				} else {
					dragView.view.setVisibility(View.VISIBLE);
				}
				CellLayout.clearDragFlags(dragView.view);
			}
		} else {
			// Applies the same slot correction as onDragOver; when the pointer has not crossed the
			// target's center, the drop lands in the slot instead of on the target.
			if (dragOver != null) {
				// correct dragIndex by offset
				if (pendingIndex < dragIndex) {
					// 向右滑动，开始向左移动icon
					if (distToLeft >= 0.0f) {
						shiftItems(pendingIndex, dragIndex, false);
						pendingIndex = dragIndex;
					} else {
						dragIndex = pendingIndex;
					}
				} else if (pendingIndex > dragIndex) {
					// 向左滑动，开始向右移动icon
					if (distToLeft < 0.0f) {
						shiftItems(dragIndex, pendingIndex, true);
						pendingIndex = dragIndex;
					} else {
						dragIndex = pendingIndex;
					}
				}
			}

			// The drop succeeds only if the slot is empty after the correction.
			boolean decision_replace = customHotseat.getChildAtIndex(dragIndex) == null;
			View movingView = dragView.view;
			if (decision_replace) {
				// 找到一个空位了，准备接受图标
				HotseatLayoutParams srcLayoutParams;
				// When flag is true, the view still carries CellLayout.LayoutParams, so new
				// hotseat params are built from its spans and the view is later moved from its old
				// parent into this layout; otherwise its own params are pointed at the slot.
				if (flag) {
					final CellLayout.LayoutParams params =
							(CellLayout.LayoutParams) movingView.getLayoutParams();
					srcLayoutParams = customHotseat.createLayoutParams(params.spanX, params.spanY, dragIndex, dragIndex);
				} else {
					srcLayoutParams = (HotseatLayoutParams) movingView.getLayoutParams();
					srcLayoutParams.index = dragIndex;
					srcLayoutParams.cellX = dragIndex;
				}
				// The slot is marked occupied and the new cell is saved before the view is moved
				// into place.
				customHotseat.markCellsOccupied(srcLayoutParams);
				ItemInfo compat = (ItemInfo) dragObject.dragInfo;
				AppComparators.moveItemInDatabase(
					launcher,
					compat,
					-101L,
					0,
					srcLayoutParams.cellX,
					srcLayoutParams.cellY);


				if (flag) {
					ViewGroup movingViewGroup = (ViewGroup) movingView.getParent();
					movingViewGroup.removeView(movingView);
					customHotseat.addItemView(movingView, srcLayoutParams);
					HomeAudioPlayer homeAudioPlayer = launcher.getHomeAudioPlayer();
					homeAudioPlayer.playDropSound(movingView);
				}

				pendingIndex = -1;
				reordering = false;
				movingView.setVisibility(View.VISIBLE);
			} else {
				((CellLayout) movingView.getParent().getParent()).markCellsAsOccupiedForView(movingView);
				// With no free slot, the view's cells in its old CellLayout are marked occupied
				// again, so it returns there.
				Toast.makeText(mContext, R.string.hotseat_no_space, Toast.LENGTH_SHORT).show();
			}

			movingView.getParent().getParent();
			// Both outcomes animate the drag view onto movingView and run HotseatViewRelayoutTask
			// when done; if the drag view was never drawn, the view is shown at once.
			boolean animationValid = dragObject.dragView.hasDrawn();
			if (animationValid) {
				HotseatViewRelayoutTask onCompleteRunnable = new HotseatViewRelayoutTask(this, movingView);
				launcher.getDragLayer().animateViewIntoPosition(
						dragObject.dragView, movingView, 300, onCompleteRunnable);
			} else {
				movingView.setVisibility(View.VISIBLE);
			}
			CellLayout.clearDragFlags(movingView);
		}
	}

	/**
	 * Merges only in MODE_CREATEFOLDER, with the pointer within halfIconSize of a ShortcutInfo
	 * target that is not the all-apps entry and with a ShortcutInfo source. Passing true for
	 * clonedView skips removing the source from its old CellLayout.
	 */
	private boolean tryMergeIntoFolder(View sourceView, CustomHotseat container, int targetIndex, float distToLeft, boolean clonedView, DragView dragBounds, View dragOver) {
		boolean merge = false;
		if (!(dragOver == null || distToLeft > halfIconSize || mode != MODE_CREATEFOLDER)) {
			boolean dragOverIsPromise = dragOver.getTag() instanceof ShortcutInfo;
			boolean dragOverIsLocal = sourceView.getTag() instanceof ShortcutInfo;
			if (dragOverIsPromise && dragOverIsLocal && !ConfigStore.isAllAppEntry(dragOver.getTag())) {
				final ShortcutInfo sourceInfo = (ShortcutInfo) sourceView.getTag();
				final ShortcutInfo targetInfo = (ShortcutInfo) dragOver.getTag();
				if (!clonedView) {
					android.view.ViewParent oldParent = sourceView.getParent().getParent();
					final CellLayout oldWrapper = (CellLayout) oldParent;
					oldWrapper.removeView(sourceView);
				}

				Rect rect = new Rect();
				// The target's rect and scale are read while it is still attached, and the create
				// animation receives them; the target is removed right after.
				float scale = launcher.getDragLayer().getDescendantRectRelativeToSelf(dragOver, rect);
				container.removeView(dragOver);
				CategoryRule category = null;
				// The category lookup is skipped for RecommendDownloadActivity items. A
				// NullPointerException, for example from an intent without a component, leaves
				// category null, so the folder gets the default name and an empty key.
				try {
					if (!RecommendDownloadActivity.class.getName().equals(sourceInfo.intent.getComponent().getClassName())) {
						category = AppCategoryManager.findCategory(sourceInfo.getPackageName());
					}
				} catch (NullPointerException e) {
					// no category; the default folder name is used
				}

				FolderIcon folderIcon = launcher.createFolderIcon(
						container,
						-101L,
						0,
						targetIndex,
						0,
						category == null ? getResources().getString(R.string.folder_name) : category.title,
						category == null ? "" : category.key);
				customHotseat.markCellsOccupied((HotseatLayoutParams) folderIcon.getLayoutParams());

				// Both items now belong to the folder rather than to a dock cell, so their cells
				// are set to -1.
				targetInfo.cellX = -1;
				targetInfo.cellY = -1;
				sourceInfo.cellX = -1;
				sourceInfo.cellY = -1;
				merge = true;
				// With a drag view, both items and HotseatFolderLayoutTask are handed to
				// performCreateAnimation; without one, the items are added directly.
				if (dragBounds != null) {
					folderIcon.performCreateAnimation(targetInfo, dragOver, sourceInfo, dragBounds, rect, scale, new HotseatFolderLayoutTask(this, folderIcon));
				} else {
					folderIcon.addItem(targetInfo);
					folderIcon.addItem(sourceInfo);
				}
			}
		}
		return merge;
	}

	private boolean tryAddToFolder(View sourceView, float distToLeft, DragObject dragInfo, boolean clonedView, View dragOver) {
		boolean add = false;
		if (!(dragOver == null || distToLeft > halfIconSize)) {
			if (mode == MODE_ADDTOFOLDER && dragOver instanceof FolderIcon) {
				final FolderIcon folderIcon = (FolderIcon) dragOver;
				if (folderIcon.canAcceptItem(dragInfo.dragInfo)) {
					add = true;
					// The relayout task is stored on the drag object before acceptDrop receives
					// it.
					dragInfo.postAnimationRunnable = new HotseatFolderRelayoutTask(this, folderIcon);
					folderIcon.acceptDrop(dragInfo);
					if (!clonedView && !clonedView) {
						android.view.ViewParent oldParent = sourceView.getParent().getParent();
						final CellLayout oldWrapper = (CellLayout) oldParent;
						oldWrapper.removeView(sourceView);
					}
				}
			}
		}
		return add;
	}

	private void compactAfter(int index) {
		// Closes the hole at index: occupancy is cleared, then each visible item at or after index
		// moves down one cell. Example: index 2 with items at 0, 1, 3 and 4 gives 0, 1, 2 and 3.
		customHotseat.clearOccupiedCells();
		int itemCount = customHotseat.getItemCount();
		for (int i = 0; i < itemCount; i++) {
			View tmp = customHotseat.getShortcutContainer().getChildAt(i);
			if (tmp.getVisibility() != View.VISIBLE) {
				continue;
			}

			final HotseatLayoutParams params = (HotseatLayoutParams) tmp.getLayoutParams();
			if (params.index < index) {
				customHotseat.moveToIndex(params.index, tmp);
			} else {
				customHotseat.moveToIndex(params.index - 1, tmp);
			}
		}
	}

	public final void onItemMoved(View child) {
		final HotseatLayoutParams params = (HotseatLayoutParams) child.getLayoutParams();
		// An x above 0 means a drag position is tracked in this view; onDragExit and onDragEnd set
		// it to -1.
		if (touchPos[0] > 0) {
			needsRearrange = true;
			// 当前已经正在调整icon，这里move的icon一定不是刚刚drag的icon
			// 例如: 0,1,2,3 2->1 3->2 2->3 3->0 这里操作的是拖了2->3 再拖3->0的icon
			// 注意：这里挪动了两个icon

			if (reordering && pendingIndex >= 0) {
				// Another item moved while a slot is open. Items after the moved item's index
				// shift down one cell to close its hole, and the slot follows when it lay after
				// that index. Example: slot 3 and moved item 1 send the items at 2 and 4 to 1 and
				// 3, and the slot becomes 2.
				customHotseat.prepareReorder();
				customHotseat.refreshOccupiedCells();

				int itemCount = customHotseat.getShortcutContainer().getChildCount();
				for (int i = 0; i < itemCount; i++) {
					View tmp = customHotseat.getShortcutContainer().getChildAt(i);
					if (tmp.getVisibility() != View.VISIBLE) {
						continue;
					}

					final HotseatLayoutParams params1 = (HotseatLayoutParams) tmp.getLayoutParams();
					if (params1.index <= params.index) {
						customHotseat.moveToIndex(params1.index, tmp);
					} else {
						customHotseat.moveToIndex(params1.index - 1, tmp);
					}
				}

				// fix excludeIndex
				if (pendingIndex > params.index) {
					pendingIndex--;
				}

				customHotseat.refreshOccupiedCells();
			} else {
				// 刚初始化，启动长按状态，同时拖动一个图标
				// 第一次onItemMoved一定是拖动图标的移动事件
				needsRearrange = true;
				pendingIndex = params.index;
				reordering = true;
			}

			// The target comes from the stored touchPos. setMode(MODE_NULL) drops any pending
			// folder action, and then the slot follows the target under the same center rule as
			// onDragOver.
			int targetIndex = customHotseat.getIndexForX(touchPos[0]);
			View dragOver = customHotseat.getChildAtIndex(targetIndex);
			DragObject dragInfo = launcher.getDragController().getDragObject();
			setMode(MODE_NULL);
			// The condition is true when dragInfo is null, so this branch reads
			// dragInfo.dragView only when dragInfo is present.
			if (dragOver == null || dragInfo == null) {
				launcher.getHomeAudioPlayer().playReorderSound();
				if (dragInfo != null) {
					dragInfo.dragView.refresh();
				}
				CustomHotseat.requestReorderLayout();

			} else {
				launcher.getHomeAudioPlayer().playReorderSound();
				dragInfo.dragView.refresh();
				CustomHotseat.requestReorderLayout();
				final CustomHotseat curLayout = customHotseat;
				float distToLeft = curLayout.getOffsetFromCenter(touchPos[0], targetIndex);
				if (pendingIndex < targetIndex) {
					// 向右滑动到新的位置，开始向左移动icon
					if (distToLeft >= 0.0f) {
						shiftItems(pendingIndex, targetIndex, false);
						pendingIndex = targetIndex;
						launcher.getHomeAudioPlayer().playReorderSound();
						dragInfo.dragView.refresh();
						CustomHotseat.requestReorderLayout();
					}
				} else if (pendingIndex > targetIndex) {
					// 向左滑动到新的位置，开始向右移动icon
					if (distToLeft < 0.0f) {
						shiftItems(targetIndex, pendingIndex, true);
						pendingIndex = targetIndex;
						launcher.getHomeAudioPlayer().playReorderSound();
						dragInfo.dragView.refresh();
						CustomHotseat.requestReorderLayout();
					}
				}
			}

		} else {
			// 用户长按刚启动拖动第一个icon，还没开始拖动
			compactAfter(params.index);

			// Only auto-sync if we're not in a drag.
			if (!launcher.getDragController().isDragging()) {
				// Outside a drag, the closed hole is saved at once; during a drag, the save waits
				// for onDropComplete through needsRearrange.
				syncItemPositions();
			} else {
				needsRearrange = true;
			}
		}
	}

	// Adds an item dragged in from outside the hotseat.
	public final void addItemFromDrag(Object dragInfo, DragObject dragObject) {
		// HotseatRefreshTask is passed to the final animation of the new view.
		final HotseatRefreshTask dropCompleteRunnable = new HotseatRefreshTask(this);
		ItemInfo itemCompat = (ItemInfo) dragInfo;
		// ComponentShortcutInfo items skip everything below, so nothing is added.
		if (!(itemCompat instanceof ComponentShortcutInfo)) {
			View newView;
			switch (itemCompat.itemType) {
				case 0:
				case 1:
					// 在全局搜索中，itemCompat.itemType区分不开app和shortcut
					// 而ItemCompat.itemFlag却可以区分开
					// 为了保证下面(dragInfo instanceof ShortcutInfo)判断有效
					// 这里做处理
					if (itemCompat.flags == 1) {
						// An item with flags 1 is treated as an AppInfo and replaced by a new
						// ShortcutInfo with itemId -1, flags 2 and container -100. The drag object
						// is pointed at the copy, so the later checks and the database write use
						// it.
						final AppInfo app = (AppInfo) itemCompat;
						itemCompat = new ShortcutInfo(app);
						itemCompat.itemId = -1L;
						itemCompat.flags = 2;
						itemCompat.container = -100L;
						if (dragObject != null) {
							dragObject.dragInfo = itemCompat;
						}
					}

					newView = launcher.createItemView((ViewGroup) null, (ShortcutInfo) itemCompat);
					break;
				case 2:
					newView = FolderIcon.fromInfo(
							launcher,
							null,
							(FolderInfoBase) itemCompat);
					break;
				default:
					// Any itemType other than 0, 1 or 2 throws before any state is changed.
					throw new IllegalStateException("Unknown item type: " + itemCompat.itemType);
			}

			touchPos[0] = dragObject.x;
			touchPos[1] = dragObject.y;
			adjustForView(this, touchPos);
			int dragIndex = customHotseat.getIndexForX(touchPos[0]);

			float distToLeft = customHotseat.getOffsetFromCenter(dragObject.x, dragIndex);
			View dragOver = customHotseat.getChildAtIndex(dragIndex);
			// Without a slot, the new view can only merge into a folder or join one, and touchPos
			// is reset on success; if neither happens, nothing is added. Passing true as
			// clonedView keeps the helpers from detaching newView.
			if (pendingIndex == -1 && !reordering) {
				if (tryMergeIntoFolder(
						newView, customHotseat, dragIndex, distToLeft, true,
						dragObject.dragView, dragOver)) {
					touchPos[0] = -1.0F;
					touchPos[1] = -1.0F;
				} else if (tryAddToFolder(
						newView, distToLeft, dragObject, true,
						dragOver)) {
					touchPos[0] = -1.0F;
					touchPos[1] = -1.0F;
				}

			} else {
				if (dragOver != null) {
					// correct dragIndex by offset
					if (pendingIndex < dragIndex) {
						// 向右滑动，开始向左移动icon
						if (distToLeft >= 0.0f) {
							shiftItems(pendingIndex, dragIndex, false);
							pendingIndex = dragIndex;
						} else {
							dragIndex = pendingIndex;
						}
					} else if (pendingIndex > dragIndex) {
						// 向左滑动，开始向右移动icon
						if (distToLeft < 0.0f) {
							shiftItems(dragIndex, pendingIndex, true);
							pendingIndex = dragIndex;
						} else {
							dragIndex = pendingIndex;
						}
					}
				}

				// As in onDrop, new params are built for a free slot, the view is added and
				// recorded with addItemToDatabase, and the slot is cleared; with no free slot the
				// view is not added.
				if (customHotseat.getChildAtIndex(dragIndex) == null) {
					// 找到一个空位了，准备接受图标
					final HotseatLayoutParams lp =
							customHotseat.createLayoutParams(itemCompat.spanX, itemCompat.spanY, dragIndex, dragIndex);

					customHotseat.markCellsOccupied(lp);
					customHotseat.addItemView(newView, lp);
					HomeAudioPlayer homeAudioPlayer = launcher.getHomeAudioPlayer();
					homeAudioPlayer.playDropSound(newView);

					AppComparators.addItemToDatabase(launcher, itemCompat, -101L, 0, lp.cellX, lp.cellY);

					pendingIndex = -1;
					reordering = false;
				}
				// The label update and the animation run whether or not the view was added.
				BubbleLabelUpdater.updateLabel(newView, itemCompat);

				if (dragObject != null && dragObject.dragView != null) {
					launcher.getDragLayer().animateViewIntoPosition(dragObject.dragView, newView, dropCompleteRunnable);
				}
			}
		}
	}

	/**
	 * A hotseat item that was dragged away found no room and returns to its own cell: the held gap
	 * is given up and the other items go back to the cells stored in their ItemInfo. The dragged
	 * view, hidden while it is dragged, keeps its slot.
	 */
	public final void clearPendingItem() {
		pendingIndex = -1;
		reordering = false;
		ShortcutContainer container = customHotseat.getShortcutContainer();
		int childCount = container.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = container.getChildAt(i);
			if (view.getVisibility() == VISIBLE) {
				customHotseat.moveToIndex(((ItemInfo) view.getTag()).cellX, view);
			}
		}
		CustomHotseat.requestReorderLayout();
	}

	public final void onItemDragEnter(View dragView) {
		// A dock item starting its own drag: its current index becomes the slot, so no items
		// shift.
		pendingIndex = ((HotseatLayoutParams) dragView.getLayoutParams()).index;
		reordering = true;
	}
}
