/*
 * Hosts the home-screen CellLayout pages in a paged view, driving their gestures, drag and drop,
 * state animations and stored layout. Touch interception turns vertical swipes and two-finger
 * spreads or pinches into launcher actions, and leaves horizontal moves to the paging base class.
 * During a drag, onDragOver picks currentDropLayout and a hover mode. clearDropState copies these
 * into targetLayout and the folder latches, and acceptsDrop and onDrop read them with targetCell
 * and dragPoint. setState, shrinkScreens and unshrinkScreens share animatorSet and per-page arrays
 * that ensureAnimationArrays keeps sized. setDragController must run before attachment, since
 * onAttachedToWindow dereferences dragController.
 */
package com.zenlanor.cma.clauncher;

import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AnimationWrapper;
import com.zenlanor.cma.AnimatorCallback;
import com.zenlanor.cma.AnimatorSetWrapper;
import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.FadeAnimator;
import com.zenlanor.cma.ObjectAnimator2;
import com.zenlanor.cma.allapp.bottom.CategoryRule;
import com.zenlanor.cma.clauncher.screenmanager.ScreenManagerCallback;
import com.zenlanor.cma.clauncher.unread.BubbleLabelUpdater;
import com.zenlanor.cma.clauncher.unread.UnreadCounter;
import com.zenlanor.cma.clauncher.util.AnimationSupport;
import com.zenlanor.cma.cmawidget.CmaWidgetHostView;
import com.zenlanor.cma.dbconfig.ConfigStore;
import com.zenlanor.cma.statistics.StatisticsEvent;
import com.zenlanor.cma.theme.AppsFilter;
import com.zenlanor.cma.theme.AppsSearchResult;
import com.zenlanor.cma.theme.OnAppsChangedListener;
import com.zenlanor.cma.theme.ThemeWidget;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;

public class Workspace extends SmoothPagedView implements
		View.OnTouchListener, DragListener, OnDragListener, DragSourceView,
		DropTarget, OnAppsChangedListener {
	private static float maxDragRange = 6500.0F;
	/**
	 * Selects the page transition that dispatchDraw applies: 1 draws pages untransformed, and any
	 * other value asks pageTransformer for a per-page matrix. applyScreenEffect sets it from the
	 * stored setting. onPageChanged picks a new random one on each real page change while the
	 * random setting (transformer index 0) is active.
	 */
	public static int effectIndex = 5;
	/**
	 * onInterceptTouchEvent clears it after an upward swipe opens the menu; this class never sets
	 * it back to true.
	 */
	public static boolean menuGestureArmed = true;
	/**
	 * Page scale used while shrunk for screen editing. It is also the drag-bitmap scale when
	 * startDragView is asked to scale and the workspace is shrunk to the top.
	 */
	public static float shrinkScale = 0.85F;
	/**
	 * Degrees of Y rotation given to the first or last page at full overscroll. onScreenScrolled
	 * multiplies it by the scroll progress, so progress -0.5 on the first page gives 11 degrees.
	 */
	private static float transitionMaxRotation = 22.0F;

	/**
	 * The cell whose view is being dragged when a drag starts from this workspace.
	 * startDragFromCell sets it and onDropCompleted clears it. When it is set, acceptsDrop and
	 * onDrop take its spans in place of the dragged item's.
	 */
	Cell dragInfo;
	private IconCache iconCache;
	DragController dragController;
	ScreenNumView screenIndicator;
	private DropTargetManager dropTargetManager;
	/**
	 * State asked of setState while isLayoutPending was set; it is kept with needsPostLayout so
	 * onLayout can apply it once layout is done.
	 */
	WorkspaceState pendingState;
	AnimatorSetWrapper animatorSet;
	private AnimatorCallback shrinkAnimatorListener;
	public boolean isIndicatorFlipped;
	int iconSize;
	int statusBarHeight;
	private ObjectAnimator2 outlineAnimator;
	private ObjectAnimator2 outlineAlphaAnimator;
	private FadeAnimator mPendingAnimator;
	private FadeAnimator mBgAnimator;
	private Drawable mCustomizeBackground;
	private IBinder mWindowToken;
	private float savedDropRotation;
	private float savedDropTranslationX;
	private float savedLayoutTranslationX;
	private float savedLayoutTranslationY;
	private float savedLayoutRotation;
	private float savedLayoutScaleX;
	private float savedLayoutScaleY;
	/**
	 * Per-page start and target values for the setState animations, indexed by child position; the
	 * state animator listeners interpolate between them, and setDropScale reads targetScaleX and
	 * targetScaleY. They must be as long as the child count, which onViewAdded and removeScreenAt
	 * keep by forcing reallocation.
	 */
	float[] startScaleX;
	float[] startScaleY;
	float[] startTranslationX;
	float[] startTranslationY;
	float[] startBackgroundAlpha;
	float[] startCellProgress;
	float[] startAlpha;
	float[] targetScaleX;
	float[] targetScaleY;
	float[] targetBackgroundAlpha;
	float[] targetCellScale;
	float[] targetAlpha;
	/**
	 * Progress of the locked-drag transition. While mIsDragLocked is set, acceptsDrop refuses
	 * drops from other sources unless this is above 0.5.
	 */
	float dropProgress;
	private AnimatorCallback shrinkAnimatorListener2;
	private AnimatorCallback unshrinkListener;
	/**
	 * Shrink state remembered when shrinkScreens is called during a pending layout; onLayout then
	 * posts PendingLayoutRunnable once.
	 */
	ShrinkState pendingShrinkState;
	/**
	 * Runs once at the end of the next page move, after which onPageEndMoving clears it.
	 */
	Runnable pendingRunnable;
	private int screenWidth;
	private int screenHeight;
	private float touchDownX;
	private float touchDownY;
	private int savedScrollX;
	private float mPinchDistance;
	/**
	 * Page at the start of a page move; onPageChanged compares it with the current page before
	 * picking a new random effect.
	 */
	private int lastPageIndex;
	/**
	 * Largest drop distance at which a drop may merge with an item or enter a folder. Pages use
	 * half the icon size and the hotseat 0.4 of it, so with 96-px icons that is 48 px versus 38.4
	 * px. onDragOver and getClosestLayout restore the page value after a hotseat drop has narrowed
	 * it.
	 */
	private float mSnapDistance;
	/**
	 * True while the trailing add page exists; updateWallpaperOffset then leaves that page out of
	 * the wallpaper range.
	 */
	private boolean hasAddScreen;
	/**
	 * Computed in setDragController from the display size: for 720x1280 the extended size is
	 * max(720 * 2, 1280) = 1440 and maxScreenSize is 1280.
	 */
	int extendedScreenSize;
	int maxScreenSize;
	/**
	 * Last shrink state applied by shrinkScreens, or MIDDLE after unshrinkScreens; isShrunkToTop
	 * reads it.
	 */
	public ShrinkState shrinkState;
	private float childrenOutlineAlphaValue = 0.0F;
	boolean drawBackground = true;
	private float mBackgroundAlpha = 0.0F;
	private float mPendingScrollOffset = 0.0F;
	/**
	 * Reset to 0 and -1 at the end of every page move.
	 */
	private int mPendingScrollPage = -1;
	private float mDragScaleFactor = 1.0F;
	/**
	 * Reusable two-element output for cell searches; a negative x or y means no cell was found.
	 * onDrop also reads what the last onDragOver or acceptsDrop left here.
	 */
	int[] targetCell = new int[2];
	/**
	 * Cell under the drag in the current drop layout; any change resets dragMode to 0 through
	 * updateHoverCell.
	 */
	private int hoverCellX = -1;
	private int hoverCellY = -1;
	/**
	 * currentDropLayout is the layout highlighted as the drop target and hotseatDropLayout the one
	 * given setHighlight. targetLayout is the layout that clearDropState fixed for acceptsDrop and
	 * onDrop.
	 */
	CellLayout currentDropLayout = null;
	private CellLayout hotseatDropLayout = null;
	private CellLayout targetLayout = null;
	private int[] tempLocation = new int[2];
	private int[] tempLocation2 = new int[2];
	float[] dragPoint = new float[2];
	private float[] tempPoint1 = new float[2];
	private float[] tempPoint2 = new float[2];
	private float[] tempPoint3 = new float[2];
	private Matrix inverseMatrix = new Matrix();
	private WorkspaceState workspaceState = WorkspaceState.NORMAL;
	/**
	 * While set, page touches are consumed, paging and scroll hooks are skipped, drag-over
	 * handling returns early and setDropScale applies target scales.
	 */
	boolean mIsDragLocked = false;
	/**
	 * Set when setState or shrinkScreens is deferred by a pending layout; onLayout clears it and
	 * posts the deferred work once.
	 */
	private boolean needsPostLayout = false;
	boolean mDropAnimating = false;
	boolean mDragging = false;
	boolean mTouchUnshrink = true;
	/**
	 * Set by tryFlipPage while the drag points at a neighbouring page to flip to, and cleared by
	 * endFlip or clearHotseatHover. While it is set, onDragOver does nothing and clearDropState
	 * targets the destination page. onDrop also skips merging into a new folder.
	 */
	private boolean isHotseatHover = false;
	private final IconShadowPainter drawFilterHelper = new IconShadowPainter();
	Bitmap mDragOutline = null;
	private final Rect drawingRect = new Rect();
	private final int[] dragOffset = new int[2];
	private final Paint mPaint = new Paint();
	private final Matrix cameraMatrix = new Matrix();
	private final Camera camera = new Camera();
	private final float[] cameraPoint = new float[2];
	/**
	 * Hover mode of the current drag, changed only through setDragMode. onDragOver sets 2 when the
	 * hovered folder accepts the item. clearDropState turns 1 into folderHoverActive and 2 into
	 * isIconHovered before the drop reads them.
	 */
	private int dragMode = 0;
	/**
	 * Cell of the last reorder preview, reset to -1 by setDropState. onDragOver schedules a new
	 * reorder preview only when the nearest cell differs from it.
	 */
	int lastDropCellX = -1;
	int lastDropCellY = -1;
	/**
	 * hoverRunnable fires the merge-into-folder hover at once, and dropHoverRunnable runs the
	 * reorder preview after 250 ms. setDropLayout cancels both.
	 */
	private final DelayedTimer hoverRunnable = new DelayedTimer();
	private final DelayedTimer dropHoverRunnable = new DelayedTimer();
	FolderIconScaleAnimator folderMagnetHelper = null;
	private FolderIcon hoveredFolderIcon = null;
	/**
	 * One-shot latches set by clearDropState from dragMode. handleDropOntoItem consumes
	 * folderHoverActive to build a new folder, handleFolderDrop consumes isIconHovered to drop
	 * into an existing one, and onDragEnter clears both.
	 */
	private boolean folderHoverActive = false;
	private boolean isIconHovered = false;
	/**
	 * Finger distance at the first two-finger move, reset to 0 on ACTION_DOWN. A later pinch that
	 * closes by swipeThreshold adds a screen.
	 */
	private float mPinchStartDistance = 0.0F;
	/**
	 * True between shrinkScreens and unshrinkScreens; while it is set, a BOTTOM_VISIBLE shrink
	 * stays BOTTOM_VISIBLE.
	 */
	private boolean isShrinkActive = false;
	boolean isScrollTransformDisabled = false;
	boolean isShrinkPending = false;
	private boolean skipStateUpdate = false;
	boolean screenIndicatorVisible = true;
	boolean wallpaperScrollEnabled = true;
	private final StateAnimatorUpdateListener stateAnimatorCallback = new StateAnimatorUpdateListener(this);
	ScreenIndicatorHelper screenIndicatorHelper = new ScreenIndicatorHelper(this);
	/**
	 * Vertical travel that counts as a swipe or as a pinch step: a sixteenth of the screen height,
	 * e.g. 80 px on a 1280-px screen.
	 */
	private float swipeThreshold;
	private WallpaperManager mWallpaperManager;
	/**
	 * Page scale in non-normal states, read from a percentage resource. For example, 80 gives 0.8
	 * for SPRING_LOADED and 0.7 for SMALL.
	 */
	private float springLoadShrinkScale;
	private int dragMultiplyColor;
	/**
	 * Negated by checkIconSpacing when cells are too short for the icon padding.
	 */
	private int indicatorOffset;
	/**
	 * Index of the home page, kept in step with Launcher.sDefaultScreen and the screen_setting
	 * preferences by setDefaultScreen.
	 */
	private int defaultScreen;
	Launcher launcher;

	/**
	 * Reads sizing resources, publishes the cell grid size to AppComparators and builds the pages.
	 * launcher is assigned before initViews, because initViews inflates through the launcher's
	 * layout inflater.
	 */
	@TargetApi(11)
	public Workspace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		useNativeScroll = false;

		swipeThreshold = DeviceUtils.getScreenHeight(context) / 16;
		initPaging();

		fadeAdjacentScreens = getResources().getBoolean(
				R.bool.config_workspaceFadeAdjacentScreens);
		mWallpaperManager = WallpaperManager.getInstance(context);

		// The grid size comes from the launcher context and goes into AppComparators, which
		// removeScreenAt and reorderScreens later use to size their operation lists.
		int[] cellCount = LayoutUtils.getCellCounts(((Launcher) getContext()));
		AppComparators.setCellCounts(cellCount[0], cellCount[1]);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.Workspace, defStyle, 0);

		Resources resources = context.getResources();

		springLoadShrinkScale = resources
				.getInteger(R.integer.config_workspaceSpringLoadShrinkPercentage) / 100.0f;
		dragMultiplyColor = resources.getColor(R.color.drag_view_multiply_color);
		indicatorOffset = resources
				.getDimensionPixelSize(R.dimen.workspace_indicator_offset);
		defaultScreen = Launcher.sDefaultScreen;

		a.recycle();
		setHapticFeedbackEnabled(false);
		launcher = (Launcher) context;
		initViews();
		if (AnimationSupport.isHoneycombOrLater()) {
			setMotionEventSplittingEnabled(true);
		}
	}

	/**
	 * Drops the current animator set so isSwitchingState reports false afterwards.
	 */
	static void access$2100(Workspace workspace) {
		workspace.animatorSet = null;
	}

	public Workspace(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Only acts while attached to a window; it clears CellLayout's global cache once for each
	 * page.
	 */
	public final void refreshChildren() {
		if (getWindowToken() != null) {
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				getChildAt(i);
				CellLayout.clearGlobalCache();
			}
		}
	}

	/**
	 * mDragging is set here and cleared by onDragFinished, which also ends the hotseat's drag
	 * state when a hotseat exists.
	 */
	@Override
	public final void onDragStart(DragSourceView source, Object info) {
		mDragging = true;
		Launcher.doNothingStatic();
	}

	@Override
	public final void onDragFinished() {
		this.mDragging = false;
		Launcher.doNothingStaticTwo();
		if (launcher.getHotseat() != null) {
			launcher.getHotseat().onDragEnd();
		}
	}

	/**
	 * Sets the start page to the default screen and inflates Launcher.sScreenCount pages. Each
	 * page passes through onViewAdded, which wires its touch listener and regrows the animation
	 * arrays. The display size and icon size measured here feed getHitRect and mSnapDistance.
	 */
	private void initViews() {
		Context context = getContext();
		mCurrentPage = defaultScreen;
		allowsPaging = false;
		Launcher.setCurrentScreen(mCurrentPage);

		LauncherApplication application = (LauncherApplication) context
				.getApplicationContext();
		iconCache = application.getIconCache();

		mPaint.setAntiAlias(true);
		setWillNotDraw(false);

		LayoutInflater layoutInflater = launcher.getLayoutInflater();
		for (int i = 0; i < Launcher.sScreenCount; i++) {
			layoutInflater.inflate(R.layout.workspace_screen, this, true);
		}

		setChildrenDrawnWithCacheEnabled(true);

		try {
			mCustomizeBackground = getResources().getDrawable(
					R.drawable.apps_customize_bg);
		} catch (Resources.NotFoundException e) {
			// The background is optional.
		}

		// Listeners handed to animatorSet at the end of setState, unshrinkScreens and
		// shrinkScreens.
		shrinkAnimatorListener = new StateChangeCallback(this);
		unshrinkListener = new UnshrinkAnimatorCallback(this);
		shrinkAnimatorListener2 = new ShrinkAnimatorCallback(this);
		flingThreshold = 600;

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		this.screenWidth = metrics.widthPixels;
		this.screenHeight = metrics.heightPixels;

		iconSize = getResources().getDimensionPixelSize(R.dimen.app_icon_size);
		mSnapDistance = 0.5f * iconSize;

		statusBarHeight = getResources()
				.getDimensionPixelSize(R.dimen.status_bar_height);
	}

	/**
	 * Posts ScheduleRefreshRunnable half a second later; shrinkScreens calls this after each
	 * shrink.
	 */
	public final void scheduleRefresh() {
		postDelayed(new ScheduleRefreshRunnable(this), 500L);
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (!(child instanceof CellLayout)) {
			throw new IllegalArgumentException(
					"A Workspace can only have CellLayout children.");
		}

		ensureAnimationArrays(true);
		CellLayout page = (CellLayout) child;
		page.setOnCellTouchListener((View.OnTouchListener) this);
		page.setClickable(true);
		page.refreshCells();

		if (!Launcher.isAddingItems && getChildCount() > 1) {
			CellLayout.hasMultiplePages = true;
		}
	}

	/**
	 * Scans the drag layer's children and returns the first Folder whose info has isAnimating set,
	 * or null when none does. Focus, scroll and effect handling defer to that folder.
	 */
	public final Folder getOpenFolder() {
		DragLayer dragLayer = launcher.getDragLayer();
		int count = dragLayer.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = dragLayer.getChildAt(i);
			if (child instanceof Folder) {
				Folder folder = (Folder) child;
				if (folder.getFolderInfo().isAnimating) {
					return folder;
				}
			}
		}
		return null;
	}

	/**
	 * Finds the stored effect setting in the effects array. A match at index 0 picks a random
	 * effect offset, and a match at index i > 0 uses i, so a setting equal to entry 3 gives
	 * effectIndex 3. With no match effectIndex keeps its value. The method then syncs wallpaper
	 * scrolling with the preference and restores hidden views in an open folder.
	 */
	public final void applyScreenEffect() {
		String[] effects = getResources()
				.getStringArray(R.array.effects_settings_value);
		String effectsSettings = AppPreferences.getInstance().getEffectsSettings(
				PageTransformer.selectByIndex(effects));
		pageTransformer.randomBound = effects.length;
		for (int i = 0; i < effects.length; i++) {
			if (effectsSettings.equals(effects[i])) {
				if (i == 0) {
					effectIndex = pageTransformer.randomPageOffset();
				} else {
					effectIndex = i;
				}
				pageTransformer.setPageIndex(i);
			}
		}
		boolean wallpaperScroll = AppPreferences.getInstance()
				.isWallpaperScrollEnabled();
		if (wallpaperScrollEnabled != wallpaperScroll) {
			wallpaperScrollEnabled = wallpaperScroll;
			updateWallpaperOffset();
		}

		Folder folder = getOpenFolder();
		if (folder != null) {
			folder.restoreHiddenView(true);
		}
	}

	/**
	 * True whenever the paging base class is in a non-rest touch state.
	 */
	final boolean hasPendingScroll() {
		return touchState != 0;
	}

	final void addItemToLayout(View child, long container, int screen,
			int cellX, int cellY, int spanX, int spanY) {
		addItemToLayout(child, container, screen, cellX, cellY, spanX, spanY,
				false);
	}

	/**
	 * Places a view in the hotseat (container -101) or on page screen (any other container). For
	 * container -100 an out-of-range screen is logged and the view is dropped. Hotseat items take
	 * their screen index from mirrorIndex(cellX, cellY).
	 */
	final void addItemToLayout(View child, long container, int screen,
			int cellX, int cellY, int spanX, int spanY, boolean insert) {
		if (container == -100L
				&& (screen < 0 || screen >= getChildCount())) {
			Log.e("Launcher.Workspace", "The screen must be >= 0 and < "
					+ getChildCount() + " (was " + screen + "); skipping child");
		} else {
			CellLayout layout;
			if (container == -101L) {
				layout = launcher.getHotseat().getLayout();
				child.setOnKeyListener(null);
				screen = launcher.getHotseat().mirrorIndex(cellX, cellY);
			} else {
				if (child instanceof FolderIcon) {
					((FolderIcon) child).setHighlighted(true);
				}
				layout = (CellLayout) getChildAt(screen);
			}

			if (layout != null) {
				CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child
						.getLayoutParams();
				// Existing params are reused unless they are HotseatLayoutParams and the target is
				// not the hotseat, in which case fresh params replace them. Both spans negative
				// marks the params as not yet assigned a cell.
				if (lp != null
						&& (container == -101L || !(lp instanceof HotseatLayoutParams))) {
					lp.cellX = cellX;
					lp.cellY = cellY;
					lp.spanX = spanX;
					lp.spanY = spanY;
				} else {
					lp = new CellLayout.LayoutParams(cellX, cellY, spanX, spanY);
				}

				if (spanX < 0 && spanY < 0) {
					lp.isAssigned = false;
				}
				// A widget gets the indicator callback before insertion. If addItemView fails the
				// callback is removed again. On success a widget on the current page enters edit
				// mode and any other leaves it.
				if (child instanceof CmaWidgetHostView) {
					CmaWidgetHostView widget = (CmaWidgetHostView) child;
					if (widget.isInitialized()) {
						widget.setCallback(screenIndicatorHelper);
					}
				}
				// insert puts the view first in the layout's child order (index 0); otherwise it
				// is appended (-1).
				int insertIndex = insert ? 0 : -1;
				if (!layout.addItemView(child, insertIndex, AppComparators.createItemId(
						container, screen, cellX, cellY), lp,
						!(child instanceof Folder))) {
					Log.w("Launcher.Workspace",
							"Failed to add to item at ("
									+ lp.cellX + ","
									+ lp.cellY
									+ ") to CellLayout");
					if (child instanceof CmaWidgetHostView) {
						((CmaWidgetHostView) child).setCallback(null);
					}
				} else if (child instanceof CmaWidgetHostView) {
					CmaWidgetHostView widget = (CmaWidgetHostView) child;
					if (widget.isInitialized()) {
						if (mCurrentPage == widget.getScreenIndex()) {
							widget.getScreenIndex();
							widget.enterEditMode();
						} else {
							widget.getScreenIndex();
							widget.exitEditMode();
						}
					}
				}

				// Every non-Folder item gets the shared long-press listener, and drop-target items
				// register with dragController; unbind later removes them through
				// notifyDropTargets.
				if (!(child instanceof Folder)) {
					child.setHapticFeedbackEnabled(false);
					child.setOnLongClickListener(longPressListener);
				}
				if (child instanceof DropTarget) {
					dragController.addDropTarget((DropTarget) child);
				}
			}
		}
	}

	/**
	 * Reports the fling as unhandled whatever the page state is.
	 */
	@Override
	protected final boolean onFlingLeft(float velocity) {
		int next;
		if (nextPage == -1) {
			next = mCurrentPage;
		} else {
			next = nextPage;
		}
		return false;
	}

	@Override
	protected final boolean onFlingRight(float velocity) {
		int next;
		if (nextPage == -1) {
			next = mCurrentPage;
		} else {
			next = nextPage;
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent motionEvent) {
		return isSmallMode() || this.mIsDragLocked;
	}

	public final boolean isDragInProgress() {
		return this.mIsDragLocked;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		launcher.setPrivacyVisible(visibility);
	}

	@Override
	public boolean dispatchUnhandledMove(View focused, int direction) {
		return (!isSmallMode() && !this.mIsDragLocked)
				&& super.dispatchUnhandledMove(focused, direction);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (launcher.isAllAppsOrScreenNumShown() || !isShown()) {
			return true;
		}

		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (launcher.isAllAppsOrScreenNumShown()) {
			return true;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			// -1 keeps the spread gesture off until ACTION_POINTER_DOWN records a real distance.
			mPinchDistance = -1;
			mPinchStartDistance = 0;
			ev.getPointerId(0);
			touchDownX = ev.getX();
			touchDownY = ev.getY();
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			if (touchState == 0) {
				CellLayout cl = (CellLayout) getChildAt(mCurrentPage);
				if (cl != null && !cl.isCellsEnabled()) {
					int[] screenLoc = this.tempLocation;
					getLocationOnScreen(screenLoc);
					int pointerIndex = ev.getActionIndex();
					screenLoc[0] += (int) ev.getX(pointerIndex);
					screenLoc[1] = (int) ev.getY(pointerIndex) + screenLoc[1];
				}
			}
			// Only a single pointer with id 0 counts. A downward travel of at least swipeThreshold
			// expands the status bar, and an upward one of that size opens the menu. With a
			// threshold of 80, a 120-px drop expands the bar and a 90-px rise opens the menu.
			// Nothing happens while items are being added.
			if (launcher != null && ev.getPointerCount() == 1
					&& ev.getPointerId(0) == 0) {
				float deltaY = ev.getY() - touchDownY;
				if (!Launcher.isAddingItems) {
					if (deltaY >= swipeThreshold) {
						StatisticsEvent.STAT_7002.increment();
						launcher.expandStatusBar();
						MobclickAgent.onEvent(mContext, "gesture_open_status_bar");
					} else if (deltaY <= -swipeThreshold) {
						StatisticsEvent.STAT_7001.increment();
						launcher.openMenu();
						MobclickAgent.onEvent(mContext, "gesture_open_menu");
						menuGestureArmed = false;
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Spreading two fingers more than 100 px past the distance at ACTION_POINTER_DOWN
			// starts the privacy transition, if no drag runs and the launcher accepts it.
			if (ev.getPointerCount() == 2 && !Launcher.isAddingItems) {
				float x = ev.getX(0) - ev.getX(1);
				float y = ev.getY(0) - ev.getY(1);
				float dist = (float) Math.sqrt(x * x + y * y);
				if (mPinchDistance > 0
						&& (dist - mPinchDistance) > 100
						&& !dragController.isDragging()
						&& launcher.startPrivacyTransition(false)) {
					MobclickAgent.onEvent(mContext,
							"gesture_desktop_open_privacy");
					return true;
				}
				// The first two-finger move only records the pinch start distance, and later moves
				// compare against it. A start of 400 px and a current 310 px with threshold 80 is
				// a change of -90, so a screen is added at the end.
				if (mPinchStartDistance == 0) {
					mPinchStartDistance = dist;
					break;
				}
				if ((dist - mPinchStartDistance) <= -swipeThreshold) {
					StatisticsEvent.STAT_7003.increment();
					MobclickAgent.onEvent(mContext,
							"gesture_open_screen_edit");
					launcher.addScreenAtEnd();
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN: {
			// Distance between the first two pointers when the second lands; it is the baseline
			// for the spread test.
			float x = ev.getX(0) - ev.getX(1);
			float y = ev.getY(0) - ev.getY(1);
			mPinchDistance = (float) Math.sqrt(x * x + y * y);
			break;
		}
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Moves the screen indicator halfway toward the bottom of the shrunk pages. y is the page
	 * height less half the shrink margin and less |shrinkY|: a 1000-px page at 0.85 with shrinkY
	 * 100 gives 825. An indicator top at 900 then gives t = 37.5, animated to translationY -37.5
	 * over 200 ms. Older platforms use bottom padding instead.
	 */
	private void positionScreenIndicator(float shrinkY) {
		float y = getChildAt(0).getHeight()
				- getChildAt(0).getHeight() * (1 - shrinkScale) / 2 - Math.abs(shrinkY);
		int[] loc = new int[2];
		launcher.getDragLayer().getLocationInDragLayer(screenIndicator, loc);
		float t = -(y - loc[1]) / 2;
		if (AnimationSupport.isHoneycombOrLater()) {
			ObjectAnimator2 oa = ObjectAnimator2.create(screenIndicator,
					"translationY", new float[] { -t });
			oa.setDuration(200L);
			oa.addListener(new ScreenIndicatorShowListener(this));
			oa.setInterpolator(new LinearInterpolator());
			oa.start();
		} else {
			screenIndicator.setPadding(0, 0, 0, (int) t);
			screenIndicator.clearAnimation();
		}
	}

	/**
	 * Animates the indicator back to translationY 0 on Honeycomb and later. Older platforms run a
	 * fade whose listener receives the current bottom padding.
	 */
	public final void hideScreenIndicator() {
		if (AnimationSupport.isHoneycombOrLater()) {
			ObjectAnimator2 oa = ObjectAnimator2.create(screenIndicator,
					"translationY", new float[] { 0.0f });
			oa.setDuration(200L);
			oa.setInterpolator(new LinearInterpolator());
			oa.addListener(new ScreenIndicatorHideListener(this));
			oa.start();
		} else {
			FadeAnimator alphaAnimation2 = FadeAnimator.create(1.0f, 0.0f);
			int padding = screenIndicator.getPaddingBottom();

			alphaAnimation2
					.addListener(new ScreenIndicatorFadeListener(this, padding));
			alphaAnimation2.setDuration(200L);
			alphaAnimation2.start();
		}
	}

	@Override
	protected final void handleTouchMove(MotionEvent ev) {
		if (!isSmallMode() && !this.mIsDragLocked) {
			float deltaX = Math.abs(ev.getX() - touchDownX);
			float deltaY = Math.abs(ev.getY() - touchDownY);

			if (Float.compare(deltaX, 0f) != 0) {
				float slope = (float) Math.atan(deltaY / deltaX);

				if (deltaX > touchSlop || deltaY > touchSlop) {
					cancelPageLongPress();
				}

				// Ignore moves steeper than 60 degrees; resist those between 30 and 60 degrees.
				if (!(slope > 1.0471976F)) {
					// The resistance factor rises from 1 at 30 degrees to 5 at 60. At 45 degrees
					// it is sqrt(0.5) * 4 + 1, about 3.83.
					if (slope > 0.5235988F) {
						super.handleTouchMove(ev, (float) Math.sqrt((slope - 0.5235988F) / 0.5235988F) * 4.0F + 1.0F);
					} else {
						super.handleTouchMove(ev);
					}
				}
			}
		}
	}

	@Override
	protected final void onPageBeginMoving() {
		super.onPageBeginMoving();
		this.lastPageIndex = this.mCurrentPage;

		if (!AnimationSupport.isHoneycombOrLater()) {
			int screenCount = getChildCount();
			for (int i = 0; i < screenCount; i++) {
				CellLayout layout = (CellLayout) getChildAt(i);
				layout.setChildrenDrawnWithCacheEnabled(true);
				layout.setChildrenDrawingCacheEnabled(true);
			}
		}
	}

	@Override
	protected final void onPageEndMoving() {
		super.onPageEndMoving();

		dragController.resetScrollState();
		this.mPendingScrollOffset = 0;
		this.mPendingScrollPage = -1;

		if (this.pendingRunnable != null) {
			this.pendingRunnable.run();
			pendingRunnable = null;
		}

		if (this.screenIndicatorHelper != null) {
			getPageAt(mCurrentPage);
			screenIndicatorHelper.setPage(mCurrentPage);
		}

		if (!AnimationSupport.isHoneycombOrLater()) {
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				CellLayout layer = (CellLayout) getChildAt(i);
				layer.setChildrenDrawnWithCacheEnabled(false);
				if (!AnimationSupport.isHoneycombOrLater()
						|| !Launcher.isLowMemoryDevice()) {
					layer.setChildrenDrawingCacheEnabled(false);
				}
			}
		}
	}

	@Override
	protected final void onPageChanged(int newPage, int previousPage,
			int oldPageCount) {
		super.onPageChanged(newPage, previousPage, oldPageCount);
		this.screenIndicator.setCurrentPage(newPage);
		if (lastPageIndex != mCurrentPage && pageTransformer.getPageIndex() == 0) {
			effectIndex = pageTransformer.randomPageOffset();
		}
		Launcher.setCurrentScreen(newPage);
	}

	public final void goToPage(int pageIndex) {
		snapToPage(pageIndex);
	}

	/**
	 * Jumps without animation and moves the indicator with it.
	 */
	public final void setPageImmediate(int page) {
		setCurrentPage(page);
		screenIndicator.setCurrentPage(page);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		updateWallpaperOffset();
	}

	/**
	 * Maps the scroll position to a 0..1 wallpaper offset. The range ends at the last real page,
	 * so with an add screen and 5 children it spans pages 0 to 3, and scrollX is clamped to
	 * 0..maxScrollX. A scroll of 1500 over a 3000 range gives 0.5. With wallpaper scrolling off
	 * the offset stays at 0.5. A zero range with positive scroll yields infinity, which is
	 * skipped, and other failures are logged.
	 */
	private void updateWallpaperOffset() {
		if (this.mWallpaperManager != null) {
			int childOffsetIndex;
			int childCount = getChildCount() - 1;
			if (this.hasAddScreen && getChildCount() >= 2) {
				childOffsetIndex = getChildCount() - 2;
			} else {
				childOffsetIndex = childCount;
			}
			int scrollRange = getChildOffset(childOffsetIndex)
					- getChildOffset(0);
			float scrollX = Math.max(0, Math.min(mScrollX, maxScrollX));
			float t;
			if (wallpaperScrollEnabled) {
				t = scrollX / scrollRange;
			} else {
				t = 0.5f;
			}
			if (!Float.isInfinite(t)) {
				try {
					launcher.getWallpaperView().setProgress(
							Math.min(1.0f, t));
					this.mWallpaperManager.setWallpaperOffsets(
							this.mWindowToken, Math.min(1.0f, t), 0f);
				} catch (Exception expected) {
					Log.e("Launcher.Workspace",
							"Error updating wallpaper offset: " + expected);
				}
			}
		}
	}

	/**
	 * Named to match the childrenOutlineAlpha property animated in clearDropState; it pushes the
	 * alpha into every page's background.
	 */
	public void setChildrenOutlineAlpha(float alpha) {
		this.childrenOutlineAlphaValue = alpha;

		for (int i = 0; i < getChildCount(); i++) {
			CellLayout cl = (CellLayout) getChildAt(i);
			cl.setBackgroundAlpha(alpha);
		}
	}

	public float getChildrenOutlineAlpha() {
		return this.childrenOutlineAlphaValue;
	}

	/**
	 * Only acts when the customize background exists. It cancels earlier fades first so two
	 * animators never drive the alpha at once, then fades over 350 ms or sets the value at once;
	 * an equal alpha does nothing.
	 */
	private void setBackgroundFade(float toAlpha, boolean animated) {
		if (this.mCustomizeBackground != null) {
			if (this.mPendingAnimator != null) {
				mPendingAnimator.cancel();
				mPendingAnimator = null;
			}
			if (mBgAnimator != null) {
				mBgAnimator.cancel();
				mBgAnimator = null;
			}

			float currentAlpha = getBackgroundAlpha();
			if (toAlpha != currentAlpha) {
				if (animated) {
					mBgAnimator = FadeAnimator.create(currentAlpha,
							toAlpha);
					mBgAnimator
							.addUpdateListener(new BackgroundFadeListener(this));
					mBgAnimator.setInterpolator(new DecelerateInterpolator(
							1.5f));
					mBgAnimator.setDuration(350L);
					mBgAnimator.start();
				} else {
					setBackgroundAlpha(toAlpha);
				}
			}
		}
	}

	/**
	 * Invalidates only on change; onDraw turns 0..1 into 0..255, so 0.5 draws at 127.
	 */
	public void setBackgroundAlpha(float alpha) {
		if (alpha != mBackgroundAlpha) {
			mBackgroundAlpha = alpha;
			invalidate();
		}
	}

	public float getBackgroundAlpha() {
		return mBackgroundAlpha;
	}

	@Override
	protected final void onScreenScrolled(int scrollX) {
		super.onScreenScrolled(scrollX);
		if (!isScrollTransformDisabled) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getPageAt(i);
				if (child != null) {
					float currentTransformProgress = getScrollProgress(
							scrollX, child, i);

					if (AnimationSupport.supportsCameraLocation()) {
						child.setCameraDistance(cameraDensity * 7000.0F);
					}

					if (i == 0 && currentTransformProgress < 0f) {
						ViewHelper.setRotationY(child, currentTransformProgress
								* -transitionMaxRotation);
					} else if (i == getChildCount() - 1
							&& currentTransformProgress > 0f) {
						ViewHelper.setRotationY(child, currentTransformProgress
								* -transitionMaxRotation);
					}
				}
			}
		}
	}

	@Override
	protected final void updateScrollFraction(float scrollFraction) {
		applyOverScroll(scrollFraction);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.mWindowToken = getWindowToken();

		dragController.setWindowToken(this.mWindowToken);
	}

	@Override
	protected void onDetachedFromWindow() {
		this.mWindowToken = null;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (this.isLayoutPending
				&& mCurrentPage >= 0
				&& mCurrentPage < getChildCount()) {
			updateWallpaperOffset();
		}

		super.onLayout(changed, l, t, r, b);

		if (this.needsPostLayout) {
			this.needsPostLayout = false;
			post(new PendingLayoutRunnable(this));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (this.mCustomizeBackground != null && this.mBackgroundAlpha > 0f
				&& drawBackground) {
			int alpha = (int) (this.mBackgroundAlpha * 255);
			this.mCustomizeBackground.setAlpha(alpha);
			this.mCustomizeBackground.setBounds(this.mScrollX, 0, this.mScrollX
					+ getMeasuredWidth(), getMeasuredHeight());
			this.mCustomizeBackground.draw(canvas);
		}

		super.onDraw(canvas);
	}

	/**
	 * When page cells would be shorter than the icon drawable padding, flips the indicator and
	 * resets each page's hover. Each qualifying call negates indicatorOffset again.
	 */
	public final void checkIconSpacing(int layoutHeight) {
		if (getChildCount() > 0
				&& ((CellLayout) getPageAt(0)).getCellHeight(layoutHeight - (mPaddingBottom + mPaddingTop))
						< getResources().getDimensionPixelSize(R.dimen.app_icon_drawable_padding)) {
			isIndicatorFlipped = true;

			indicatorOffset = -indicatorOffset;

			for (int i = 0; i < getChildCount(); i++) {
				((CellLayout) getPageAt(i)).resetCellHover();
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (effectIndex == 1) {
			for (int i = 0; i < getChildCount(); i++) {
				View layout = getChildAt(i);
				pageTransformer.resetPage(layout);
			}
			super.dispatchDraw(canvas);
			return;
		}

		long drawingTime = getDrawingTime();
		for (int n = getChildCount() - 1; n >= 0; n--) {
			Matrix m = pageTransformer.computeTransform(effectIndex, n);
			if (m != null) {
				canvas.save();
				canvas.concat(m);
				drawChild(canvas, getPageAt(n), drawingTime);
				canvas.restore();
			}
		}
	}

	@Override
	protected boolean onRequestFocusInDescendants(int direction,
			Rect previouslyFocusedRect) {
		boolean result = false;
		if (!launcher.isAppsCustomizeVisible()) {
			Folder openFolder = getOpenFolder();
			if (openFolder != null) {
				result = openFolder
						.requestFocus(direction, previouslyFocusedRect);
			} else {
				result = super.onRequestFocusInDescendants(direction,
						previouslyFocusedRect);
			}
		}
		return result;
	}

	@Override
	public int getDescendantFocusability() {
		if (isSmallMode()) {
			return FOCUS_BLOCK_DESCENDANTS;
		} else {
			return super.getDescendantFocusability();
		}
	}

	@Override
	public void addFocusables(ArrayList<View> views, int direction,
			int focusableMode) {
		if (!launcher.isAppsCustomizeVisible()) {
			Folder openFolder = getOpenFolder();
			if (openFolder != null) {
				openFolder.addFocusables(views, direction);
			} else {
				super.addFocusables(views, direction, focusableMode);
			}
		}
	}

	private boolean isSmallMode() {
		return this.workspaceState == WorkspaceState.SMALL;
	}

	public final boolean isShrunkToTop() {
		return this.shrinkState == ShrinkState.TOP;
	}

	/**
	 * True while a state, shrink or unshrink transition of the pages is running.
	 */
	public final boolean isSwitchingState() {
		return this.animatorSet != null && this.animatorSet.isRunning();
	}

	static void access$3700() {
	}

	public final void setDragOutlineView(View dragView) {
		mDragOutline = createViewBitmap(dragView, new Canvas(),
				IconShadowPainter.outlinePadding);
	}

	public final Bitmap getDragOutline() {
		return mDragOutline;
	}

	public final void clearDragLayer() {
		launcher.getDragLayer().clearAnimatedView();
	}

	static void access$3800(Workspace workspace) {
		workspace.ensureAnimationArrays(true);
	}

	/**
	 * Without force the arrays are allocated only once and keep their size. Any caller that has
	 * changed the child count must therefore pass true, as onViewAdded and removeScreenAt do.
	 */
	void ensureAnimationArrays(boolean force) {
		int childCount = getChildCount();
		if (force || startScaleX == null) {
			startScaleX = new float[childCount];
			startScaleY = new float[childCount];
			startTranslationX = new float[childCount];
			startTranslationY = new float[childCount];
			startBackgroundAlpha = new float[childCount];
			startCellProgress = new float[childCount];
			startAlpha = new float[childCount];
			targetScaleX = new float[childCount];
			targetScaleY = new float[childCount];
			targetBackgroundAlpha = new float[childCount];
			targetCellScale = new float[childCount];
			targetAlpha = new float[childCount];
		}
	}

	final void setState(WorkspaceState state, boolean isAnimated) {
		setState(state, isAnimated, 0);
	}

	/**
	 * Moves pages to NORMAL, SPRING_LOADED or SMALL; asking for the current state does nothing.
	 * During a pending layout the state is stored and applied after layout. Otherwise any running
	 * animation is cancelled and each page gets start and target scale, background alpha, cell
	 * scale and alpha. These are applied at once or animated by two 0..1 animators over the
	 * unshrink time.
	 */
	final void setState(WorkspaceState newState, boolean animated, int delay) {
		if (workspaceState != newState) {
			if (isLayoutPending) {
				this.needsPostLayout = true;
				pendingState = newState;
			} else {
				if (animatorSet != null) {
					animatorSet.cancel();
				}
				animatorSet = new AnimatorSetWrapper();

				WorkspaceState oldState = workspaceState;
				boolean wasNormal = oldState == WorkspaceState.NORMAL;
				boolean wasSmall = oldState == WorkspaceState.SMALL;
				workspaceState = newState;

				boolean isNormal = newState == WorkspaceState.NORMAL;
				boolean isSpringLoaded = newState == WorkspaceState.SPRING_LOADED;
				boolean isSmall = newState == WorkspaceState.SMALL;

				// NORMAL keeps scale 1. Other states use springLoadShrinkScale, 0.1 less for
				// SMALL, so 0.8 gives 0.8 and 0.7. Only SPRING_LOADED shows the page backgrounds.
				float finalScale = 1.0f;
				float finalBackgroundAlpha = isSpringLoaded ? 1.0f : 0.0f;
				if (newState != WorkspaceState.NORMAL) {
					finalScale = springLoadShrinkScale - (isSmall ? 0.1f : 0.0f);
				}

				ensureAnimationArrays(false);

				int duration = getResources()
						.getInteger(R.integer.config_workspaceUnshrinkTime);
				for (int i = 0; i < getChildCount(); i++) {
					CellLayout cl = (CellLayout) getChildAt(i);
					if (cl != null) {
						float initialAlpha = ViewHelper.getAlpha(cl);
						float finalCellScale = 1.0f;
						float finalAlpha;
						// With adjacent fading on, pages other than the current one go
						// transparent, except when spring-loaded.
						if (fadeAdjacentScreens && !isSpringLoaded && i != mCurrentPage) {
							finalAlpha = 0.0f;
						} else {
							finalAlpha = 1.0f;
						}

						// Between SMALL and NORMAL, off-screen pages stay hidden through an
						// animated change. The current page, or every page when not animated, ends
						// opaque with cell scale 0.
						if (wasSmall && isNormal || wasNormal && isSmall) {
							if (i != mCurrentPage && animated) {
								initialAlpha = 0.0f;
								finalAlpha = 0.0f;
							} else {
								finalAlpha = 1.0f;
								finalCellScale = 0.0f;
							}
						}

						startAlpha[i] = initialAlpha;
						targetAlpha[i] = finalAlpha;

						if (animated) {
							startScaleX[i] = ViewHelper.getScaleX(cl);
							startScaleY[i] = ViewHelper.getScaleY(cl);
							startTranslationX[i] = ViewHelper.getTranslationX(cl);
							startTranslationY[i] = ViewHelper.getTranslationY(cl);
							startBackgroundAlpha[i] = cl.getBackgroundAlpha();
							startCellProgress[i] = cl.getCellScale();

							targetScaleX[i] = finalScale;
							targetScaleY[i] = finalScale;
							targetBackgroundAlpha[i] = finalBackgroundAlpha;
							targetCellScale[i] = finalCellScale;
						} else {
							ViewHelper.setScaleX(cl, finalScale);
							ViewHelper.setScaleY(cl, finalScale);
							cl.setBackgroundAlpha(finalBackgroundAlpha);
							cl.setCellScale(finalCellScale);
							ViewHelper.setAlpha(cl, finalAlpha);

							// Without animation the end listener is invoked directly, once for
							// each page.
							shrinkAnimatorListener.onEnd(null);
						}
					}
				}

				if (animated) {
					FadeAnimator alphaAnim = FadeAnimator.create(0.0f, 1.0f)
							.setDuration(duration);
					alphaAnim.addUpdateListener(this.stateAnimatorCallback);
					alphaAnim.addUpdateListener(new StateFadeOutListener(this));

					FadeAnimator alphaAnim2 = FadeAnimator.create(0.0f, 1.0f)
							.setDuration(duration);
					alphaAnim2.setInterpolator(new DecelerateInterpolator(2.0F));
					alphaAnim2.addUpdateListener(new StateFadeInListener(this));

					animatorSet.playTogether2(alphaAnim, alphaAnim2);
					animatorSet.setStartDelay(delay);
					animatorSet.addListener(shrinkAnimatorListener);
					animatorSet.start();
				}
				// Spring-loaded shows the customize background at once, at the configured percent;
				// every other state fades it out over 350 ms.
				if (isSpringLoaded) {
					setBackgroundFade(getResources()
							.getInteger(R.integer.config_appsCustomizeSpringLoadedBgAlpha) / 100.0f, false);
					return;
				}
				setBackgroundFade(0.0f, true);
			}
		}
	}

	/**
	 * Renders source into canvas offset by half of padding, which leaves room for the outline
	 * shadow. LauncherItems draw whole, clipped to their drawing rect, and for TextViews only the
	 * top compound drawable is drawn. Other views are clipped to cut off the label under the icon,
	 * and a highlighted FolderIcon is drawn unhighlighted and then restored.
	 */
	private void drawViewToCanvas(View source, Canvas canvas, int padding) {
		Rect textVisRect = drawingRect;
		source.getDrawingRect(textVisRect);

		if (source instanceof LauncherItem) {
			canvas.translate(-source.getScrollX() + padding / 2, -source.getScrollY() + padding / 2);
			canvas.clipRect(textVisRect, Region.Op.REPLACE);
			source.draw(canvas);
		} else if (source instanceof TextView) {
			Drawable d = ((TextView) source).getCompoundDrawables()[1];
			textVisRect.set(0, 0, d.getIntrinsicWidth() + padding, d.getIntrinsicHeight() + padding);
			canvas.translate(padding / 2, padding / 2);
			d.draw(canvas);
		} else {
			boolean restoreHighlight;
			if (source instanceof FolderIcon) {
				if (((FolderIcon) source).isHighlighted()) {
					((FolderIcon) source).setHighlighted(false);
					restoreHighlight = true;
				} else {
					restoreHighlight = false;
				}
			} else if (source instanceof BubbleTextView) {
				BubbleTextView textView = (BubbleTextView) source;
				// The clip bottom is the top of the first text line plus the extended top padding
				// less 3 px, so only the icon area is captured.
				int top = textView.getExtendedPaddingTop() - 3;
				textVisRect.bottom = textView.getLayout().getLineTop(0) + top;
				restoreHighlight = false;
			} else {
				if (source instanceof TextView) {
					TextView textView = (TextView) source;
					int top = textView.getExtendedPaddingTop() - textView.getCompoundDrawablePadding();
					textVisRect.bottom = textView.getLayout().getLineTop(0) + top;
				}
				restoreHighlight = false;
			}
			canvas.translate(-source.getScrollX() + padding / 2, -source.getScrollY() + padding / 2);
			canvas.clipRect(textVisRect, Region.Op.REPLACE);
			source.draw(canvas);

			if (restoreHighlight) {
				((FolderIcon) source).setHighlighted(true);
			}
		}
	}

	/**
	 * Allocates a bitmap padding px larger in each axis, so a 96x96 view with padding 8 gives
	 * 104x104. It draws a widget host's first child rather than the host. The canvas is then
	 * pointed away from b, so b can be kept after the canvas is dropped.
	 */
	private Bitmap createViewBitmap(View v, Canvas canvas, int padding) {
		Bitmap b = Bitmap.createBitmap(v.getWidth() + padding, v.getHeight() + padding, Bitmap.Config.ARGB_8888);
		canvas.setBitmap(b);

		drawViewToCanvas(v instanceof CmaWidgetHostView ? ((CmaWidgetHostView) v).getChildAt(0) : v,
				canvas, padding);
		if (AnimationSupport.isHoneycombOrLater()) {
			canvas.setBitmap(null);
		} else {
			canvas.setBitmap(IconUtils.getTempBitmap());
		}
		return b;
	}

	/**
	 * Starts a drag for an item on a page or the hotseat. Nothing happens while the privacy view
	 * is open, or when the view isn't in touch mode or has no tag. The view is hidden and its
	 * cells freed so the drop search can reuse them; its parent's parent is the owning CellLayout.
	 * The outline is built before startDragView because onDragOver draws it as the drop preview.
	 */
	final void startDragFromCell(Cell cellInfo) {
		if (launcher.isPrivacyOpen()) {
			return;
		}
		View child = cellInfo.view;
		if (child.isInTouchMode() && child.getTag() != null) {
			dragInfo = cellInfo;
			child.setVisibility(View.GONE);
			CellLayout layout = (CellLayout) child.getParent().getParent();
			layout.markCellsAsUnoccupiedForView(child);
			child.clearFocus();
			child.setPressed(false);

			if (layout instanceof CustomHotseat) {
				launcher.getHotseat().onItemDragEnter(child);
			}

			mDragOutline = createViewBitmap(child, new Canvas(),
					IconShadowPainter.outlinePadding);

			startDragView(child, this, isShrunkToTop());
		}
	}

	/**
	 * Builds the drag bitmap and hands it to dragController. Shrink-to-top drags are scaled, so a
	 * 96-px drawable with padding 8 at 0.85 becomes round(104 * 0.85) = 88 px. The shadow and
	 * multiply tint are skipped while DeviceUtils.busy is set.
	 */
	public final void startDragView(View v, DragSourceView dragSourceView,
			boolean scaleIfShrunk) {
		Resources res = getResources();
		int padding = IconShadowPainter.outlinePadding;

		Canvas canvas = new Canvas();
		float scale;
		if (scaleIfShrunk && isShrunkToTop()) {
			scale = Workspace.shrinkScale;
		} else {
			scale = 1.0f;
		}

		int color = getResources().getColor(android.R.color.white);
		Bitmap bmp;
		if (v instanceof TextView) {
			Drawable d = ((TextView) v).getCompoundDrawables()[1];
			bmp = Bitmap.createBitmap(Math.round((d.getIntrinsicWidth() + padding) * scale),
					Math.round((d.getIntrinsicHeight() + padding) * scale), Bitmap.Config.ARGB_8888);
		} else {
			bmp = Bitmap.createBitmap(Math.round((v.getWidth() + padding) * scale),
					Math.round((v.getHeight() + padding) * scale), Bitmap.Config.ARGB_8888);
		}

		canvas.setBitmap(bmp);
		canvas.save();
		canvas.scale(scale, scale);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
		drawViewToCanvas(v, canvas, padding);
		canvas.restore();

		if (!DeviceUtils.busy) {
			drawFilterHelper.drawShadow(bmp, canvas, color);
			canvas.drawColor(dragMultiplyColor, PorterDuff.Mode.MULTIPLY);
		}

		if (AnimationSupport.isHoneycombOrLater()) {
			canvas.setBitmap(null);
		} else {
			canvas.setBitmap(IconUtils.getTempBitmap());
		}

		int dragviewW = bmp.getWidth();

		dragOffset[0] = 0;
		dragOffset[1] = 0;
		// sc is the view's scale in drag-layer coordinates. The bitmap is centred on the view
		// horizontally, so a 100-px view at sc 1 with a 108-px bitmap starts 4 px left of it. The
		// owning page's translationY is added because shrunk pages are shifted down.
		float sc = launcher.getDragLayer().getDescendantCoordRelativeToSelf(v,
				dragOffset);

		int dragLayerX = (Math.round(v.getWidth() * sc) - dragviewW) / 2 + dragOffset[0];
		int dragLayerY = Math.round(dragOffset[1] - padding * sc / 2.0f);
		dragLayerY = (int) (ViewHelper.getTranslationY((View) v.getParent().getParent()) + dragLayerY);

		Point offset = null;
		Rect bound = null;

		// For icon views, offset and bound tell the drag controller where the icon sits inside the
		// bitmap, as a scaled icon-size square centred horizontally below the top padding. Folder
		// icons bound the preview area instead.
		if (v instanceof BubbleTextView || v instanceof PagedViewIcon) {
			int scaledIconSize = Math.round(res.getDimensionPixelSize(R.dimen.app_icon_size) * sc);
			int textMarginTop = Math.round(res.getDimensionPixelSize(R.dimen.app_icon_padding_top) * sc);
			int paddingTop = Math.round(v.getPaddingTop() * sc);
			int iconLeftOffset = Math.round((dragviewW - scaledIconSize) * sc / 2.0f);

			dragLayerY += paddingTop;

			offset = new Point(Math.round(-sc * padding / 2.0f), Math.round((textMarginTop - padding * sc) / 2.0f));
			bound = new Rect(iconLeftOffset, paddingTop, iconLeftOffset + scaledIconSize,
					scaledIconSize + paddingTop);
		} else if (v instanceof FolderIcon) {
			int backgroundSize = Math.round(res.getDimensionPixelSize(R.dimen.app_icon_padding_top) * sc);
			offset = new Point(Math.round(-sc * padding / 2.0f), Math.round((backgroundSize - padding * sc) / 2.0f));

			int previewSize = Math.round(res.getDimensionPixelSize(R.dimen.folder_preview_size) * sc);
			bound = new Rect(0, 0, Math.round(v.getWidth() * sc), previewSize);
		}

		if (v instanceof BubbleTextView) {
			((BubbleTextView) v).notifyParentLayout();
		}

		if (!AnimationSupport.isHoneycombOrLater() && v.getParent() != null && dragSourceView == this) {
			v.clearAnimation();
		}

		dragController.startDrag(bmp, dragLayerX, dragLayerY,
				dragSourceView, v.getTag(), offset, bound);

		bmp.recycle();
	}

	/**
	 * Adds a 1x1 shortcut at the cell under pixel position (x, y) and stores it. A shortcut
	 * without a code whose component matches a ConfigStore entry receives that entry key. It then
	 * gets its unread count, unless UnreadCounter reports NONE.
	 */
	final View addShortcutToLayout(ShortcutInfo info, CellLayout layout,
			long container, int screenIndex, boolean insert, int x, int y) {
		View shortcut = launcher.createItemView(layout, info);

		int[] cellXY = new int[2];
		layout.getCellPositionOnScreen(cellXY, x, y);

		boolean recommend = false;
		if (info instanceof ShortcutInfo) {
			ShortcutInfo shortcutInfo = (ShortcutInfo) info;
			if (TextUtils.isEmpty(shortcutInfo.code)
					&& shortcutInfo.intent != null
					&& shortcutInfo.intent.getComponent() != null) {
				String entryKey = ConfigStore.INSTANCE.findEntryKey(shortcutInfo.intent.getComponent()
						.getPackageName(), shortcutInfo.intent.getComponent()
						.getClassName());
				if (!TextUtils.isEmpty(entryKey)) {
					shortcutInfo.code = entryKey;
					recommend = true;
				}
			}
		}
		addItemToLayout(shortcut, container, screenIndex, cellXY[0], cellXY[1], 1,
				1, insert);

		if (recommend && shortcut instanceof BubbleTextView) {
			int msgCount = UnreadCounter.getInstance().getCount(info.code);
			if (msgCount != UnreadCounter.NONE) {
				((BubbleTextView) shortcut).setMsgCount(msgCount);
			}
		}

		AppComparators.saveItem(launcher, info, container, screenIndex, cellXY[0], cellXY[1]);

		return shortcut;
	}

	/**
	 * Refuses drops while apps customize is visible, while the workspace is hidden, or when a
	 * ScreenCell is dragged; other drags from this workspace are accepted. Outside drags need a
	 * targetLayout from clearDropState, and while drag locked dropProgress must exceed 0.5. The
	 * hotseat decides for itself. Pages accept a merge, a folder that takes the item, or any
	 * vacant cell, and otherwise show the out-of-space toast.
	 */
	@Override
	public final boolean acceptsDrop(DragObject d) {
		if (launcher.isAppsCustomizeVisible()) {
			return false;
		}
		if (!isShown()) {
			return false;
		}
		if (d.dragInfo instanceof ScreenCell) {
			return false;
		}

		CellLayout dropTargetLayout = this.targetLayout;
		if (d.dragSource != this) {
			if (dropTargetLayout == null) {
				return false;
			}

			if (mIsDragLocked && !(this.dropProgress > 0.5f)) {
				return false;
			}

			this.dragPoint = computeDragOffset(d.x, d.y, d.xOffset, d.yOffset, d.dragView,
					this.dragPoint);
			if (launcher.isHotseatLayout(dropTargetLayout)) {
				return launcher.getHotseat().canAcceptDrop(d);
			}

			updateHoverPoint(dropTargetLayout, this.dragPoint, null);

			int spanX, spanY;
			if (this.dragInfo != null) {
				spanX = dragInfo.spanX;
				spanY = dragInfo.spanY;
			} else {
				ItemInfo info = (ItemInfo) d.dragInfo;
				spanX = info.spanX;
				spanY = info.spanY;
			}

			this.targetCell = findDropCell((int) this.dragPoint[0],
					(int) this.dragPoint[1], spanX, spanY, dropTargetLayout,
					this.targetCell);
			float distance = dropTargetLayout.getDropDistance(this.dragPoint[0],
					this.dragPoint[1], this.targetCell);

			if (canDropOnItem((ItemInfo) d.dragInfo, dropTargetLayout,
					this.targetCell, distance, true)) {
				return true;
			}

			if (canDropIntoFolder((ItemInfo) d.dragInfo, dropTargetLayout, this.targetCell,
					distance)) {
				return true;
			}

			int[] resultSpan = new int[2];
			targetCell = dropTargetLayout.findNearestVacantCell((int) this.dragPoint[0],
					(int) this.dragPoint[1], spanX, spanY, spanX, spanY, null,
					targetCell, resultSpan, 3);

			boolean hasVacantCell = targetCell[0] >= 0 && targetCell[1] >= 0;
			if (!hasVacantCell) {
				boolean isHotseat = launcher.isHotseatLayout(dropTargetLayout);
				if (targetCell != null && isHotseat) {
					launcher.getHotseat();
				}
				launcher.showOutOfSpaceToast();
				return false;
			}
		}
		return true;
	}

	/**
	 * True when the drop would merge with a shortcut into a new folder. The drag point must be
	 * within mSnapDistance of the cell (48 px with 96-px icons, so 50 px fails), and the dragged
	 * item must not be the all-apps entry. The target must be a shortcut not coded allapp and not
	 * the dragged view itself, and only item types 0 and 1 merge. A locked view displaced to a
	 * temp cell blocks it, and with resize true the folderHoverActive latch is also needed.
	 */
	private boolean canDropOnItem(ItemInfo info, CellLayout cell,
			int[] cellXY, float distance, boolean resize) {
		boolean result = false;
		if (!(distance > mSnapDistance) && !ConfigStore.isAllAppEntry(info)) {
			View dropOverView = cell.getChildAtCell(cellXY[0], cellXY[1]);

			if (dropOverView != null) {
				CellLayout.LayoutParams lp = (CellLayout.LayoutParams) dropOverView.getLayoutParams();
				if (lp.isLocked
						&& (lp.tempCellX != lp.cellX || lp.tempCellY != lp.cellY)) {
					return result;
				}
			}

			boolean sameView = dragInfo != null && dropOverView == dragInfo.view;

			if (dropOverView != null && !sameView && (!resize || folderHoverActive)) {
				boolean dropOverShortcut = dropOverView.getTag() instanceof ShortcutInfo
						&& !"allapp".equals(((ShortcutInfo) dropOverView.getTag()).code);
				boolean isShortcutOrApp = info.itemType == 0 || info.itemType == 1;
				if (dropOverShortcut && isShortcutOrApp) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * True when the drag point is within mSnapDistance of a FolderIcon that accepts info. As in
	 * canDropOnItem, a locked view displaced from its cell blocks the drop.
	 */
	private boolean canDropIntoFolder(Object info, CellLayout cell,
			int[] cellXY, float distance) {
		if (distance > mSnapDistance) {
			return false;
		} else {
			View dropOverView = cell.getChildAtCell(cellXY[0], cellXY[1]);
			if (dropOverView != null) {
				CellLayout.LayoutParams lp = (CellLayout.LayoutParams) dropOverView
						.getLayoutParams();
				if (lp.isLocked
						&& (lp.tempCellX != lp.cellX || lp.tempCellY != lp.cellY)) {
					return false;
				}
			}

			return dropOverView instanceof FolderIcon
					&& ((FolderIcon) dropOverView).canAcceptItem(info);
		}
	}

	/**
	 * Turns a drop onto a shortcut into a new folder holding both items. It needs the snap
	 * distance, two ShortcutInfo-tagged views, the folderHoverActive latch (consumed here) and a
	 * cell other than the dragged item's own. The folder takes the dragged app's category title
	 * and key when AppCategoryManager has one, otherwise the default folder name. Both items get
	 * cell -1 before being added.
	 */
	final boolean handleDropOntoItem(View dropView, long targetContainer,
			CellLayout cell, int[] cellXY, float distance,
			boolean fromOutside, DragView dragView, Runnable callback) {
		if (distance > mSnapDistance) {
			return false;
		} else {
			View dropOverView = cell.getChildAtCell(cellXY[0], cellXY[1]);

			boolean sameCell = false;
			if (dragInfo != null) {
				CellLayout sourceCell = findLayoutContaining(dragInfo.view);
				sameCell = dragInfo.x == cellXY[0]
						&& dragInfo.y == cellXY[1] && sourceCell == cell;
			}

			if (dropOverView == null || sameCell || !folderHoverActive) {
				return false;
			} else {
				this.folderHoverActive = false;

				int screenIndex = cellXY == null ? dragInfo.originalScreen
						: indexOfChild(cell);

				boolean overShortcut = dropOverView.getTag() instanceof ShortcutInfo;
				boolean dropShortcut = dropView.getTag() instanceof ShortcutInfo;
				if (overShortcut && dropShortcut) {
					ShortcutInfo item = (ShortcutInfo) dropView.getTag();
					ShortcutInfo dropOverItem = (ShortcutInfo) dropOverView.getTag();

					// An inner drag's view is removed from its source layout first, so it is not
					// left behind when the folder takes the item.
					if (!fromOutside) {
						findLayoutContaining(dragInfo.view).removeView(dragInfo.view);
					}

					// Get the drop target position on screen before it is removed.
					Rect r = new Rect();
					float scaleTo = launcher.getDragLayer()
							.getDescendantRectRelativeToSelf(dropOverView, r);
					cell.removeView(dropOverView);

					CategoryRule category = AppCategoryManager.findCategory(item.getPackageName());
					FolderIcon fi = launcher.createFolderIcon(cell,
							targetContainer, screenIndex, cellXY[0], cellXY[1],
							category == null ? getResources().getString(R.string.folder_name) : category.title,
							category == null ? "" : category.key);

					dropOverItem.cellX = -1;
					dropOverItem.cellY = -1;
					item.cellX = -1;
					item.cellY = -1;

					// With a drag view, the folder animates the two items in and runs callback at
					// the end; otherwise they are added directly.
					if (dragView != null) {
						fi.performCreateAnimation(dropOverItem, dropOverView, item,
								dragView, r, scaleTo, callback);
					} else {
						fi.addItem(dropOverItem);
						fi.addItem(item);
					}

					return true;
				} else {
					return false;
				}
			}
		}
	}

	/**
	 * Drops into an existing folder when the isIconHovered latch is set. Once the distance check
	 * passes, a set latch is cleared even if the folder refuses. On success, an inner drag's view
	 * leaves its source layout.
	 */
	final boolean handleFolderDrop(CellLayout cell, int[] cellXY,
			float distance, DragObject d, boolean fromOutside) {
		if (distance > mSnapDistance) {
			return false;
		} else {
			View dropOverView = cell.getChildAtCell(cellXY[0], cellXY[1]);
			if (isIconHovered) {
				isIconHovered = false;
				if (dropOverView instanceof FolderIcon) {
					FolderIcon fi = (FolderIcon) dropOverView;
					if (fi.canAcceptItem(d.dragInfo)) {
						fi.acceptDrop(d);

						if (!fromOutside) {
							findLayoutContaining(dragInfo.view).removeView(dragInfo.view);
						}
						return true;
					}
				}
			}
			return false;
		}
	}

	@Override
	@TargetApi(12)
	public final void onDrop(DragObject dragObject) {
		// Performs the drop, using the layout, cell and hover latches prepared by clearDropState
		// and onDragOver.
		this.dragPoint = computeDragOffset(dragObject.x, dragObject.y,
				dragObject.xOffset, dragObject.yOffset, dragObject.dragView,
				this.dragPoint);

		// targetLayout was fixed by clearDropState; dragPoint is converted into that layout's
		// coordinates before the cell searches.
		CellLayout cell = this.targetLayout;
		boolean inHotseat = this.launcher.isHotseatLayout(cell);

		if (cell != null) {
			// Hotseat coordinates are taken relative to the hotseat's left and top plus the status
			// bar height, and merges there need the drop within 0.4 of the icon size.
			if (inHotseat) {
				View hotseatView = this.launcher.getHotseat();
				this.dragPoint[0] -= (float) hotseatView.getLeft();
				this.dragPoint[1] = this.dragPoint[1] - hotseatView.getTop()
						+ statusBarHeight;
				mSnapDistance = 0.4f * iconSize;
			} else {
				updateHoverPoint(cell, this.dragPoint, null);
			}
		}

		// Items from another source are added. The hotseat takes them directly and targetCell is
		// cleared to -1. Pages build a new view or, for ComponentShortcutInfo, animate the drag
		// view into the cell and finish in WidgetDropRunnable.
		if (dragObject.dragSource != this) {
			if (inHotseat) {
				Hotseat hotseat = launcher.getHotseat();
				hotseat.addItemFromDrag(dragObject.dragInfo, dragObject);
				targetCell[0] = -1;
				targetCell[1] = -1;
			} else {
				int[] touchXY = new int[] { (int) this.dragPoint[0],
						(int) this.dragPoint[1] };
				Object droppedInfo = dragObject.dragInfo;
				DropCompletionRunnable onCompleteRunnable = new DropCompletionRunnable(
						this, dragObject);

				ItemInfo info = (ItemInfo) droppedInfo;
				int spanX = info.spanX;
				int spanY = info.spanY;
				if (this.dragInfo != null) {
					spanX = this.dragInfo.spanX;
					spanY = this.dragInfo.spanY;
				}

				// A drop onto a page other than the current one scrolls there, except in
				// SPRING_LOADED and SMALL.
				long targetContainer = this.launcher.isHotseatLayout(cell) ? -101
						: -100;
				int screenIndex = indexOfChild(cell);

				if (!this.launcher.isHotseatLayout(cell)
						&& screenIndex != this.mCurrentPage
						&& this.workspaceState != WorkspaceState.SPRING_LOADED
						&& this.workspaceState != WorkspaceState.SMALL) {
					snapToPage(screenIndex);
				}

				if (info instanceof ComponentShortcutInfo) {
					ComponentShortcutInfo item = (ComponentShortcutInfo) droppedInfo;
					boolean findNearest;

					// Only item type 1 may merge or enter a folder. Other types, or a type-1 item
					// that can do neither, take the nearest vacant area, and the span found there
					// replaces the item's span.
					if (item.itemType == 1) {
						this.targetCell = findDropCell(touchXY[0], touchXY[1],
								spanX, spanY, cell, targetCell);

						float distance = cell.getDropDistance(this.dragPoint[0],
								this.dragPoint[1], this.targetCell);

						if (canDropOnItem((ItemInfo) dragObject.dragInfo, cell,
								this.targetCell, distance, true)
								|| canDropIntoFolder((ItemInfo) dragObject.dragInfo, cell,
										this.targetCell, distance)) {
							findNearest = false;
						} else {
							findNearest = true;
						}
					} else {
						findNearest = true;
					}

					ItemInfo finalInfo = (ItemInfo) dragObject.dragInfo;
					if (findNearest) {
						int[] resultSpan = new int[2];
						this.targetCell = cell.findNearestVacantCell(
								(int) this.dragPoint[0], (int) this.dragPoint[1],
								finalInfo.spanX, finalInfo.spanY, info.spanX, info.spanY,
								null, targetCell, resultSpan, 2);
						finalInfo.spanX = resultSpan[0];
						finalInfo.spanY = resultSpan[1];
					}

					Runnable callback = new WidgetDropRunnable(this,
							item, finalInfo, targetContainer, screenIndex, cell);

					int cellX = this.targetCell[0];
					int cellY = this.targetCell[1];
					// The drag view is scaled to fit the target rect and centred on it. A 200x100
					// rect for a 400x100 view gives scale min(0.5, 1) = 0.5 and shifts x left by
					// (400 - 200) / 2 = 100 px at mapping scale 1. On Jelly Bean and later the
					// widget's default padding shrinks the rect first.
					RectF r = new RectF();
					cell.computeCellRect(cellX, cellY, spanX, spanY, r);
					if (item instanceof IntentShortcutInfo) {
						IntentShortcutInfo widgetInfo = (IntentShortcutInfo) item;

						Rect dropPadding;
						if (AnimationSupport.isJellyBeanOrLater()) {
							dropPadding = AppWidgetHostView
									.getDefaultPaddingForWidget(mContext,
											widgetInfo.componentName, null);
						} else {
							dropPadding = new Rect(0, 0, 0, 0);
						}
						r.top += (float) dropPadding.top;
						r.left += (float) dropPadding.left;
						r.right -= (float) dropPadding.right;
						r.bottom -= (float) dropPadding.bottom;
					}

					int[] loc = new int[] { (int) r.left, (int) r.top };
					// During a locked drag, setDropScale gives the page its target scale for the
					// coordinate lookup, and clearDropScale follows it.
					setDropScale(cell);
					float mapOriginToScreen = this.launcher.getDragLayer()
							.getDescendantCoordRelativeToSelf(cell, loc);
					clearDropScale(cell);
					float scale = Math.min(r.width() / dragObject.dragView.getMeasuredWidth(),
							r.height() / dragObject.dragView.getMeasuredHeight());
					loc[0] = (int) (loc[0] - (dragObject.dragView.getMeasuredWidth() - r.width() * mapOriginToScreen) / 2.0f);
					loc[1] = (int) (loc[1] - (dragObject.dragView.getMeasuredHeight() - r.height() * mapOriginToScreen) / 2.0f);

					this.launcher.getDragLayer().animateView(dragObject.dragView,
							loc, mapOriginToScreen * scale, callback);
				} else {
					View v;
					switch (info.itemType) {
					case 0:
					case 1:
						// An item with flags 1 is copied into a new ShortcutInfo with itemId -1,
						// flags 2 and the page container, and the drag object then carries the
						// copy. Other items just take the target container.
						if (info.flags == 1) {
							info = new ShortcutInfo((AppInfo) info);
							info.itemId = -1L;
							info.flags = 2;
							info.container = -100L;
							if (dragObject != null) {
								dragObject.dragInfo = info;
							}
						} else {
							info.container = targetContainer;
						}
						v = this.launcher.createItemView(cell, (ShortcutInfo) info);
						break;
					case 2:
						v = FolderIcon.fromInfo(this.launcher, cell, (FolderInfoBase) info);
						break;
					// Only item types 0, 1 and 2 can be dropped here; anything else throws.
					default:
						throw new IllegalStateException("Unknown item type: "
								+ info.itemType);
					}

					this.targetCell = findDropCell(touchXY[0], touchXY[1], spanX,
							spanY, cell, targetCell);

					float distance = cell.getDropDistance(this.dragPoint[0],
							this.dragPoint[1], this.targetCell);
					dragObject.postAnimationRunnable = onCompleteRunnable;
					// A merge or folder drop ends here. Otherwise the view goes to the nearest
					// vacant 1x1 cell, its label is refreshed and it is saved. The drag view then
					// animates into it and runs onCompleteRunnable.
					if (!handleDropOntoItem(v, targetContainer, cell,
							this.targetCell, distance, true, dragObject.dragView,
							dragObject.postAnimationRunnable)
							&& !handleFolderDrop(cell, targetCell, distance,
									dragObject, true)) {
						this.targetCell = cell.findNearestVacantCell(
								(int) this.dragPoint[0], (int) this.dragPoint[1],
								1, 1, 1, 1, null, this.targetCell, null, 2);

						BubbleLabelUpdater.updateLabel(v, info);
						addItemToLayout(v, targetContainer, screenIndex,
								this.targetCell[0], this.targetCell[1], info.spanX,
								info.spanY, false);

						CellLayout.clearDragFlags(v);
						CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams) v
								.getLayoutParams();
						cell.getShortcutContainer().addShortcutView(v);
						AppComparators.saveItem(this.launcher, info, targetContainer, screenIndex,
								layoutParams.cellX, layoutParams.cellY);

						if (dragObject != null && dragObject.dragView != null) {
							setDropScale(cell);
							this.launcher.getDragLayer().animateViewIntoPosition(
									dragObject.dragView, v, onCompleteRunnable);
							clearDropScale(cell);
						}
					}
				}
			}
		} else if (this.dragInfo != null) {
			// Moves an item dragged from this workspace; the hotseat handles its own drops and
			// returns. On a page the drop first tries a merge (not during a page-flip hover) and
			// then a folder. Failing both, it takes the nearest vacant area, ignoring the item's
			// own cells.
			View v = this.dragInfo.view;
			int snapScreen;
			if (cell != null) {
				boolean droppedOnNewScreen = findLayoutContaining(v) != cell;
				long targetContainer = inHotseat ? -101 : -100;

				if (inHotseat) {
					this.launcher.getHotseat().onDrop(dragObject,
							droppedOnNewScreen, this.dragInfo);
					mDragOutline = null;
					targetCell[0] = -1;
					targetCell[1] = -1;
					return;
				}

				// targetCell still holds the previous search here; a negative x keeps the item on
				// its original screen.
				int screenIndex;
				if (this.targetCell[0] < 0) {
					screenIndex = this.dragInfo.originalScreen;
				} else {
					screenIndex = indexOfChild(cell);
				}

				int spanX = this.dragInfo != null ? this.dragInfo.spanX : 1;
				int spanY = this.dragInfo != null ? this.dragInfo.spanY : 1;
				targetCell = findDropCell((int) this.dragPoint[0],
						(int) this.dragPoint[1], spanX, spanY, cell, targetCell);
				float distance = cell.getDropDistance(this.dragPoint[0],
						this.dragPoint[1], this.targetCell);

				DropReturnRunnable onCompleteRunnable = new DropReturnRunnable(this);

				if (!this.isHotseatHover
						&& handleDropOntoItem(v, targetContainer, cell,
								this.targetCell, distance, false, dragObject.dragView,
								onCompleteRunnable)) {
					return;
				}
				dragObject.postAnimationRunnable = onCompleteRunnable;
				if (handleFolderDrop(cell, targetCell, distance, dragObject,
						false)) {
					return;
				}

				ItemInfo info = (ItemInfo) dragObject.dragInfo;
				int minSpanX = info.spanX;
				int minSpanY = info.spanY;
				int[] resultSpan = new int[2];
				targetCell = cell.findNearestVacantCell(
						(int) this.dragPoint[0], (int) this.dragPoint[1],
						minSpanX, minSpanY, spanX, spanY, v, targetCell,
						resultSpan, 1);
				boolean foundCell = targetCell[0] >= 0 && targetCell[1] >= 0;

				if (this.mCurrentPage != screenIndex && !inHotseat) {
					snapToPage(screenIndex);
					snapScreen = screenIndex;
				} else {
					snapScreen = -1;
				}

				// When a cell was found, the view moves layouts if needed and takes the cell as
				// both its real and temp position, and it is saved to the database. A resizable
				// widget off the hotseat gets a posted ResizeRunnable when supportsCameraLocation
				// holds.
				if (foundCell) {
					if (droppedOnNewScreen) {
						CellLayout srcLayout = findLayoutContaining(v);
						if (srcLayout != null) {
							srcLayout.removeView(v);
						} else if (v.getParent() != null) {
							((ViewGroup) v.getParent()).removeView(v);
						}
						addItemToLayout(v, targetContainer, screenIndex,
								targetCell[0], targetCell[1], this.dragInfo.spanX,
								this.dragInfo.spanY);
					}
					ItemInfo item = (ItemInfo) v.getTag();
					CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v
							.getLayoutParams();
					lp.cellX = lp.tempCellX = this.targetCell[0];
					lp.cellY = lp.tempCellY = this.targetCell[1];
					lp.spanX = info.spanX;
					lp.spanY = info.spanY;
					lp.isAssigned = true;

					v.setId(AppComparators.createItemId(targetContainer,
							this.dragInfo.originalScreen, this.targetCell[0], this.targetCell[1]));
					if (targetContainer != -101L
							&& v instanceof LauncherWidgetHostView) {
						LauncherWidgetHostView widget = (LauncherWidgetHostView) v;
						AppWidgetProviderInfo pInfo = widget.getAppWidgetInfo();
						if (AnimationSupport.supportsCameraLocation() && pInfo.resizeMode != 0) {
							ResizeRunnable pw = new ResizeRunnable(
									this, item, widget, cell);
							post(new PostResizeRunnable(this, pw));
						}
					}
					AppComparators.moveItemInDatabase(this.launcher, item,
							targetContainer, screenIndex,
							lp.cellX, lp.cellY);
				} else {
					// Without a free cell the view returns to its own cell, which is marked
					// occupied again, and a pending hotseat item is cleared.
					CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v
							.getLayoutParams();

					if (lp instanceof HotseatLayoutParams) {
						this.launcher.getHotseat().clearPendingItem();
					}
					this.targetCell[0] = lp.cellX;
					this.targetCell[1] = lp.cellY;

					((CellLayout) v.getParent().getParent()).markCellsAsOccupiedForView(v);
				}
			} else {
				snapScreen = -1;
			}
			v.getParent().getParent();

			DropReturnRunnable onComplete = new DropReturnRunnable(this);
			this.mDropAnimating = true;

			// When the page must scroll, the scroll and that page's translation and rotation are
			// set as if settled while the animation target is measured, then put back. The
			// animation then lasts 300 ms; otherwise -1 is passed. A drag view that was never
			// drawn just shows the item again.
			if (dragObject.dragView.hasDrawn()) {
				int animDuration = snapScreen < 0 ? -1 : 300;
				if (snapScreen >= 0) {
					this.savedScrollX = getScrollX();
					CellLayout cl = (CellLayout) getChildAt(snapScreen);
					this.savedDropTranslationX = ViewHelper.getTranslationX(cl);
					this.savedDropRotation = ViewHelper.getRotationY(cl);
					int offsetX = getChildOffset(snapScreen)
							- getRelativeChildOffset(snapScreen);
					if (AnimationSupport.isIceCreamSandwichOrLater()) {
						setScrollX(offsetX);
					}
					ViewHelper.setTranslationX(cl, 0.0F);
					ViewHelper.setRotationY(cl, 0.0F);
				}
				this.launcher.getDragLayer().animateViewIntoPosition(dragObject.dragView,
						v, animDuration, onComplete);

				if (snapScreen >= 0) {
					CellLayout cl = (CellLayout) getChildAt(snapScreen);
					if (AnimationSupport.isIceCreamSandwichOrLater()) {
						setScrollX(this.savedScrollX);
					}
					ViewHelper.setTranslationX(cl, this.savedDropTranslationX);
					ViewHelper.setRotationY(cl, this.savedDropRotation);
				}
			} else {
				v.setVisibility(View.VISIBLE);
			}
			CellLayout.clearDragFlags(v);
		}
		mDragOutline = null;
	}

	public final void clearLayoutHotFlags(View v) {
		if (!(v instanceof Folder)) {
			v.setHapticFeedbackEnabled(false);
			v.setOnLongClickListener(longPressListener);
		}
		if (v instanceof DropTarget) {
			dragController.addDropTarget((DropTarget) v);
		}
	}

	@Override
	public final void onDragEnter(DragObject dragObject) {
		// Entering clears both hover latches and the target layout, and points highlighting at
		// the current or next page.
		folderHoverActive = false;
		isIconHovered = false;
		targetLayout = null;
		CellLayout cellToClear = getDropLayout();
		setDropLayout(cellToClear);
		setHoverLayout(cellToClear);
	}

	void clearDropState() {
		// The layout chosen here is what acceptsDrop and onDrop read as targetLayout. During
		// a page switch it is the destination page.
		if (this.isHotseatHover) {
			if (isSwitchingPages()) {
				targetLayout = (CellLayout) getPageAt(getDestinationPageIndex());
			} else {
				targetLayout = hotseatDropLayout;
			}
		} else {
			targetLayout = currentDropLayout;
		}

		// dragMode at exit becomes the latch the drop reads: 1 sets folderHoverActive and 2 sets
		// isIconHovered.
		if (this.dragMode == 1) {
			folderHoverActive = true;
		} else if (this.dragMode == 2) {
			isIconHovered = true;
		}

		clearHotseatHover();
		setDropLayout((CellLayout) null);
		setHoverLayout((CellLayout) null);
		dropTargetManager.hotseatHighlight.clear();
		// Outside SMALL state, drag lock, shrink-to-top and state transitions, page outlines fade
		// to 0 over 375 ms on Honeycomb and later.
		if (!stateTransitionInProgress && !isSmallMode() && !mIsDragLocked
				&& !isShrunkToTop()) {
			if (outlineAnimator != null) {
				outlineAnimator.cancel();
			}
			if (outlineAlphaAnimator != null) {
				outlineAlphaAnimator.cancel();
			}

			if (AnimationSupport.isHoneycombOrLater()) {
				this.outlineAlphaAnimator = ObjectAnimator2.create(this,
						"childrenOutlineAlpha", new float[] { 0.0f });
				outlineAlphaAnimator.setDuration(375L);
				outlineAlphaAnimator.setStartDelay(0L);
				outlineAlphaAnimator.start();
			}
		}
	}

	@Override
	public final void onDragExit(DragObject dragObject) {
		clearDropState();
	}

	/**
	 * Moves the drop highlight to newLayout and cancels the reorder alarm and merge hover. It also
	 * resets the hover cell to -1, which returns dragMode to 0 when a cell was hovered.
	 */
	private void setDropLayout(CellLayout newLayout) {
		if (currentDropLayout != null) {
			currentDropLayout.hideHighlight();
			currentDropLayout.clearOutline();
		}

		this.currentDropLayout = newLayout;
		if (this.currentDropLayout != null) {
			this.currentDropLayout.showHighlight();
		}
		setDropState(true);
		invalidateDropState();
		updateHoverCell(-1, -1);
	}

	/**
	 * The hover layout is the one with setHighlight on; tryFlipPage points it at the page to flip
	 * to.
	 */
	private void setHoverLayout(CellLayout newLayout) {
		if (hotseatDropLayout != null) {
			this.hotseatDropLayout.setHighlight(false);
		}

		this.hotseatDropLayout = newLayout;
		if (this.hotseatDropLayout != null) {
			this.hotseatDropLayout.setHighlight(true);
		}

		invalidate();
	}

	private void updateHoverCell(int x, int y) {
		if (x != this.hoverCellX || y != this.hoverCellY) {
			this.hoverCellX = x;
			this.hoverCellY = y;
			setDragMode(0);
		}
	}

	/**
	 * Acts only on a change of mode. Mode 0 clears folder hover and resets the reorder cell
	 * without cancelling its alarm, 1 clears folder hover and cancels the reorder alarm, and 3
	 * clears folder hover. Mode 2 cancels the reorder alarm but keeps hoveredFolderIcon, which
	 * onDragOver has just set. Modes 0, 2 and 3 also close the magnet animation and cancel the
	 * merge alarm.
	 */
	final void setDragMode(int dragMode) {
		if (dragMode != this.dragMode) {
			if (dragMode == 0) {
				clearFolderHover();
				setDropState(false);
				invalidateDropState();
			} else if (dragMode == 2) {
				setDropState(true);
				invalidateDropState();
			} else if (dragMode == 1) {
				clearFolderHover();
				setDropState(true);
			} else if (dragMode == 3) {
				clearFolderHover();
				invalidateDropState();
			}
			this.dragMode = dragMode;
		}
	}

	private void invalidateDropState() {
		if (folderMagnetHelper != null) {
			folderMagnetHelper.animateClose();
		}
		hoverRunnable.cancel();
	}

	private void clearFolderHover() {
		if (hoveredFolderIcon != null) {
			hoveredFolderIcon.cancelHover();
			hoveredFolderIcon = null;
		}
	}

	/**
	 * cancelReorder stops a pending reorder alarm, and the last preview cell is reset in both
	 * cases.
	 */
	private void setDropState(boolean cancelReorder) {
		if (cancelReorder) {
			dropHoverRunnable.cancel();
		}
		lastDropCellX = -1;
		lastDropCellY = -1;
	}

	/**
	 * Converts a workspace point into the view's local coordinates: adds the scroll, subtracts the
	 * view's origin, then maps through matrix, by default the inverse of the view's transform.
	 * With scrollX 1440, a page at left 1440 and point (500, 300), the point before the matrix is
	 * (500, 300). Before Honeycomb the null case reuses inverseMatrix unchanged.
	 */
	@TargetApi(11)
	private void updateHoverPoint(View view, float[] point, Matrix matrix) {
		if (matrix == null) {
			if (AnimationSupport.isHoneycombOrLater()) {
				view.getMatrix().invert(inverseMatrix);
			}
			matrix = inverseMatrix;
		}

		point[0] = point[0] + mScrollX - view.getLeft();
		point[1] = point[1] + mScrollY - view.getTop();

		matrix.mapPoints(point);
	}

	/**
	 * Returns the first page that contains the point after its transform is undone. Failing that,
	 * it returns the page whose transformed centre is nearest by squared distance, or null when
	 * there are no pages.
	 */
	@TargetApi(11)
	private CellLayout getClosestLayout(float x, float y) {
		int screenCount = getChildCount();
		CellLayout closestLayout = null;
		float closestDistance = Float.MAX_VALUE;
		for (int i = 0; i < screenCount; i++) {
			CellLayout layout = (CellLayout) getChildAt(i);
			float[] touchXY = new float[] { x, y };

			if (AnimationSupport.isHoneycombOrLater()) {
				layout.getMatrix().invert(inverseMatrix);
			}
			updateHoverPoint(layout, touchXY, inverseMatrix);

			// First see if the point lies in this CellLayout.
			if (touchXY[0] >= 0 && touchXY[0] <= layout.getWidth()
					&& touchXY[1] >= 0 && touchXY[1] <= layout.getHeight()) {
				return layout;
			}

			float[] center = tempPoint2;
			center[0] = layout.getWidth() / 2;
			center[1] = layout.getHeight() / 2;

			if (AnimationSupport.isHoneycombOrLater()) {
				layout.getMatrix().mapPoints(center);
			}

			center[0] -= (float) (this.mScrollX - layout.getLeft());
			center[1] -= (float) (this.mScrollY - layout.getTop());

			// Each pass restores the page snap distance after a hotseat drop has narrowed it.
			this.mSnapDistance = 0.5f * iconSize;
			touchXY[0] = x;
			touchXY[1] = y;

			float dx = touchXY[0] - center[0];
			float dy = touchXY[1] - center[1];
			float currDistance = dx * dx + dy * dy;

			if (currDistance < closestDistance) {
				closestDistance = currDistance;
				closestLayout = layout;
			}
		}
		return closestLayout;
	}

	/**
	 * The drag point is the centre of the drag region: touch plus the dimen offsets, less the grab
	 * offset, plus half the region. Touch (300, 500), offsets (40, 60), a 96x96 region and zero
	 * dimens give (308, 488). result is reused when given.
	 */
	private float[] computeDragOffset(int touchX, int touchY, int xOffset,
			int yOffset, DragView dragView, float[] result) {
		if (result == null) {
			result = new float[2];
		}
		touchX += getResources().getDimensionPixelSize(R.dimen.dragViewOffsetX);
		touchY += getResources().getDimensionPixelSize(R.dimen.dragViewOffsetY);
		result[0] = touchX - xOffset + dragView.getDragRegion().width() / 2;
		result[1] = touchY - yOffset + dragView.getDragRegion().height() / 2;
		return result;
	}

	/**
	 * Widgets and multi-cell items are kept off the hotseat in onDragOver: always outside SMALL
	 * state, and in SMALL state when they come from another source.
	 */
	private static boolean isWidgetOrMultiCell(DragObject dragObject,
			ItemInfo info) {
		return dragObject.dragInfo instanceof LauncherAppWidgetInfo
				|| dragObject.dragInfo instanceof IntentShortcutInfo
				|| info.spanX > 1 || info.spanY > 1;
	}

	/**
	 * Runs on each drag move. It picks the drop layout, then on a page finds the nearest cell,
	 * sets the hover mode, schedules merge or reorder feedback and draws the drop preview. It does
	 * nothing during a page-flip hover or drag lock, ignores drags without info and throws on
	 * negative spans.
	 */
	@Override
	public final void onDragOver(DragObject dragObject) {
		if (isHotseatHover || mIsDragLocked) {
			return;
		}

		Rect r = new Rect();
		ItemInfo info = (ItemInfo) dragObject.dragInfo;
		if (info == null) {
			return;
		}

		boolean allApps = ConfigStore.isAllAppEntry(info);

		if (info.spanX < 0 || info.spanY < 0) {
			throw new RuntimeException("Improper spans found");
		}

		this.dragPoint = computeDragOffset(dragObject.x, dragObject.y,
				dragObject.xOffset, dragObject.yOffset, dragObject.dragView,
				this.dragPoint);

		// In SMALL state the drop goes to the hotseat when the finger is over it, and otherwise to
		// the page closest to the point.
		if (isSmallMode()) {
			CellLayout layout = null;
			if (this.launcher.getHotseat() != null
					&& !(dragObject.dragSource != this && isWidgetOrMultiCell(dragObject, info))) {
				this.launcher.getHotseat().getHitRect(r);
				if (r.contains(dragObject.x, dragObject.y)) {
					layout = this.launcher.getHotseat().getLayout();
				}
			}

			if (layout == null) {
				layout = getClosestLayout((float) dragObject.x,
						(float) dragObject.y);
			}
			if (layout != this.currentDropLayout) {
				if (this.currentDropLayout instanceof CustomHotseat) {
					launcher.getHotseat().onDragExit();
				}
				setDropLayout(layout);
				setHoverLayout(layout);
				// In SPRING_LOADED the DropTargetManager highlight follows pages and is cleared
				// over the hotseat.
				if (this.workspaceState == WorkspaceState.SPRING_LOADED) {
					if (this.launcher.isHotseatLayout(layout)) {
						dropTargetManager.hotseatHighlight.clear();
					} else {
						dropTargetManager.showHighlight(currentDropLayout);
					}
				}
			}
		} else {
			// In other states the drop goes to the hotseat when it is shown and under the finger,
			// otherwise to the current page or the page being scrolled to. The all-apps entry is
			// always routed to the hotseat when one exists.
			CellLayout layout = null;
			if (this.launcher.getHotseat() != null
					&& !isWidgetOrMultiCell(dragObject, info)) {
				this.launcher.getHotseat().getHitRect(r);
				if (this.launcher.getHotseat().isShown()
						&& r.contains(dragObject.x, dragObject.y)) {
					layout = this.launcher.getHotseat().getLayout();
				}
			}

			if (layout == null) {
				layout = getDropLayout();
			}

			if (allApps && this.launcher.getHotseat() != null) {
				layout = this.launcher.getHotseat().getLayout();
			}

			if (layout != currentDropLayout) {
				if (currentDropLayout instanceof CustomHotseat) {
					launcher.getHotseat().onDragExit();
				}
				setDropLayout(layout);
				setHoverLayout(layout);
			}
		}

		if (this.currentDropLayout != null) {
			if (this.launcher.isHotseatLayout(this.currentDropLayout)) {
				this.launcher.getHotseat().onDragOver(dragObject);
			} else {
				updateHoverPoint(this.currentDropLayout, this.dragPoint, null);
				// Over a page, merging snaps within half an icon again after a hotseat drop.
				mSnapDistance = 0.5f * iconSize;

				View ignoreView;
				if (dragInfo == null) {
					ignoreView = null;
				} else {
					ignoreView = dragInfo.view;
				}

				ItemInfo dragged = (ItemInfo) dragObject.dragInfo;
				int spanX = info.spanX;
				int spanY = info.spanY;
				this.targetCell = findDropCell((int) dragPoint[0],
						(int) dragPoint[1], spanX, spanY, this.currentDropLayout, this.targetCell);

				int nearestX = this.targetCell[0];
				int nearestY = this.targetCell[1];
				updateHoverCell(this.targetCell[0], this.targetCell[1]);

				float distance = this.currentDropLayout.getDropDistance(this.dragPoint[0],
						this.dragPoint[1], this.targetCell);
				View dropOverView = this.currentDropLayout.getChildAtCell(
						this.targetCell[0], this.targetCell[1]);

				CellLayout layout = this.currentDropLayout;
				int[] finalTargetCell = this.targetCell;
				boolean canDropOnItem = canDropOnItem(dragged, layout,
						finalTargetCell, distance, false);
				// A mergeable item in mode 0 arms the merge alarm at once. Otherwise a folder that
				// accepts the item gets the hover and mode 2, and a mode whose condition no longer
				// holds falls back to 0.
				if (dragMode == 0 && canDropOnItem && !hoverRunnable.isRunning()) {
					hoverRunnable.setOnAlarmListener(new FolderHoverRunnable(this,
							layout, finalTargetCell[0], finalTargetCell[1]));
					hoverRunnable.setAlarm(0L);
				} else {
					boolean canDropIntoFolder = canDropIntoFolder(dragged, layout,
							finalTargetCell, distance);
					if (canDropIntoFolder && dragMode == 0) {
						hoveredFolderIcon = (FolderIcon) dropOverView;
						hoveredFolderIcon.setHoverItem((Object) dragged);
						if (layout != null) {
							layout.showFolderHighlight();
						}
						setDragMode(2);
					} else {
						if (dragMode == 2 && !canDropIntoFolder) {
							setDragMode(0);
						}
						if (dragMode == 1 && !canDropOnItem) {
							setDragMode(0);
						}
					}
				}

				// An occupied area draws the drop preview at the nearest cell. A free one
				// schedules a 250 ms reorder preview when the mode is 0 or 3, no reorder alarm is
				// pending and the cell differs from the last preview cell.
				boolean availability = this.currentDropLayout.isCellAvailable(
						(int) dragPoint[0], (int) dragPoint[1], info.spanX,
						info.spanY, ignoreView, this.targetCell);
				if (!availability) {
					this.currentDropLayout.drawDropPreview(ignoreView, mDragOutline,
							(int) dragPoint[0], (int) dragPoint[1],
							this.targetCell[0], this.targetCell[1], info.spanX,
							info.spanY, dragObject.dragView.getDragVisualizeOffset(),
							dragObject.dragView.getDragRegion());
				} else if ((dragMode == 0 || dragMode == 3)
						&& !dropHoverRunnable.isRunning()
						&& (lastDropCellX != nearestX || lastDropCellY != nearestY)) {
					DropHighlightRunnable reorderRunnable = new DropHighlightRunnable(
							this, dragPoint, spanX, spanY, info.spanX,
							info.spanY, dragObject.dragView, ignoreView);
					dropHoverRunnable.setOnAlarmListener(reorderRunnable);
					dropHoverRunnable.setAlarm(250L);
				}

				// The plain highlight is hidden while merging, while hovering a folder, or over an
				// occupied area.
				if ((dragMode == 1 || dragMode == 2 || !availability)
						&& this.currentDropLayout != null) {
					this.currentDropLayout.hideHighlight();
				}
			}
		}
	}

	/**
	 * Reports the full display size captured in initViews, wherever the view sits.
	 */
	@Override
	public void getHitRect(Rect outRect) {
		outRect.set(0, 0, this.screenWidth, this.screenHeight);
	}

	/**
	 * Before Ice Cream Sandwich, plays press feedback on every item of layout except the one at
	 * (cellX, cellY), each delayed 0 to 149 ms. The fixed seed 15 repeats the same delay sequence
	 * on every call.
	 */
	static void access$3900(CellLayout layout, int cellX, int cellY) {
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
			}
		}
	}

	/**
	 * Acts only during a drag lock. It stores the page's transform in the saved fields and applies
	 * the target scale from the setState arrays, which must be sized to the current pages.
	 */
	public final void setDropScale(CellLayout cl) {
		if (this.mIsDragLocked) {
			int index = indexOfChild(cl);
			this.savedLayoutTranslationX = ViewHelper.getTranslationX(cl);
			this.savedLayoutTranslationY = ViewHelper.getTranslationY(cl);
			this.savedLayoutScaleX = ViewHelper.getScaleX(cl);
			this.savedLayoutScaleY = ViewHelper.getScaleY(cl);
			this.savedLayoutRotation = ViewHelper.getRotationY(cl);

			ViewHelper.setScaleX(cl, this.targetScaleX[index]);
			ViewHelper.setScaleY(cl, this.targetScaleY[index]);
		}
	}

	public final void clearDropScale(CellLayout cl) {
		if (this.mIsDragLocked) {
			this.savedLayoutTranslationX = ViewHelper.getTranslationX(cl);
			this.savedLayoutTranslationY = ViewHelper.getTranslationY(cl);
			this.savedLayoutScaleX = ViewHelper.getScaleX(cl);
			this.savedLayoutScaleY = ViewHelper.getScaleY(cl);
			this.savedLayoutRotation = ViewHelper.getRotationY(cl);

			ViewHelper.setTranslationX(cl, this.savedLayoutTranslationX);
			ViewHelper.setTranslationY(cl, this.savedLayoutTranslationY);
			ViewHelper.setScaleX(cl, this.savedLayoutScaleX);
			ViewHelper.setScaleY(cl, this.savedLayoutScaleY);
			ViewHelper.setRotationY(cl, this.savedLayoutRotation);
		}
	}

	/**
	 * During a scroll this is the page being scrolled to.
	 */
	private CellLayout getDropLayout() {
		return (CellLayout) getChildAt(nextPage == -1 ? mCurrentPage
				: nextPage);
	}

	public final Cell getDragInfo() {
		return dragInfo;
	}

	static int[] findDropCell(int touchX, int touchY, int spanX,
			int spanY, CellLayout layout, int[] result) {
		return layout.findNearestArea(touchX, touchY, spanX, spanY, result);
	}

	/**
	 * Must run before the view is attached or dragged over, since those paths use dragController
	 * and dropTargetManager. The display size includes system bars on Jelly Bean MR1 and later;
	 * for 720x1280, extendedScreenSize is 1440 and maxScreenSize 1280.
	 */
	final void setDragController(DragController dragger) {
		this.dropTargetManager = new DropTargetManager(launcher);
		dragController = dragger;
		DisplayMetrics metrics = new DisplayMetrics();
		if (AnimationSupport.isJellyBeanMr1OrLater()) {
			launcher.getWindowManager().getDefaultDisplay()
					.getRealMetrics(metrics);
		} else {
			launcher.getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
		}
		int maxDimension = Math.max(metrics.widthPixels, metrics.heightPixels);
		extendedScreenSize = Math.max((int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 2.0f),
				maxDimension);
		maxScreenSize = maxDimension;
	}

	/**
	 * Called on the source after a drop. A successful drop onto another target, other than the
	 * delete target, removes the dragged view from its layout and unregisters it; a failed one
	 * clears drop state and drag flags. When the drop failed, or was deferred with a view, the
	 * view is shown again. Drag state is cleared in every case.
	 */
	@Override
	public final void onDropCompleted(View target, DragObject dragObject, boolean success) {
		if (success) {
			if (target != this && !(target instanceof DeleteDropTarget)
					&& dragInfo != null) {
				findLayoutContaining(dragInfo.view).removeView(dragInfo.view);
				if (dragInfo.view instanceof DropTarget) {
					dragController.removeDropTarget((DropTarget) dragInfo.view);
				}
				if (dragInfo.view instanceof CmaWidgetHostView) {
					((LauncherItem) ((CmaWidgetHostView) dragInfo.view).getChildAt(0)).releaseReflection();
				}
			}
		} else if (dragInfo != null) {
			clearDropState();
			if (!launcher.isHotseatLayout(target)) {
				getChildAt(dragInfo.originalScreen);
				CellLayout.clearDragFlags(dragInfo.view);
			}
		}

		if (!success || dragObject.deferred && dragInfo.view != null) {
			dragInfo.view.setVisibility(View.VISIBLE);
			if (launcher.isHotseatLayout((View) dragInfo.view.getParent().getParent())) {
				launcher.getHotseat().onDropComplete();
			}
		}

		clearHotseatHover();
		mDragOutline = null;
		dragInfo = null;
		// While DeviceUtils.busy is set, the drag view is also saved as an image named DragView.
		if (DeviceUtils.busy) {
			DeviceUtils.saveViewAsPng(dragObject.dragView, "DragView");
		}
	}

	@Override
	public final boolean isDropEnabled() {
		return this.launcher != null && this.launcher.isWorkspaceState();
	}

	/**
	 * Makes hidden items visible again and saves each one with its current screen and cell; the
	 * container is the hotseat's when cl is the hotseat layout.
	 */
	final void clearLayoutFlagsForAll(CellLayout cl) {
		int count = cl.getShortcutContainer().getChildCount();
		int container = launcher.isHotseatLayout(cl) ? -101 : -100;

		for (int i = 0; i < count; i++) {
			ItemInfo info = (ItemInfo) cl.getShortcutContainer().getChildAt(i).getTag();
			if (info != null && info.isHidden) {
				info.isHidden = false;
				AppComparators.moveItemInDatabase(launcher, info, container,
						info.screen, info.cellX, info.cellY);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
		Launcher.setCurrentScreen(mCurrentPage);
	}

	/**
	 * Base scroll handling runs only outside SMALL state and drag lock. An open folder is told a
	 * drag started on both begin and end.
	 */
	@Override
	public final void onScrollBegin() {
		if (!isSmallMode() && !this.mIsDragLocked) {
			super.onScrollBegin();
		}
		Folder openFolder = getOpenFolder();
		if (openFolder != null) {
			openFolder.onDragStart();
		}
	}

	@Override
	public final void onScrollEnd() {
		if (!isSmallMode() && !this.mIsDragLocked) {
			super.onScrollEnd();
		}
		Folder openFolder = getOpenFolder();
		if (openFolder != null) {
			openFolder.onDragStart();
		}
	}

	/**
	 * Decides whether a drag at (x, y) may flip pages. Direction 0 means the previous page and any
	 * other value the next, relative to the destination page, so destination 2 with direction 0
	 * targets page 1. It refuses the all-apps entry, an active screen manager, a point over the
	 * hotseat, drag lock and an open folder. When shrunk to top, a flip onto the last child or
	 * past it returns false.
	 */
	@Override
	public final boolean tryFlipPage(DragObject dragObject, int x, int y,
			int direction) {
		boolean allowed = true;
		boolean result = false;
		ItemInfo info = dragInfo != null && dragInfo.view != null
				? (ItemInfo) dragInfo.view.getTag()
				: (ItemInfo) dragObject.dragInfo;
		if (!ConfigStore.isAllAppEntry(info) && !ScreenManagerCallback.isActive) {
			if (this.launcher.getHotseat() != null) {
				Rect r = new Rect();
				this.launcher.getHotseat().getHitRect(r);
				if (r.contains(x, y)) {
					return result;
				}
			}
			if (!this.mIsDragLocked && getOpenFolder() == null) {
				int pageIndex = (direction == 0 ? -1 : 1) + getDestinationPageIndex();
				int childCount = getChildCount();
				if (isShrunkToTop() && (pageIndex == childCount || pageIndex == childCount - 1)) {
					return result;
				}
				// isHotseatHover and the cleared drop layout are set before the range check, so an
				// out-of-range flip still leaves them set until endFlip.
				this.isHotseatHover = true;
				setDropLayout((CellLayout) null);
				if (pageIndex >= 0 && pageIndex < childCount) {
					setHoverLayout((CellLayout) getChildAt(pageIndex));
					invalidate();
				} else {
					allowed = false;
				}
			} else {
				allowed = false;
			}
			result = allowed;
		}
		return result;
	}

	/**
	 * Ends a flip hover by targeting the current or destination page again; returns false when no
	 * flip was active.
	 */
	@Override
	public final boolean endFlip() {
		if (this.isHotseatHover) {
			invalidate();
			CellLayout cell = getDropLayout();
			setDropLayout(cell);
			setHoverLayout(cell);
			isHotseatHover = false;
			return true;
		} else {
			return false;
		}
	}

	private void clearHotseatHover() {
		setHoverLayout((CellLayout) null);
		isHotseatHover = false;
	}

	/**
	 * Searches the pages, then the hotseat, for the layout whose shortcut container holds v, and
	 * returns null if none does.
	 */
	private CellLayout findLayoutContaining(View v) {
		Iterator<CellLayout> iterator = getAllScreenLayouts().iterator();
		while (iterator.hasNext()) {
			CellLayout layout = iterator.next();
			if (layout.getShortcutContainer().indexOfChild(v) >= 0) {
				return layout;
			}
		}
		return null;
	}

	/**
	 * All pages in order, with the hotseat layout last when a hotseat exists.
	 */
	private ArrayList<CellLayout> getAllScreenLayouts() {
		ArrayList<CellLayout> layouts = new ArrayList<CellLayout>();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			layouts.add((CellLayout) getChildAt(i));
		}
		if (this.launcher.getHotseat() != null) {
			layouts.add(this.launcher.getHotseat().getLayout());
		}
		return layouts;
	}

	private ArrayList<ShortcutContainer> getAllScreenContainers() {
		ArrayList<ShortcutContainer> containers = new ArrayList<ShortcutContainer>();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			containers.add(((CellLayout) getChildAt(i)).getShortcutContainer());
		}
		if (this.launcher.getHotseat() != null) {
			containers.add(this.launcher.getHotseat().getLayout()
					.getShortcutContainer());
		}
		return containers;
	}

	/**
	 * Finds the view for an item id. Top-level shortcuts match directly; for folders, the matching
	 * content item is looked up and the folder is asked for its view. Returns null when no view is
	 * found.
	 */
	public final View findItemById(long id) {
		for (ShortcutContainer container : getAllScreenContainers()) {
			for (int j = 0; j < container.getChildCount(); j++) {
				View child = container.getChildAt(j);
				if (child.getTag() instanceof ItemInfo) {
					ItemInfo info = (ItemInfo) child.getTag();
					if (info instanceof ShortcutInfo) {
						if (info.itemId == id) {
							return child;
						}
					} else if (info instanceof FolderInfoBase) {
						Iterator<ShortcutInfo> iterator = ((ShortcutFolderInfo) info).contents.iterator();
						ShortcutInfo shortcutInfo = null;
						while (iterator.hasNext()) {
							ShortcutInfo candidate = iterator.next();
							if (candidate.itemId == id) {
								shortcutInfo = candidate;
								break;
							}
						}

						child = ((FolderIcon) child).folder.getViewForInfo(shortcutInfo);
						if (child != null) {
							return child;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Matches by identity of the folder info and requires isAnimating.
	 */
	public final Folder findFolderForInfo(Object folderInfo) {
		for (ShortcutContainer container : getAllScreenContainers()) {
			int count = container.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = container.getChildAt(i);
				if (child instanceof Folder) {
					Folder folder = (Folder) child;
					if (folder.getFolderInfo() == folderInfo
							&& folder.getFolderInfo().isAnimating) {
						return folder;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Matches the view tag by identity, not equals.
	 */
	public final View findViewForTag(Object tag) {
		for (ShortcutContainer container : getAllScreenContainers()) {
			int childCount = container.getChildCount();
			for (int c = 0; c < childCount; c++) {
				View child = container.getChildAt(c);
				if (child.getTag() == tag) {
					return child;
				}
			}
		}
		return null;
	}

	final void notifyDropTargets() {
		for (ShortcutContainer container : getAllScreenContainers()) {
			int count = container.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = container.getChildAt(i);
				if (child instanceof DropTarget) {
					dragController.removeDropTarget((DropTarget) child);
				}
			}
		}
	}

	/**
	 * Takes every item view off the pages and the hotseat before the model binds its items again.
	 */
	final void unbind() {
		// Drop targets are unregistered first, while their views can still be found in the
		// containers.
		notifyDropTargets();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			((CellLayout) getChildAt(i)).removeAllViewsInLayout();
		}
		if (launcher.getHotseat() != null) {
			launcher.getHotseat().clearLayout();
		}
		requestLayout();
	}

	/**
	 * Puts each app as a shortcut on the first free cell, from the current page on, and stores it.
	 * Once every page is full the remaining apps are left out and the out-of-space toast is shown.
	 */
	final void addApps(ArrayList<AppInfo> apps) {
		// The search starts at the current page and wraps, so with 5 pages and page 3 current the
		// order is 3, 4, 0, 1, 2. Add-screen pages are skipped.
		int[] cell = new int[2];
		int screenCount = getChildCount();
		for (AppInfo app : apps) {
			boolean placed = false;
			for (int i = 0; i < screenCount && !placed; i++) {
				int screen = (mCurrentPage + i) % screenCount;
				CellLayout layout = (CellLayout) getChildAt(screen);
				if (!(layout instanceof AddCellLayout) && layout.findVacantCell(cell, 1, 1)) {
					ShortcutInfo info = app.makeShortcut();
					View view = launcher.createItemView(layout, info);
					addItemToLayout(view, -100L, screen, cell[0], cell[1], 1, 1);
					AppComparators.addItemToDatabase(launcher, info, -100L, screen, cell[0], cell[1]);
					placed = true;
				}
			}
			if (!placed) {
				launcher.showOutOfSpaceToast();
				return;
			}
		}
	}

	/**
	 * Collects the package names of apps into a set and posts one WidgetUpdateRunnable per page
	 * and hotseat, so the work runs after the current message.
	 */
	final void onPackagesChanged(ArrayList<AppInfo> apps) {
		AppWidgetManager widgets = AppWidgetManager.getInstance(getContext());

		HashSet<String> removedPackages = new HashSet<String>();
		int appCount = apps.size();
		for (int i = 0; i < appCount; i++) {
			removedPackages.add(apps.get(i).componentName.getPackageName());
		}

		for (CellLayout layout : getAllScreenLayouts()) {
			ShortcutContainer container = layout.getShortcutContainer();
			if (container != null) {
				post(new WidgetUpdateRunnable(this, container, removedPackages, widgets, layout));
			}
		}
	}

	/**
	 * Refreshes the icons and titles of items whose component appears in apps. Top-level items
	 * count only as type 0 with an ACTION_MAIN intent, and hotseat items update their saved text
	 * instead of their visible text. Folder contents match on component alone, and a folder is
	 * laid out again once if any item changed.
	 */
	final void onAppsUpdated(ArrayList<AppInfo> apps) {
		for (ShortcutContainer container : getAllScreenContainers()) {
			int childCount = container.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = container.getChildAt(i);
				Object tag = child.getTag();
				if (tag instanceof ShortcutInfo) {
					ShortcutInfo info = (ShortcutInfo) tag;
					Intent intent = info.intent;
					ComponentName name = intent != null ? intent.getComponent() : null;

					if (info.itemType == 0
							&& name != null
							&& Intent.ACTION_MAIN.equals(intent.getAction())) {
						int appCount = apps.size();
						for (int j = 0; j < appCount; j++) {
							AppInfo app = apps.get(j);
							if (app.componentName.equals(name)) {
								info.iconBitmap = iconCache.getIntentBitmap(info.intent);
								info.title = app.title;
								((TextView) child).setCompoundDrawablesWithIntrinsicBounds(null,
										new ShadowBitmapDrawable(info.getIcon(iconCache)), null, null);
								if (info.container == -101L) {
									launcher.getHotseat().getLayout()
											.updateSavedText((TextView) child, info.title);
								} else {
									((TextView) child).setText(info.title);
								}
							}
						}
					}
				} else if (tag instanceof FolderInfoBase) {
					Folder folder = ((FolderIcon) child).folder;
					ArrayList<ShortcutInfo> items = ((ShortcutFolderInfo) (FolderInfoBase) tag).contents;

					boolean folderChanged = false;
					int itemCount = items.size();
					for (int j = 0; j < itemCount; j++) {
						ShortcutInfo item = items.get(j);

						Intent intent = item.intent;
						if (intent != null) {
							ComponentName name = intent.getComponent();
							int appCount = apps.size();
							for (int k = 0; k < appCount; k++) {
								AppInfo app = apps.get(k);
								if (app.componentName.equals(name)) {
									folderChanged = true;
									item.title = app.title;
									item.iconBitmap = iconCache.getIntentBitmap(intent);
									TextView textView = (TextView) folder.getViewForInfo(item);
									textView.setCompoundDrawablesWithIntrinsicBounds(
											null,
											new ShadowBitmapDrawable(item.getIcon(iconCache)),
											null, null);
									textView.setText(item.title);
								}
							}
						}
					}

					if (folderChanged) {
						folder.relayout();
					}
				}
			}
		}
	}

	/**
	 * Ignored in SMALL state; without animation the indicator jumps too.
	 */
	final void snapToDefaultScreen(boolean animate) {
		if (!isSmallMode()) {
			if (animate) {
				snapToPage(defaultScreen);
			} else {
				setCurrentPage(defaultScreen);
				screenIndicator.setCurrentPage(defaultScreen, false);
			}
		}
	}

	public final void onFilterStart() {
	}

	public final void onFilterProgress(int result) {
	}

	/**
	 * Page numbers are 1-based, so index 2 of 5 pages fills the format with 3 and 5.
	 */
	@Override
	protected final String getCurrentPageDescription() {
		int page = this.nextPage != -1 ? this.nextPage : this.mCurrentPage;
		String format = mContext.getString(R.string.workspace_scroll_format);
		return String.format(format, new Object[] { page + 1, getChildCount() });
	}

	@Override
	public final void getLocationInDragLayer(int[] location) {
		launcher.getDragLayer().getLocationInDragLayer(this, location);
	}

	/**
	 * Filters every page and the hotseat, then posts AppsFilterCallback through the filter when an
	 * indicator exists.
	 */
	@Override
	public final void applyFilter(AppsFilter filter, AppsSearchResult response) {
		for (ShortcutContainer container : getAdjacentContainers()) {
			if (container != null) {
				container.applyFilter(filter, response);
			}
		}

		if (this.screenIndicator != null) {
			filter.post(new AppsFilterCallback(this));

		}
	}

	/**
	 * Orders the containers outward from the visible page: the visible page first, then the
	 * hotseat, then previous and next pages alternately. With 5 pages and page 2 visible the order
	 * is 2, hotseat, 1, 3, 0, 4. Each container then gets pageMode.
	 */
	public final void preloadPagesAround(int pageMode) {
		ArrayList<ShortcutContainer> list = new ArrayList<ShortcutContainer>();
		int childCount = getChildCount();
		int visiblePage = getVisiblePageIndex();
		if (visiblePage < childCount && getChildAt(visiblePage) != null) {
			list.add(((CellLayout) getChildAt(visiblePage))
					.getShortcutContainer());
		}
		if (launcher.getHotseat() != null
				&& launcher.getHotseat().getLayout() != null) {
			list.add(launcher.getHotseat().getLayout()
					.getShortcutContainer());
		}

		int backwardsPageIndex = visiblePage - 1;
		int forwardPageIndex = visiblePage + 1;
		// Start from the visible screen and walk outwards in both directions.
		while (backwardsPageIndex >= 0 || forwardPageIndex < childCount) {
			if (backwardsPageIndex >= 0
					&& getChildAt(backwardsPageIndex) != null) {
				list.add(((CellLayout) getChildAt(backwardsPageIndex))
						.getShortcutContainer());
			}

			if (forwardPageIndex < childCount
					&& getChildAt(forwardPageIndex) != null) {
				list.add(((CellLayout) getChildAt(forwardPageIndex))
						.getShortcutContainer());
			}
			backwardsPageIndex--;
			forwardPageIndex++;
		}

		for (ShortcutContainer container : list) {
			if (container != null) {
				container.setPageMode(pageMode);
			}
		}
	}

	/**
	 * Prepares reflection on the first child of each widget host; onDropCompleted releases it when
	 * a widget leaves its layout.
	 */
	public final void onLauncherResume() {
		for (ShortcutContainer container : getAdjacentContainers()) {
			int count = container.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = container.getChildAt(i);
				if (child instanceof CmaWidgetHostView) {
					((LauncherItem) ((CmaWidgetHostView) child).getChildAt(0)).prepareReflection();
				}
			}
		}
	}

	/**
	 * Same outward order as preloadPagesAround, but with the hotseat first; every page is
	 * included, not just neighbours.
	 */
	private ArrayList<ShortcutContainer> getAdjacentContainers() {
		ArrayList<ShortcutContainer> containers = new ArrayList<ShortcutContainer>();
		int childCount = getChildCount();
		int visiblePage = getVisiblePageIndex();

		if (launcher.getHotseat() != null
				&& launcher.getHotseat().getLayout() != null) {
			containers.add(launcher.getHotseat().getLayout()
					.getShortcutContainer());
		}
		if (visiblePage < childCount && getChildAt(visiblePage) != null) {
			containers.add(((CellLayout) getChildAt(visiblePage))
					.getShortcutContainer());
		}

		int i = visiblePage - 1;
		int d = visiblePage + 1;
		while (i >= 0 || d < childCount) {
			if (i >= 0 && getChildAt(i) != null) {
				containers.add(((CellLayout) getChildAt(i))
						.getShortcutContainer());
			}
			if (d < childCount && getChildAt(d) != null) {
				containers.add(((CellLayout) getChildAt(d))
						.getShortcutContainer());
			}
			i--;
			d++;
		}

		return containers;
	}

	/**
	 * Appends an empty page and then counts all children as screens.
	 */
	public final void addNewScreen() {
		int destScreen = getChildCount();

		CellLayout normalLayout = (CellLayout) launcher.getLayoutInflater()
				.inflate(R.layout.workspace_screen, this, false);
		addView(normalLayout, destScreen);
		normalLayout.setOnLongClickListener(launcher);
		updateScreenCount(false);

		if (AnimationSupport.isIceCreamSandwichOrLater()) {
			syncPages();
		}
	}

	/**
	 * hasAddScreen leaves the trailing add page out of Launcher.sScreenCount; the indicator always
	 * gets the full child count.
	 */
	void updateScreenCount(boolean hasAddScreen) {
		Launcher.sScreenCount = hasAddScreen ? getChildCount() - 1
				: getChildCount();
		screenIndicator.setPageCount(getChildCount(), mCurrentPage);
		ScreenSettings.setScreenCount(launcher, Launcher.sScreenCount);
	}

	/**
	 * Checks only the last child.
	 */
	public final void removeAddScreenIfPresent() {
		CellLayout child = (CellLayout) getChildAt(getChildCount() - 1);
		if (child instanceof AddCellLayout) {
			removeView(child);
		}
	}

	public final void removeScreen(int screen) {
		removeScreenAt(screen, false);
	}

	/**
	 * Deletes page screen and its items through the model's deleteItems. The valid range excludes
	 * a trailing add page. The removed page contributes delete ops, and later pages contribute
	 * move ops that shift their items. Current and default pages move down when at or after the
	 * removed one: with 5 pages, current 3 and page 1 removed, current becomes 2, and a default of
	 * 0 with page 0 removed stays 0.
	 */
	public final void removeScreenAt(int screen, boolean hasAddScreen) {
		int newDefaultScreen = 0;
		int screenCount = getChildCount();
		if (screen >= 0 && screen < (hasAddScreen ? screenCount - 1 : screenCount)) {
			int estimatedCount = AppComparators.getCellCountX() * AppComparators.getCellCountY();
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(
					(int) (estimatedCount * screenCount * 0.6));
			ArrayList<ItemInfo> toUnbind = new ArrayList<ItemInfo>(estimatedCount);

			CellLayout deleteCellLayout = (CellLayout) getChildAt(screen);
			deleteCellLayout.collectDeleteOps(ops, toUnbind);
			if (screen < screenCount - 1) {
				for (int index = screen + 1; index < screenCount; index++) {
					((CellLayout) getChildAt(index)).collectMoveOps(ops);
				}
			}

			removeView(deleteCellLayout);
			int newCurrentPage = this.mCurrentPage;
			if (screen <= newCurrentPage) {
				newCurrentPage--;
			}
			if (newCurrentPage < 0) {
				newCurrentPage = 0;
			}
			if (this.mCurrentPage != newCurrentPage) {
				setCurrentPage(newCurrentPage);
			}
			int lastPage;
			if (hasAddScreen) {
				lastPage = screenCount - 2;
			} else {
				lastPage = screenCount - 1;
			}
			// The current page is then clamped to the last remaining real page.
			if (this.mCurrentPage > lastPage) {
				this.mCurrentPage = lastPage;
			}

			updateScreenCount(hasAddScreen);
			ensureAnimationArrays(true);

			int newDefaultPage = this.defaultScreen;
			if (screen <= newDefaultPage) {
				newDefaultPage--;
			}
			if (newDefaultPage >= 0) {
				newDefaultScreen = newDefaultPage;
			}
			if (this.defaultScreen != newDefaultScreen) {
				setDefaultScreen(newDefaultScreen);
			}

			launcher.getModel().deleteItems(launcher, ops, toUnbind);
		}
	}

	public final int getDefaultScreenIndex() {
		return this.defaultScreen;
	}

	/**
	 * Ignores out-of-range or unchanged indexes. Otherwise it updates Launcher.sDefaultScreen, the
	 * indicator dots and the default_screen preference, committed synchronously.
	 */
	public final void setDefaultScreen(int index) {
		int totalCount = getChildCount();
		if (index >= 0 && index < totalCount && index != defaultScreen) {
			int oldDefaultScreen = Launcher.sDefaultScreen;
			Launcher.sDefaultScreen = index;
			defaultScreen = index;
			if (screenIndicator != null) {
				screenIndicator.updateDots(index, oldDefaultScreen);
			}

			SharedPreferences preferences = launcher.getSharedPreferences(
					"screen_setting",
					Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("default_screen", index);
			editor.commit();
		}
	}

	/**
	 * Shrinks all pages into a tilted row for screen editing, deferring the request during a
	 * pending layout. Otherwise the workspace settles on the destination page and each page gets
	 * its tilt, scale and position. These are animated when isAnimated, or applied directly before
	 * a final layout pass.
	 */
	private void shrinkScreens(ShrinkState newShrinkState, boolean isAnimated) {
		// While a shrink is active, BOTTOM_VISIBLE is kept whatever state is asked for.
		if (isShrinkActive && shrinkState == ShrinkState.BOTTOM_VISIBLE) {
			newShrinkState = ShrinkState.BOTTOM_VISIBLE;
		}

		if (isLayoutPending) {
			this.needsPostLayout = true;
			isShrinkPending = true;
			pendingShrinkState = newShrinkState;
		} else {
			setCurrentPage(nextPage != -1 ? nextPage : mCurrentPage);

			if (!skipStateUpdate) {
				int screenCount = getChildCount();
				for (int i = 0; i < screenCount; i++) {
					getChildAt(i);
					// States other than TOP, SPRING_LOADED, BOTTOM_HIDDEN and BOTTOM_VISIBLE,
					// MIDDLE included, throw here unless skipStateUpdate is set.
					switch (newShrinkState) {
					case TOP:
						invalidate();
						break;
					case SPRING_LOADED:
					case BOTTOM_HIDDEN:
					case BOTTOM_VISIBLE:
						break;
					default:
						throw new RuntimeException("Unhandled ShrinkState "
								+ newShrinkState);
					}

					if (newShrinkState != ShrinkState.TOP) {
						invalidate();
					}
				}
			}

			CellLayout currentLayout = (CellLayout) getChildAt(this.mCurrentPage);
			if (currentLayout != null) {
				currentLayout.setCellScale(1.0f);
				this.isShrinkActive = true;
				this.shrinkState = newShrinkState;
				touchState = 0;
				activePointerId = -1;

				Resources res = getResources();
				int width = getWidth();
				int height = getHeight();
				int childWidth = getChildAt(0).getMeasuredWidth();
				int childHeight = getChildAt(0).getMeasuredHeight();

				// cw and ch are the shrunk page size. With 3 pages 1080 wide at 0.85 and 20-px
				// spacing, cw is 918 and totalWidth is 2794.
				int cw = (int) (childWidth * shrinkScale);
				int ch = (int) (shrinkScale * childHeight);

				float spacing = res.getDimension(R.dimen.smallScreenExtraSpacing);
				int childCount = getChildCount();
				float totalWidth = childCount * cw + (childCount - 1) * spacing;

				float translationY;
				if (getMeasuredHeight() > getMeasuredWidth()) {
					translationY = getResources()
							.getDimension(R.dimen.allAppsSmallScreenVerticalMarginPortrait);
				} else {
					translationY = getResources()
							.getDimension(R.dimen.allAppsSmallScreenVerticalMarginLandscape);
				}

				// BOTTOM states sit the row at the bottom margin (BOTTOM_HIDDEN transparent),
				// MIDDLE centres it, and TOP uses the edit translation. BOTTOM animations take
				// 1000 ms and the others 200.
				float finalAlpha = 1.0f;
				if (newShrinkState == ShrinkState.BOTTOM_VISIBLE) {
					translationY = height - translationY - ch;
				} else if (newShrinkState == ShrinkState.BOTTOM_HIDDEN) {
					translationY = height - translationY - ch;
					finalAlpha = 0.0f;
				} else if (newShrinkState == ShrinkState.MIDDLE) {
					translationY = height / 2 - ch / 2;
					finalAlpha = 1.0f;
				} else if (newShrinkState == ShrinkState.TOP) {
					translationY = res
							.getDimensionPixelSize(R.dimen.edit_screen_tranlate_y);
				}

				int duration = newShrinkState != ShrinkState.BOTTOM_HIDDEN
						&& newShrinkState != ShrinkState.BOTTOM_VISIBLE ? 200 : 1000;

				// The row is centred on the scroll destination. x starts half the total width left
				// of the view centre, here finalX + 540 - 1397, and advances by cw plus spacing
				// for each page.
				float x = scroller.getFinalX() + width / 2 - totalWidth / 2.0f;
				if (this.animatorSet != null) {
					this.animatorSet.cancel();
				}
				this.animatorSet = new AnimatorSetWrapper();

				float[] fromScaleX = new float[getChildCount()];
				float[] fromScaleY = new float[getChildCount()];
				float[] fromTranslationX = new float[getChildCount()];
				float[] fromTranslationY = new float[getChildCount()];
				float[] fromBackgroundAlpha = new float[getChildCount()];
				float[] fromAlpha = new float[getChildCount()];
				float[] fromRotation = new float[getChildCount()];
				float[] toTranslationX = new float[getChildCount()];
				float[] toTranslationY = new float[getChildCount()];
				float[] toScaleX = new float[getChildCount()];
				float[] toScaleY = new float[getChildCount()];
				float[] toCellScale = new float[getChildCount()];
				float[] toAlpha = new float[getChildCount()];
				float[] toRotationY = new float[getChildCount()];

				for (int i = 0; i < childCount; i++) {
					CellLayout screen = (CellLayout) getChildAt(i);
					screen.setCellScale(1.0f);

					// Tilt falls by 12.5 degrees per page from 25 at page 0, so page 2 is flat and
					// page 3 is at -12.5. scaleX is 1 / cos(angle) to widen tilted pages, about
					// 1.103 at 25 degrees.
					float angle = (-i + 2) * 12.5f;
					float scale = (float) (1.0 / Math.cos(Math.PI * angle / 180.0));

					fromAlpha[i] = ViewHelper.getAlpha(screen);
					toAlpha[i] = finalAlpha;
					if (isAnimated && (fromAlpha[i] != 0.0f || toAlpha[i] != 0.0f)) {
						CellLayout.clearGlobalCache();
					}
					if (isAnimated) {
						fromScaleX[i] = ViewHelper.getScaleX(screen);
						fromScaleY[i] = ViewHelper.getScaleY(screen);
						fromTranslationX[i] = ViewHelper.getTranslationX(screen);
						fromTranslationY[i] = ViewHelper.getTranslationY(screen);
						fromBackgroundAlpha[i] = screen.getBackgroundAlpha();
						fromRotation[i] = ViewHelper.getRotationY(screen);
						toTranslationX[i] = x;
						toTranslationY[i] = translationY;
						toScaleX[i] = shrinkScale * scale * 1.0f;
						toScaleY[i] = shrinkScale * 1.0f * 1.0f;
						toCellScale[i] = 0.9f;
						toRotationY[i] = angle;
					} else {
						ViewHelper.setTranslationY(screen, (int) translationY);
						ViewHelper.setScaleX(screen, shrinkScale * scale * 1.0f);
						ViewHelper.setScaleY(screen, shrinkScale * scale * 1.0f);
						screen.setBackgroundAlpha(finalAlpha);
						ViewHelper.setAlpha(screen, finalAlpha);
						shrinkAnimatorListener2.onEnd(null);
					}
					x += cw + spacing;
				}
				Display display = launcher.getWindowManager().getDefaultDisplay();

				hideRange();
				if (isAnimated) {
					boolean honeycomb = AnimationSupport.isHoneycombOrLater();
					screenIndicatorVisible = false;
					FadeAnimator alphaAnim = FadeAnimator.create(0.0f, 1.0f).setDuration(duration);
					alphaAnim.setInterpolator(new LinearInterpolator());
					alphaAnim.addUpdateListener(new ShrinkFrameListener(this, childCount, honeycomb, fromScaleY,
							toTranslationY, fromTranslationX, fromTranslationY, fromBackgroundAlpha,
							toCellScale));
					this.animatorSet.playTogether2(new AnimationWrapper[] { alphaAnim });
					this.animatorSet.addListener(this.shrinkAnimatorListener2);
					positionScreenIndicator(translationY);
					this.animatorSet.start();
				} else {
					positionScreenIndicator(translationY);
					int displayWidth = display.getWidth();
					int displayHeight = display.getHeight();
					for (int j = 0; j < childCount; j++) {
						CellLayout layout = (CellLayout) getChildAt(j);
						layout.setCellsEnabled(true);
						layout.invalidate();
						// Before Honeycomb, a 320x480 display uses fixed scales of 0.86 by 0.88
						// instead of shrinkScale.
						if (!AnimationSupport.isHoneycombOrLater() && displayWidth == 320 && displayHeight == 480) {
							ViewHelper.setScaleY(layout, 0.88f);
							ViewHelper.setScaleX(layout, 0.86f);
						} else {
							ViewHelper.setScaleY(layout, shrinkScale);
							ViewHelper.setScaleX(layout, shrinkScale);
						}
						ViewHelper.setTranslationY(layout, translationY);
						layout.finishLayout();
					}
				}

				scheduleRefresh();
				setChildrenDrawnWithCacheEnabled(true);
				return;
			}
			Log.w("Launcher.Workspace", "currentPage is NULL! mCurrentPage " + this.mCurrentPage
					+ " mNextPage " + nextPage);
		}
	}

	/**
	 * Animated only on Honeycomb and later.
	 */
	public final void shrinkTo(ShrinkState newShrinkState) {
		if (AnimationSupport.isHoneycombOrLater()) {
			shrinkScreens(newShrinkState, true);
		} else {
			shrinkScreens(newShrinkState, false);
		}
	}

	/**
	 * Returns pages from the shrunk row to full size over 200 ms. Pages before the current one end
	 * with Y rotation 12.5 and later ones -12.5. Each page's translation is the gap between its
	 * width and where a camera rotation by that angle projects its right corner, signed by the
	 * tilt direction. It only animates when a shrink is active, but always clears the
	 * pending-shrink and add-screen flags.
	 */
	final void unshrinkScreens() {
		this.isShrinkPending = false;
		this.hasAddScreen = false;
		if (isShrinkActive) {
			this.isShrinkActive = false;
			if (this.animatorSet != null) {
				this.animatorSet.cancel();
			}
			this.shrinkState = ShrinkState.MIDDLE;

			this.animatorSet = new AnimatorSetWrapper();
			int n = getChildCount();

			float[] oldScaleY = new float[getChildCount()];
			float[] oldScaleX = new float[getChildCount()];
			float[] currentScaleY = new float[getChildCount()];
			float[] oldTranslationX = new float[getChildCount()];
			float[] oldTranslationY = new float[getChildCount()];
			float[] oldBackgroundAlpha = new float[getChildCount()];
			float[] oldCellScale = new float[getChildCount()];
			float[] oldAlpha = new float[getChildCount()];
			float[] oldRotation = new float[getChildCount()];
			float[] newTranslationY = new float[getChildCount()];
			float[] newTranslationX = new float[getChildCount()];
			float[] newRotation = new float[getChildCount()];
			float[] newScaleX = new float[getChildCount()];
			float[] newScaleY = new float[getChildCount()];
			float[] newBackgroundAlpha = new float[getChildCount()];
			float[] newCellScale = new float[getChildCount()];
			float[] newAlpha = new float[getChildCount()];
			float[] newRotationY = new float[getChildCount()];

			for (int i = 0; i < n; i++) {
				CellLayout v = (CellLayout) getChildAt(i);
				float rotation = 0.0f;
				if (i < mCurrentPage) {
					rotation = 12.5f;
				} else if (i > mCurrentPage) {
					rotation = -12.5f;
				}

				int w = v.getWidth();
				int h = v.getHeight();

				// The camera rotation is centred on the page by the pre and post translations, and
				// cameraPoint starts at the corner (w, h).
				cameraMatrix.reset();
				camera.save();
				camera.rotateY(Math.abs(rotation));
				camera.getMatrix(cameraMatrix);
				camera.restore();

				cameraMatrix.preTranslate(-w * 0.5f, -h * 0.5f);
				cameraMatrix.postTranslate(w * 0.5f, h * 0.5f);
				cameraPoint[0] = w;
				cameraPoint[1] = h;

				cameraMatrix.mapPoints(cameraPoint);

				float translation = (rotation > 0.0f ? 1.0f : -1.0f)
						* (w - cameraPoint[0]);

				oldAlpha[i] = ViewHelper.getAlpha(v);
				newAlpha[i] = 1.0f;
				oldScaleY[i] = ViewHelper.getScaleY(v);
				oldScaleX[i] = ViewHelper.getScaleX(v);
				currentScaleY[i] = ViewHelper.getScaleY(v);
				oldTranslationX[i] = ViewHelper.getTranslationX(v);
				oldTranslationY[i] = ViewHelper.getTranslationY(v);
				oldBackgroundAlpha[i] = v.getBackgroundAlpha();
				oldCellScale[i] = v.getCellScale();
				oldRotation[i] = ViewHelper.getRotationY(v);
				newTranslationY[i] = 0.0f;
				newTranslationX[i] = translation;
				newRotation[i] = 0.0f;
				newScaleX[i] = 1.0f;
				newScaleY[i] = 1.0f;
				newBackgroundAlpha[i] = 0.0f;
				newCellScale[i] = 1.0f;
				newRotationY[i] = rotation;
			}

			FadeAnimator oa = FadeAnimator.create(0.0F, 1.0F).setDuration(200L);
			oa.setInterpolator(new LinearInterpolator());
			boolean honeycomb = AnimationSupport.isHoneycombOrLater();
			oa.addUpdateListener(new UnshrinkFrameListener(this, n, honeycomb, oldTranslationY, newScaleY,
					oldScaleY, newTranslationY, oldBackgroundAlpha, newBackgroundAlpha));
			FadeAnimator oa2 = FadeAnimator.create(0.0f, 1.0f).setDuration(200L);
			oa2.setInterpolator(new DecelerateInterpolator(2.0F));
			oa2.addListener(new UnshrinkEndListener(this));
			this.animatorSet.playTogether2(oa, oa2);
			this.animatorSet.addListener(this.unshrinkListener);
			this.animatorSet.start();
		}
	}

	/**
	 * Appends the add page and recounts screens without it.
	 */
	public final void addAddScreenButton() {
		int destScreen = getChildCount();
		this.hasAddScreen = true;
		AddCellLayout layout = (AddCellLayout) launcher.getLayoutInflater()
				.inflate(R.layout.workspace_add_screen, this, false);
		addView(layout, destScreen);
		layout.setOnLongClickListener(launcher);
		refreshScreenNumbers();
	}

	/**
	 * Inserts a new page just before the last child and styles it like the other shrunk pages,
	 * with shrink scale, enabled cells, 0.9 background alpha and the edit translation.
	 */
	public final void addEditScreen() {
		int destScreen = getChildCount();

		CellLayout layout = (CellLayout) launcher.getLayoutInflater()
				.inflate(R.layout.workspace_screen, this, false);
		addView(layout, destScreen - 1);
		layout.setOnLongClickListener(launcher);
		refreshScreenNumbers();

		layout.invalidate();
		if (!AnimationSupport.isHoneycombOrLater()) {
			Display d = launcher.getWindowManager().getDefaultDisplay();

			if (d.getWidth() == 320 && d.getHeight() == 480) {
				ViewHelper.setScaleY(layout, 0.88f);
				ViewHelper.setScaleX(layout, 0.86f);
			} else {
				ViewHelper.setScaleY(layout, shrinkScale);
				ViewHelper.setScaleX(layout, shrinkScale);
			}
		} else {
			ViewHelper.setScaleY(layout, shrinkScale);
			ViewHelper.setScaleX(layout, shrinkScale);
		}

		layout.finishLayout();
		layout.setCellsEnabled(true);
		layout.setBackgroundAlpha(0.9f);
		ViewHelper.setTranslationY(layout,
				getResources().getDimensionPixelSize(R.dimen.edit_screen_tranlate_y));
	}

	/**
	 * Appends a page in shrunk edit style and clears the add-screen flag.
	 */
	public final void addNormalScreen() {
		int destScreen = getChildCount();
		this.hasAddScreen = false;

		CellLayout layout = (CellLayout) launcher.getLayoutInflater()
				.inflate(R.layout.workspace_screen, this, false);
		addView(layout, destScreen);
		layout.setOnLongClickListener(launcher);

		updateScreenCount(false);
		layout.invalidate();

		ViewHelper.setScaleY(layout, shrinkScale);
		ViewHelper.setScaleX(layout, shrinkScale);

		layout.finishLayout();
		layout.setCellsEnabled(true);
		layout.setBackgroundAlpha(0.9f);
		ViewHelper.setTranslationY(layout,
				getResources().getDimensionPixelSize(R.dimen.edit_screen_tranlate_y));
	}

	/**
	 * Appends the add page in shrunk edit style; its cells are not enabled.
	 */
	public final void addAddScreenEditMode() {
		int destScreen = getChildCount();
		this.hasAddScreen = true;
		AddCellLayout layout = (AddCellLayout) launcher.getLayoutInflater()
				.inflate(R.layout.workspace_add_screen, this, false);
		addView(layout, destScreen);
		layout.setOnLongClickListener(launcher);

		updateScreenCount(true);
		layout.invalidate();

		ViewHelper.setScaleY(layout, shrinkScale);
		ViewHelper.setScaleX(layout, shrinkScale);

		layout.finishLayout();
		layout.setBackgroundAlpha(0.9f);
		ViewHelper.setTranslationY(layout, getResources()
				.getDimensionPixelSize(R.dimen.edit_screen_tranlate_y));
	}

	/**
	 * Counts every child but the last as a screen and moves the current page off the last child.
	 * With 6 children the count is 5, so a current page of 5 becomes 4 while 4 stays.
	 */
	private void refreshScreenNumbers() {
		Launcher.sScreenCount = getChildCount() - 1;
		if (mCurrentPage > Launcher.sScreenCount - 2) {
			mCurrentPage = Launcher.sScreenCount - 1;
		}
		screenIndicator.setPageCount(getChildCount(), mCurrentPage);
		ScreenSettings.setScreenCount(launcher, Launcher.sScreenCount);
	}

	/**
	 * Sizes the new indicator from Launcher.sScreenCount.
	 */
	public final void setScreenIndicator(ScreenNumView newScreenIndicator) {
		this.screenIndicator = newScreenIndicator;
		this.screenIndicator.setPageCount(Launcher.sScreenCount, mCurrentPage);
	}

	/**
	 * permutation[i] is the old index of the page placed at i. Content provider ops are collected
	 * before the views move, only for pages whose permutation and inverse entries differ. The
	 * pages are then detached and reattached in the new order and the batch is applied. A failing
	 * batch is printed, and the views keep the new order.
	 */
	public final void reorderScreens(int[] permutation,
			int[] inversePermutation) {
		int destScreen = getChildCount();

		launcher.resetSavedState();

		int estimatedCount = AppComparators.getCellCountX() * AppComparators.getCellCountY();
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(
				(int) (destScreen * estimatedCount * 0.8));
		int length = permutation.length;
		for (int i = 0; i < length; i++) {
			if (permutation[i] != inversePermutation[i]) {
				((CellLayout) getPageAt(permutation[i])).collectReorderOps(ops, inversePermutation[i]);
			}
		}

		int count = getChildCount();
		View[] oldChildren = new View[count];
		for (int i = 0; i < count; i++) {
			oldChildren[i] = getChildAt(i);
		}
		detachAllViewsFromParent();
		for (int i = 0; i < permutation.length; i++) {
			View v = oldChildren[permutation[i]];
			attachViewToParent(v, i, v.getLayoutParams());
		}
		requestLayout();
		invalidate();
		try {
			getContext().getContentResolver().applyBatch("com.cma.skylauncher.lite.settings", ops);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public final CellLayout getCurrentScreen() {
		return (CellLayout) getChildAt(mCurrentPage);
	}

	public final CellLayout getDestinationScreen() {
		return (CellLayout) getChildAt(getDestinationPageIndex());
	}

	public final void onAppsChanged(ArrayList<AppInfo> apps) {
		for (ShortcutContainer container : getAdjacentContainers()) {
			if (container != null) {
				container.onAppsChanged(apps);
			}
		}
	}

	/**
	 * Clears the cache of the first child of every widget host on the pages and hotseat.
	 */
	public final void clearWidgetCaches() {
		for (ShortcutContainer c : getAdjacentContainers()) {
			int count = c.getChildCount();
			for (int i = 0; i < count; i++) {
				View iv = c.getChildAt(i);
				if (iv instanceof CmaWidgetHostView) {
					((LauncherItem) ((CmaWidgetHostView) iv).getChildAt(0)).clearCache();
				}
			}
		}
	}

	public final void touchWidgetChildren() {
		for (ShortcutContainer container : getAdjacentContainers()) {
			int count = container.getChildCount();
			for (int i = 0; i < count; i++) {
				View v = container.getChildAt(i);
				if (v instanceof CmaWidgetHostView) {
					((CmaWidgetHostView) v).getChildAt(0);
				}
			}
		}
	}

	public final void setIconLayoutMode(int layoutMode) {
		for (ShortcutContainer container : getAdjacentContainers()) {
			if (container != null) {
				container.setLayoutMode(layoutMode);
			}
		}
	}

	public final void setIconVisibilityMode(int visibilityMode) {
		for (ShortcutContainer container : getAdjacentContainers()) {
			if (container != null) {
				container.setVisibilityMode(visibilityMode);
			}
		}
	}

	/**
	 * Pauses ThemeWidget animations inside widget hosts on every page and the hotseat;
	 * refreshWidgetsFullMode resumes them.
	 */
	final void refreshWidgetsSmallMode() {
		for (ShortcutContainer container : getAdjacentContainers()) {
			if (container != null) {
				int n = container.getChildCount();
				for (int i = 0; i < n; i++) {
					View child = container.getChildAt(i);
					if (child != null && child instanceof CmaWidgetHostView) {
						View widget = ((CmaWidgetHostView) child).getChildAt(0);
						if (widget != null && widget instanceof ThemeWidget) {
							((ThemeWidget) widget).pauseAnimation();
						}
					}
				}
			}
		}
	}

	final void refreshWidgetsFullMode() {
		for (ShortcutContainer container : getAdjacentContainers()) {
			if (container != null) {
				int n = container.getChildCount();
				for (int i = 0; i < n; i++) {
					View child = container.getChildAt(i);
					if (child != null && child instanceof CmaWidgetHostView) {
						View widget = ((CmaWidgetHostView) child).getChildAt(0);
						if (widget != null && widget instanceof ThemeWidget) {
							((ThemeWidget) widget).resumeAnimation();
						}
					}
				}
			}
		}
	}
}
