/*
 * Shows a folder's items in a pop-up panel: a scrollable CellLayout grid with an editable name
 * field, in which items can be launched, renamed, dragged to reorder or dragged out. Folders whose
 * flags equal 1 hold AppInfo items in a FolderInfo and get an extra locked add-button cell; all
 * others hold ShortcutInfo items in a ShortcutFolderInfo. The usual order is createFolderView,
 * then bindFolderInfo, which fills the grid and registers this view as the folder's listener, then
 * openFolder, which inserts the panel into the DragLayer and grows the grid out of the folder
 * icon, then closeFolder and onCloseComplete, which undo this. During a drag, onLongClick takes
 * the item out of the grid and the model, onDragOver and the two timers drive reordering and
 * auto-close, and onDrop and onDropCompleted put the item back or hand it on. The folderInfo
 * listener callbacks keep views and the database in step, and every grid change marks the
 * cachedChildren list dirty.
 */
package com.zenlanor.cma.clauncher;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.utils.Rotate3dAnimation;
import com.zenlanor.cma.clauncher.unread.BubbleLabelUpdater;
import com.zenlanor.cma.clauncher.util.AnimationSupport;
import com.zenlanor.cma.clauncher.util.ThreadPool;
import com.zenlanor.cma.cmawidget.CmaWidgetHostView;
import com.zenlanor.cma.recommend.StatisticsReportTask;
import com.zenlanor.elegant.download.DownloadManager;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class Folder extends RelativeLayout implements View.OnClickListener,
		View.OnFocusChangeListener, View.OnLongClickListener,
		TextView.OnEditorActionListener, DragSourceView, DropTarget,
		FolderInfoListener {
	/**
	 * Shared by every Folder and loaded once from resources by the first constructor. An empty
	 * name is saved as this value, and a title equal to it is shown as blank or hint text.
	 */
	private static String defaultFolderName;
	private static String hintText;
	/**
	 * Posted 500 ms after a drag starts, and only by scheduleDragStart. While it is non-null,
	 * cancelDragTimer removes it, hides the drag-layer indicator and hides the drag-border tip.
	 */
	DragLayerPollRunnable longPressRunnable;
	private Drawable dragDrawable;
	/**
	 * Set by onLongClick before the item leaves the model, so onItemRemoved ignores it and
	 * getChildViews can leave out its view. It is cleared by onDropCompleted and
	 * markDragCancelled.
	 */
	private ItemInfo dragItem;
	private View dragView;
	private int titleHeight;
	protected DragController dragController;
	/**
	 * These three values are set only by the animated branch of openFolder. closeFolder animates
	 * the grid back to them, so the panel shrinks into the icon it came from.
	 */
	private float offsetX;
	private float offsetY;
	private float startScale;
	/**
	 * Locked AppInfo that bindFolderInfo creates for app folders. Its view, addButtonView, sits in
	 * the grid from openFolder until onCloseComplete removes it.
	 */
	private AppInfo addButtonItem;
	View addButtonView;
	/**
	 * True while the add button is in the grid. onDropCompleted then treats one remaining child as
	 * an empty folder.
	 */
	private boolean addPending;
	/**
	 * Makes sure the cleanup for an emptied app folder (database delete, click block, scroll to
	 * the icon) runs only once.
	 */
	private boolean emptyHandled;
	/**
	 * Scroll target in pixels, written by setPendingScroll. applyPendingScroll acts only while it
	 * is above zero.
	 */
	int pendingScrollY;
	SelectAppList selectAppList;
	int hoverPage;
	/**
	 * Item view added INVISIBLE because its info was marked pending or flagged. restoreHiddenView
	 * shows it again.
	 */
	private View hiddenView;
	protected FolderInfoBase folderInfo;
	protected CellLayout contentLayout;
	protected DragScrollView scrollView;
	FolderIcon folderIcon;
	protected int columnCount;
	protected int maxVisibleRows;
	FolderEditText nameEditText;
	Button addButton;
	/**
	 * background is created only for folders whose flags are not 1 and can carry the captured
	 * wallpaper. overlayView is the dim layer, and both sit in the DragLayer under the panel.
	 */
	protected View background;
	protected View overlayView;
	protected Drawable backgroundDrawable;
	/**
	 * The view behind the folder: the current app-list page for app folders, otherwise the
	 * workspace's parent. It is shrunk and faded while the folder is open and restored on close.
	 */
	protected View originalParent;
	boolean skipAutoOpen;
	boolean pendingClose;
	private boolean needsRelayout = false;
	/**
	 * getChildViews rebuilds this list in row-major grid order only when childrenDirty is set, so
	 * any code that changes the grid must set the flag or readers see stale views.
	 */
	public ArrayList<View> cachedChildren = new ArrayList<View>();
	boolean childrenDirty = false;
	/**
	 * Set by onDrop when an item returns to this folder, so the onItemAdded that follows does not
	 * add a second view. onDropCompleted clears it.
	 */
	boolean pendingDrop = false;
	/**
	 * Grid cell under the drag. lastTargetCell holds the cell that last armed the reorder timer,
	 * and originalCell is where the dragged item sat before the long press.
	 */
	int[] currentTargetCell = new int[2];
	private int[] lastTargetCell = new int[2];
	int[] originalCell = new int[2];
	/**
	 * reorderTimer fires reorderCallback 150 ms after the drag settles on a new cell. exitTimer
	 * fires closeCallback 500 ms after the drag leaves the folder.
	 */
	private DelayedTimer reorderTimer = new DelayedTimer();
	private DelayedTimer exitTimer = new DelayedTimer();
	/**
	 * True from the long press until onDropCompleted. While it is set, empty-folder cleanup and
	 * collapsing are held back.
	 */
	private boolean longPressed = false;
	private boolean reorderPending = false;
	/**
	 * Set when the dragged item goes back to the icon while the exit timer is running. It stops
	 * onCloseComplete from collapsing the folder, and onCloseComplete then clears it.
	 */
	private boolean needsRescan = false;
	/**
	 * Set by markDragAccepted during a long-press drag. A successful drop then skips
	 * collapseIfSingle.
	 */
	private boolean dragCancelled = false;
	private boolean nameFocused = false;
	private final int[] tempLocation = new int[2];
	FolderAction reorderCallback = new FolderRelayoutCallback(this);
	FolderAction closeCallback = new FolderLayoutCallback(this);
	private final LayoutInflater inflater;
	private final IconCache iconCache;
	public GestureDetector gestureDetector;
	protected Resources resources;
	/**
	 * True while an open or close animation runs. onItemRemoved defers its relayout to
	 * onCloseComplete during that time.
	 */
	public boolean animating;
	// Set for 400 ms after the name field's back key (FolderDelayedCallback).
	boolean isClosing;
	InputMethodManager inputMethodManager;
	/**
	 * Full length for the open animation, 50 ms less for the animated close, and 100 ms less for
	 * shrinking or growing the page behind.
	 */
	private int animDuration;
	private int iconSize;
	protected int dimColor;
	protected int dimColorLight;
	protected Launcher launcher;
	protected boolean useWallpaperBackground;

	/**
	 * The context must be the Launcher activity, because it is cast to Launcher; any other context
	 * throws ClassCastException. Grid size, animation length, icon size and the two shared strings
	 * are read here, before onFinishInflate runs.
	 */
	public Folder(final Context context, final AttributeSet set) {
		super(context, set);
		this.setAlwaysDrawnWithCacheEnabled(false);
		this.inflater = LayoutInflater.from(context);
		this.iconCache = ((LauncherApplication) context
				.getApplicationContext()).getIconCache();
		this.gestureDetector = new GestureDetector(this.mContext,
				new FolderTapListener(this, (byte) 0));
		this.resources = this.getResources();
		this.initGridSize();
		this.animating = false;
		this.inputMethodManager = (InputMethodManager) this.mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.animDuration = this.resources
				.getInteger(R.integer.config_folderAnimDuration);
		this.iconSize = this.resources
				.getDimensionPixelSize(R.dimen.app_icon_size);
		// Dim colours for overlayView: the darker one when a wallpaper drawable was captured, the
		// lighter one otherwise.
		this.dimColor = Color.parseColor("#61000000");
		this.dimColorLight = Color.parseColor("#44000000");
		if (Folder.defaultFolderName == null) {
			Folder.defaultFolderName = this.resources
					.getString(R.string.folder_name);
		}
		if (Folder.hintText == null) {
			Folder.hintText = this.resources
					.getString(R.string.folder_hint_text);
		}
		this.launcher = (Launcher) context;
		setFocusableInTouchMode(true);
		// The wallpaper backdrop is captured only from Honeycomb on; see captureWallpaper.
		useWallpaperBackground = AnimationSupport.isHoneycombOrLater();
	}

	static void resetPendingScroll(Folder folder) {
		folder.pendingScrollY = 0;
	}

	/**
	 * Three columns; rows past maxVisibleRows are reached by scrolling.
	 */
	protected void initGridSize() {
		columnCount = 3;
		maxVisibleRows = 4;
		// fewer visible rows on low density screens
		if (LauncherApplication.screenDensityDpi == 160
				|| LauncherApplication.screenDensityDpi == 120) {
			maxVisibleRows = 3;
		}
	}

	/**
	 * The grid starts at 0 by 0 cells and relayoutChildren sizes it later. Disabling motion-event
	 * splitting, which exists only from Honeycomb on, keeps a second finger from touching another
	 * icon at the same time.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.contentLayout = (CellLayout) this
				.findViewById(R.id.folder_content);
		this.contentLayout.setGridSize(0, 0);
		this.contentLayout.setDropTarget(this);
		if (AnimationSupport.isHoneycombOrLater()) {
			this.contentLayout.getShortcutContainer()
					.setMotionEventSplittingEnabled(false);
		}
		scrollView = (DragScrollView) findViewById(R.id.cell_layout_scroll_view);
		scrollView.setOpenFolder(this);

		nameEditText = (FolderEditText) this.findViewById(R.id.folder_name);
		// The IME key callback covers the back key in the name field; see the comment on
		// isClosing.
		this.nameEditText.setKeyImeCallback(new FolderDelayedCallback(this));
		this.nameEditText.setOnFocusChangeListener(this);
		this.nameEditText.setOnLongClickListener(this);

		addButton = (Button) findViewById(R.id.add_btn);
		addButton.setOnClickListener(this);

		titleHeight = resources.getDimensionPixelSize(R.dimen.folder_title_height);
		this.nameEditText.setOnEditorActionListener(this);
		// Selecting all text on focus lets a rename replace the whole name at once. The extra
		// input flags turn off suggestions and capitalise each word.
		this.nameEditText.setSelectAllOnFocus(true);
		this.nameEditText.setInputType(nameEditText.getInputType()
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
				| InputType.TYPE_TEXT_FLAG_CAP_WORDS);
	}

	public final CellLayout getContentLayout() {
		return this.contentLayout;
	}

	/**
	 * Here the add button only hides the keyboard and saves the name.
	 */
	protected void onAddClicked() {
		this.hideKeyboardAndCommit();
	}

	/**
	 * Picks a path from the folder kind and the view's tag. App folders launch the AppInfo, or run
	 * the add action for the locked add-button item. Shortcut folders log analytics, then launch
	 * settings, a recommend screen or the stored intent. Launched intents get the icon's screen
	 * bounds as source bounds; for example, a view at (100, 200) that is 80 by 90 gives the Rect
	 * (100, 200, 180, 290).
	 */
	@Override
	public void onClick(final View view) {
		if (view == addButton) {
			onAddClicked();
			return;
		}

		final Object tag = view.getTag();
		if (this.folderInfo.flags == 1) {
			AppInfo appInfo = (AppInfo) tag;
			// A locked item is the add button. The click plays its feedback animation first, from
			// Honeycomb on, and then runs the add action.
			if (appInfo.isLocked) {
				// From Honeycomb on, FolderLayoutRunnable runs from the animator listener once the
				// click-feedback animation ends; before that it runs at once.
				Runnable runnable = new FolderLayoutRunnable(this);
				if (AnimationSupport.isHoneycombOrLater()) {
					ObjectAnimator defaultAnimator = (ObjectAnimator) AnimatorInflater
							.loadAnimator(
									mContext,
									R.anim.paged_view_click_feedback);
					defaultAnimator.setTarget(view);
					defaultAnimator.addListener(new FolderRepeatListener(this, runnable));
					defaultAnimator.start();
				} else {
					runnable.run();
				}
				return;
			}
			int[] pos = new int[2];
			view.getLocationOnScreen(pos);

			Rect rect = new Rect();
			rect.left = pos[0];
			rect.top = pos[1];
			rect.right = pos[0] + view.getWidth();
			rect.bottom = pos[1] + view.getHeight();
			appInfo.intent.setSourceBounds(rect);

			// After the launch, the app list clears the item's new-mark.
			launcher.launchItem(appInfo.intent, appInfo);
			final AppsCustomizePagedView customizePageView = launcher
					.getAppsCustomizePagedView();
			customizePageView.clearNewMarkAndLaunch(view, appInfo);
		} else {
			ShortcutInfo shortcutInfo = (ShortcutInfo) tag;
			if (this.folderInfo != null) {
				// Analytics only: folders whose native title is "tool" report clicks on known
				// items, matched by activity class name when the item has no code, and otherwise
				// by code.
				if ("tool".equals(this.folderInfo.nativeTitle)) {
					if (TextUtils.isEmpty(shortcutInfo.code)) {
						ComponentName compoName = shortcutInfo.intent.getComponent();
						if (compoName != null) {
							String className = compoName.getClassName();
							if ("com.android.providers.downloads.ui.DownloadList".equals(className)) {
								MobclickAgent.onEvent(mContext, "icon_click_tool_downloads");
							} else if ("com.sec.android.app.voicerecorder.VoiceRecorderMainActivity".equals(className)) {
								MobclickAgent.onEvent(mContext, "icon_click_tool_voice");
							}
						}
					} else {
						if ("calendar".equals(shortcutInfo.code)) {
							MobclickAgent.onEvent(mContext, "icon_click_tool_calande");
						} else if ("clock".equals(shortcutInfo.code)) {
							MobclickAgent.onEvent(mContext, "icon_click_tool_clock");
						} else if ("calculator".equals(shortcutInfo.code)) {
							MobclickAgent.onEvent(mContext, "icon_click_tool_calculator");
						}
					}
				}
			}
			// The "setting" code launches the launcher's own settings intent instead of the stored
			// one.
			if (!TextUtils.isEmpty(shortcutInfo.code) && "setting".equals(shortcutInfo.code)) {
				MobclickAgent.onEvent(mContext, "icon_click_phone_settings");
				Intent settingsIntent = launcher.createSettingsIntent();
				launcher.launchItem(settingsIntent, shortcutInfo);
			} else {
				int[] pos = new int[2];
				view.getLocationOnScreen(pos);

				Rect rect = new Rect();
				rect.left = pos[0];
				rect.top = pos[1];
				rect.right = pos[0] + view.getWidth();
				rect.bottom = pos[1] + view.getHeight();
				shortcutInfo.intent.setSourceBounds(rect);

				String str = null;
				ComponentName compName = shortcutInfo.intent.getComponent();
				if (compName != null) {
					str = compName.getClassName();
				}

				// Recommended download entries: a "true" recommended flag opens the recommend_app
				// extra as a URL in a new task. Otherwise the download screen is launched only
				// when that extra is null or has no download task yet; when a task exists, the
				// click does nothing.
				if ("com.zenlanor.cma.recommend.RecommendDownloadActivity"
						.equals(str)) {
					launcher.recommendLaunched = true;
					Intent intentDown = ((ShortcutInfo) tag).intent;
					String des = intentDown.getStringExtra("recommend_app");

					if ("true".equals(shortcutInfo.recommended)) {
						// open url
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(des));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						launcher.launchItem(intent, shortcutInfo);
					} else if (des == null || !DownloadManager.hasTask(des)) {
						intentDown.putExtra("app_title",
								shortcutInfo.title);
						intentDown.putExtra("app_desc",
								shortcutInfo.description);
						intentDown.putExtra("app_size",
								shortcutInfo.size);
						intentDown.putExtra("app_category",
								shortcutInfo.category);
						// put icon
						Bitmap bitmap = shortcutInfo.iconBitmap;
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// A null bitmap leaves the stream empty, so an empty byte array is still
						// attached under app_icon.
						if (bitmap != null) {
							bitmap.compress(Bitmap.CompressFormat.PNG,
									100, baos);
						}
						byte[] imgByte = baos.toByteArray();
						if (imgByte != null) {
							Bundle b = new Bundle();
							b.putSerializable("app_icon", imgByte);
							intentDown.putExtras(b);
						}

						intentDown.putExtra("view_id",
								shortcutInfo.itemId);
						launcher.launchItem(intentDown,
								shortcutInfo);
						MobclickAgent.onEvent(launcher,
								"recommend_click",
								shortcutInfo.title.toString());
						// Reports the click with type "7", using the folder label (through
						// nullToDisplayString) as source. The task runs on the thread pool, off
						// the UI thread.
						Map<String, String> reportMap = new HashMap<String, String>();
						reportMap.put("app", shortcutInfo.appId);
						reportMap.put("type", "7");
						reportMap.put("source",
								DeviceUtils
										.nullToDisplayString(this.folderInfo.label));

						StatisticsReportTask task = new StatisticsReportTask(
								launcher, reportMap);
						ThreadPool.getInstance();
						ThreadPool.submit(task);
					}
				} else {
					// The recommended-app screen gets the same extras plus app_id, is reported the
					// same way, and is then launched by the shared launchItem call below.
					if ("com.zenlanor.cma.recommend.RecommendAppActivity".equals(str)) {
						launcher.recommendLaunched = true;
						Intent intentApp = ((ShortcutInfo) tag).intent;
						String des = intentApp.getStringExtra("recommend_app");
						intentApp.putExtra("app_title", shortcutInfo.title);
						intentApp.putExtra("app_desc",
								shortcutInfo.description);
						intentApp.putExtra("app_size", shortcutInfo.size);
						intentApp.putExtra("app_category",
								shortcutInfo.category);
						intentApp.putExtra("app_id", shortcutInfo.appId);
						// put icon
						Bitmap bitmap = shortcutInfo.iconBitmap;
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						if (bitmap != null) {
							bitmap.compress(Bitmap.CompressFormat.PNG, 100,
									baos);
						}
						byte[] imgByte = baos.toByteArray();
						if (imgByte != null) {
							Bundle b = new Bundle();
							b.putSerializable("app_icon", imgByte);
							intentApp.putExtras(b);
						}

						intentApp.putExtra("view_id", shortcutInfo.itemId);
						MobclickAgent.onEvent(launcher, "recommend_click"
								+ des);
						Map<String, String> reportMap = new HashMap<String, String>();
						reportMap.put("app", shortcutInfo.appId);
						reportMap.put("type", "7");
						reportMap.put("source",
								DeviceUtils
										.nullToDisplayString(this.folderInfo.label));

						StatisticsReportTask task = new StatisticsReportTask(
								launcher, reportMap);
						ThreadPool.getInstance();
						ThreadPool.submit(task);
					} else {
						// recommendLaunched stays true only for the two recommend screens.
						launcher.recommendLaunched = false;
					}

					launcher.launchItem(shortcutInfo.intent,
							shortcutInfo);
				}
			}
		}
	}

	/**
	 * Empty hook that receives the new bounds and one extra int.
	 */
	protected void onGeometryChanged(final int left, final int top,
			final int right, final int bottom, final int n5) {
	}

	/**
	 * Returns true only when a selector was showing. The grid and name field come back, the
	 * selector is detached and reset, and the field is cleared so showAppSelector will build a new
	 * one.
	 */
	public final boolean dismissAppSelector() {
		boolean b = false;
		if (this.selectAppList != null) {
			this.requestFocus();
			this.contentLayout.setVisibility(View.VISIBLE);
			this.nameEditText.setVisibility(View.VISIBLE);
			this.removeView(this.selectAppList);
			this.selectAppList.reset();
			this.selectAppList.removeAllViews();
			this.selectAppList = null;
			b = true;
		}
		return b;
	}

	/**
	 * Does nothing while a selector is already showing. It assumes an app folder, since folderInfo
	 * is cast to FolderInfo. The model's list is cloned so sorting does not reorder it. For
	 * example, 4 folder apps and a 30-app copy give the counts 4 and 34 in the title.
	 */
	protected void showAppSelector() {
		if (this.selectAppList == null) {
			this.contentLayout.setVisibility(View.GONE);
			this.nameEditText.setVisibility(View.GONE);
			this.selectAppList = (SelectAppList) LayoutInflater.from(
					this.mContext).inflate(R.layout.privacy_applist, null);
			this.addView(this.selectAppList);
			final ArrayList<AppInfo> allApps = (ArrayList<AppInfo>) this.launcher
					.getModel().appsList.data.clone();
			Collections.sort(allApps, AppComparators.APP_COMPARATOR);
			final ArrayList<AppInfo> apps = ((FolderInfo) this.folderInfo).contents;
			final String string = this.getResources().getString(
					R.string.app_list_folder);
			// The second count adds the folder's apps to the copy of the model's app list.
			final String format = String.format(string, Integer.valueOf(apps.size()),
					Integer.valueOf(allApps.size() + apps.size()));
			this.selectAppList.setTitle(format);
			this.selectAppList.showButtons();
			this.selectAppList.setApps(apps, allApps);
			this.selectAppList.setListener(new FolderNameCallback(this, string));
		}
	}

	/**
	 * Compares the selection with the folder's current contents. App folders compute items to add
	 * (selected but absent) and items to remove (present but not selected) with contains, which
	 * relies on AppInfo.equals. For example, folder {A, B} and selection {B, C} give add {C} and
	 * remove {A}, and nothing happens when both lists are empty.
	 */
	protected void notifyItemsChanged(final FolderInfoBase folderInfoBase, final ArrayList<AppInfo> list) {
		if (this.folderInfo.flags == 1) {
			final ArrayList<AppInfo> apps = ((FolderInfo) this.folderInfo).contents;
			final ArrayList<AppInfo> list2 = new ArrayList<AppInfo>();
			for (final AppInfo e : list) {
				if (!apps.contains(e)) {
					list2.add(e);
				}
			}
			final ArrayList<AppInfo> list3 = new ArrayList<AppInfo>();
			for (final AppInfo e2 : apps) {
				if (!list.contains(e2)) {
					list3.add(e2);
				}
			}
			if (list2.size() <= 0 && list3.size() <= 0) {
				return;
			}
			this.launcher.getAppsCustomizePagedView()
					.addItemsToFolder(this, list2, list3);
			return;
		}
		// Shortcut folders first turn each selected AppInfo into a ShortcutInfo, reusing the
		// original when the app came from a shortcut, then diff through notifyShortcutDiff.
		final ArrayList<ShortcutInfo> shortcuts = ((ShortcutFolderInfo) this.folderInfo).contents;
		final ArrayList<ShortcutInfo> list4 = new ArrayList<ShortcutInfo>(
				list.size());
		for (final AppInfo appInfo : list) {
			if (appInfo.fromShortcut) {
				list4.add(appInfo.shortcutInfo);
				continue;
			}
			list4.add(appInfo.makeShortcut());
		}
		this.notifyShortcutDiff(this, shortcuts, list4);
	}

	/**
	 * Same two-way diff as for app folders, but matched by containsShortcut.
	 * Launcher.updateFolderShortcuts is called only when there is at least one change.
	 */
	private void notifyShortcutDiff(Folder folder,
			ArrayList<ShortcutInfo> current,
			ArrayList<ShortcutInfo> updated) {
		ArrayList<ShortcutInfo> added = new ArrayList<ShortcutInfo>();
		for (ShortcutInfo shortcutInfo : updated) {
			if (!containsShortcut(current, shortcutInfo)) {
				added.add(shortcutInfo);
			}
		}
		ArrayList<ShortcutInfo> removed = new ArrayList<ShortcutInfo>();
		for (ShortcutInfo shortcutInfo : current) {
			if (!containsShortcut(updated, shortcutInfo)) {
				removed.add(shortcutInfo);
			}
		}
		if (added.size() > 0 || removed.size() > 0) {
			Launcher.updateFolderShortcuts(folder, added, removed);
		}
	}

	// matches by component, or by title when the intent has no component
	private static boolean containsShortcut(ArrayList<ShortcutInfo> list,
			ShortcutInfo shortcutInfo) {
		// With both component and title null, nothing matches and the result is false. A component
		// never matches an entry whose own component is null.
		ComponentName componentName = shortcutInfo.intent.getComponent();
		for (ShortcutInfo other : list) {
			if (componentName == null && shortcutInfo.title != null) {
				if (!shortcutInfo.title.equals(other.title)) {
					continue;
				}
				return true;
			}
			if (componentName == null
					|| !componentName.equals(other.intent.getComponent())) {
				continue;
			}
			return true;
		}
		return false;
	}

	/**
	 * A long press on a shortcut folder's name opens the rename dialog. On an item in touch mode
	 * it starts a drag: the workspace drags the view, the original cell is saved for onDrop, and
	 * the view and the item leave the grid and the model. dragItem must be assigned before
	 * folderInfo.removeItem, because the onItemRemoved callback skips only that item. Every other
	 * case consumes the press, except a non-touch-mode item.
	 */
	@Override
	public boolean onLongClick(final View dragView) {
		if (dragView == nameEditText && folderInfo instanceof ShortcutFolderInfo) {
			launcher.showRenameDialog(folderInfo);
			return true;
		}
		final Object tag = dragView.getTag();
		if (tag instanceof ShortcutInfo || tag instanceof AppInfo) {
			final ItemInfo dragItem = (ItemInfo) tag;
			if (!dragView.isInTouchMode()) {
				return false;
			}
			if (folderInfo.flags == 1) {
				launcher.getAppsCustomizePagedView().prepareExternalDrag(dragView);
				final ShortcutContainer shortcutContainer = contentLayout
						.getShortcutContainer();
				for (int i = 0; i < shortcutContainer.getChildCount(); i++) {
					shortcutContainer.getChildAt(i).invalidate();
				}
			}

			launcher.getWorkspace().setDragOutlineView(dragView);
			launcher.getWorkspace().startDragView(dragView, this, false);

			// Index 1 of the compound drawables is the top one, the icon; this assumes the dragged
			// view is a TextView.
			dragDrawable = ((TextView) dragView).getCompoundDrawables()[1];
			this.dragItem = dragItem;
			this.originalCell[0] = dragItem.cellX;
			this.originalCell[1] = dragItem.cellY;
			this.dragView = dragView;
			scrollView.enableDrag();
			this.scheduleDragStart();
			this.contentLayout.removeView(this.dragView);
			this.folderInfo.removeItem(this.dragItem);
			this.longPressed = true;
			this.dragCancelled = false;
		}
		return true;
	}

	/**
	 * Runs only for the old folder style and while the drag-border tip preference reports it
	 * shown.
	 */
	void scheduleDragStart() {
		if (!FolderIcon.isNewFolderStyle() && AppPreferences.getInstance().isDragBorderTipShown()) {
			this.longPressRunnable = new DragLayerPollRunnable(this, (byte) 0);
			postDelayed(this.longPressRunnable, 500L);
		}
	}

	void resetDragState() {
		this.cancelDragTimer();
	}

	protected final void cancelDragTimer() {
		if (longPressRunnable != null) {
			this.removeCallbacks(longPressRunnable);
			this.launcher.getDragLayer().hideIndicator();
			this.hoverPage = 0;
			AppPreferences.getInstance().hideDragBorderTip();
		}
	}

	public final boolean isNameFocused() {
		return this.nameFocused;
	}

	public void onNameFocused() {
		nameEditText.setHint("");
		nameFocused = true;
	}

	public final void hideKeyboardAndCommit() {
		inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
		commitNameAndClose(true);
	}

	/**
	 * Saves the name without closing anything. Empty text becomes the default name, the title is
	 * written to the database, focus moves to the folder, and the selection collapses so
	 * select-all highlighting is gone the next time.
	 */
	public void commitNameAndClose(boolean isDelayed) {
		nameEditText.setHint(Folder.hintText);

		// Send the folder name to Launcher, to persist as a setting
		Editable editText = nameEditText.getText();
		if (!TextUtils.isEmpty(editText)) {
			folderInfo.setTitle(editText.toString());
		} else {
			folderInfo.setTitle(Folder.defaultFolderName);
		}
		AppComparators.updateItemInDatabase(launcher, folderInfo);
		requestFocus();
		Selection.setSelection(nameEditText.getText(), 0, 0);
		nameFocused = false;
	}

	@Override
	public boolean onEditorAction(final TextView textView, final int n,
			final KeyEvent keyEvent) {
		// 6 is EditorInfo.IME_ACTION_DONE, the keyboard's Done key.
		if (n == 6) {
			this.hideKeyboardAndCommit();
			return true;
		}
		return false;
	}

	public View getNameEditText() {
		return this.nameEditText;
	}

	/**
	 * Consumes every touch, so touches on the panel never reach the views under it in the
	 * DragLayer.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent motionEvent) {
		return true;
	}

	public final void setDragController(
			final DragController dragController) {
		this.dragController = dragController;
	}

	final void setFolderIcon(final FolderIcon folderIcon) {
		this.folderIcon = folderIcon;
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(
			final AccessibilityEvent accessibilityEvent) {
		return true;
	}

	final FolderInfoBase getFolderInfo() {
		return this.folderInfo;
	}

	/**
	 * Sorts app items by rank and adds a view for each, or adds a view for each shortcut. The grid
	 * is sized for the item count before the views go in, so stored cells fit. The second relayout
	 * packs them into gap-free row-major cells and saves any changed cells. After this the view
	 * hears model changes through the listener.
	 */
	void bindFolderInfo(final FolderInfoBase folderInfo) {
		this.folderInfo = folderInfo;
		if (folderInfo.flags == 1) {
			final ArrayList<AppInfo> apps = ((FolderInfo) folderInfo).contents;
			Collections.sort(apps, AppComparators.RANK_COMPARATOR);
			this.relayoutChildren(apps.size());
			for (int i = 0; i < apps.size(); i++) {
				this.addAppIcon(apps.get(i));
			}
			this.relayoutChildren(apps.size());
			this.addButtonItem = this.createAddButtonItem();
		} else {
			final ArrayList<ShortcutInfo> shortcuts = ((ShortcutFolderInfo) folderInfo).contents;
			this.relayoutChildren(shortcuts.size());
			for (int j = 0; j < shortcuts.size(); j++) {
				this.addShortcutView(shortcuts.get(j));
			}
			this.relayoutChildren(shortcuts.size());
		}
		this.childrenDirty = true;
		this.updateFocusOrder();
		this.folderInfo.addListener(this);
		this.updateNameText();
	}

	/**
	 * The icon is the add-button drawable scaled to the launcher icon size. An Error such as
	 * OutOfMemoryError is caught and leaves iconBitmap null. isLocked is the mark that onClick,
	 * addAppIcon, moveItemsAcross and the database writers use to tell this item apart.
	 */
	private AppInfo createAddButtonItem() {
		final AppInfo appInfo = new AppInfo();
		appInfo.title = "";
		try {
			appInfo.iconBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
					this.resources, R.drawable.folder_add_btn),
					this.iconSize, this.iconSize, true);
		} catch (Error e) {
			e.printStackTrace();
		}
		appInfo.isLocked = true;
		return appInfo;
	}

	/**
	 * Blank and default titles show as empty text from Honeycomb on, so the hint appears; on older
	 * versions the hint string is written as the text itself.
	 */
	protected final void updateNameText() {
		if (this.folderInfo.title != null
				&& !Folder.defaultFolderName
						.contentEquals(this.folderInfo.title)) {
			this.nameEditText.setText(this.folderInfo.title);
		} else if (AnimationSupport.isHoneycombOrLater()) {
			nameEditText.setText("");
		} else {
			nameEditText.setText(Folder.hintText);
		}
	}

	static Folder createFolderView(final Context context) {
		int layoutId;
		// The layout depends on the folder style and must inflate to a Folder, since the result is
		// cast.
		if (FolderIcon.isNewFolderStyle()) {
			layoutId = R.layout.user_folder;
		} else {
			layoutId = R.layout.user_folder_extend;
		}
		return (Folder) LayoutInflater.from(context).inflate(layoutId, null);
	}

	static void startCloseAnimation(Folder folder, View view, boolean useAnim) {
		folder.animateFolderClose(view, useAnim);
	}

	/**
	 * With animation, the element shrinks to 0.82 scale and fades out together, and
	 * FolderBackgroundListener handles the end. Without it, the end state is set at once and the
	 * backdrop applied: the captured wallpaper with the darker dim, or only the lighter dim when
	 * nothing was captured. openFolder uses this on the page behind the folder.
	 */
	private void animateFolderClose(View element, boolean useAnim) {
		if (useAnim) {
			ObjectAnimator iconVisibilityAnim = ObjectAnimator.ofPropertyValuesHolder(
					element, PropertyValuesHolder.ofFloat("scaleX", 1f, 0.82f),
					PropertyValuesHolder.ofFloat("scaleY", 1f, 0.82f));
			iconVisibilityAnim.setDuration(animDuration - 100);
			iconVisibilityAnim.addListener(new FolderBackgroundListener(this));

			ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(element, "alpha", 1.0f, 0.0f);
			alphaAnim.setDuration(animDuration - 100);
			alphaAnim.setInterpolator(new AccelerateInterpolator());
			AnimatorSet folderAnim = new AnimatorSet();
			folderAnim.playTogether(iconVisibilityAnim, alphaAnim);
			folderAnim.start();
		} else {
			com.nineoldandroids.view.ViewHelper.setScaleX(element, 0.82f);
			com.nineoldandroids.view.ViewHelper.setScaleY(element, 0.82f);
			com.nineoldandroids.view.ViewHelper.setAlpha(element, 0.0f);
			// background exists only for folders whose flags are not 1, so app folders get the
			// overlay colour alone.
			if (backgroundDrawable != null) {
				if (background != null) {
					background.setBackgroundDrawable(backgroundDrawable);
				}
				overlayView.setBackgroundColor(dimColor);
			} else {
				overlayView.setBackgroundColor(dimColorLight);
			}
		}
	}

	/**
	 * Reverses animateFolderClose: scale back to 1 and fade in, with FolderRemoveViewsListener
	 * handling the end. The instant path also detaches the backdrop and overlay views from the
	 * DragLayer. closeFolder uses this on the page behind the folder.
	 */
	final void animateFolderOpen(View mContent, boolean useAnim) {
		if (useAnim) {
			ObjectAnimator iconVisibilityAnim = ObjectAnimator.
					ofPropertyValuesHolder(mContent,
							PropertyValuesHolder.ofFloat("scaleX", 0.82f, 1f),
							PropertyValuesHolder.ofFloat("scaleY", 0.82f, 1f));
			iconVisibilityAnim.setInterpolator(new DecelerateInterpolator());
			iconVisibilityAnim.setDuration(animDuration - 100);
			iconVisibilityAnim.addListener(new FolderRemoveViewsListener(this));

			ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mContent, "alpha", 0.0f, 1.0f);
			alphaAnim.setDuration(animDuration - 100);
			alphaAnim.setInterpolator(new AccelerateInterpolator());
			AnimatorSet folderAnim = new AnimatorSet();
			folderAnim.playTogether(iconVisibilityAnim, alphaAnim);
			folderAnim.start();
		} else {
			com.nineoldandroids.view.ViewHelper.setScaleX(mContent, 1f);
			com.nineoldandroids.view.ViewHelper.setScaleY(mContent, 1f);
			com.nineoldandroids.view.ViewHelper.setAlpha(mContent, 1f);
			if (background != null) {
				background.setBackgroundDrawable(null);
				launcher.getDragLayer().removeView(background);
			}
			launcher.getDragLayer().removeView(overlayView);
		}
	}

	/**
	 * Each view goes in at childCount minus 2, so it lands under the DragLayer's top two children.
	 * For example, with 5 children the backdrop goes in at index 3, the overlay at 4 and the panel
	 * at 5, stacked in that order.
	 */
	protected void addToDragLayer(DragLayer dragLayer) {
		if (folderInfo.flags != 1) {
			background = new View(launcher);
			dragLayer.addView(background, dragLayer.getChildCount() - 2);
		}
		overlayView = new View(launcher);
		dragLayer.addView(overlayView, dragLayer.getChildCount() - 2);
		dragLayer.addView(this, dragLayer.getChildCount() - 2);
	}

	public void openWithDefaultAnimation() {
		if (AnimationSupport.isHoneycombOrLater()) {
			this.openFolder(true);
		} else {
			this.openFolder(false);
		}
	}

	/**
	 * Chooses the page behind, shows any hidden item without a fade and, for app folders, adds the
	 * add button. The button's cell is set to (-1, -1) so addAppIcon places it in the first vacant
	 * cell after the grid grows by one row slot. The views then go into the DragLayer and the
	 * scroll height is fixed before anything is measured for the animation.
	 */
	public void openFolder(boolean animated) {
		if (this.folderInfo.flags == 1) {
			this.originalParent = this.launcher.appList.getPageAt(this.launcher.appList.getCurrentPage());
		} else {
			this.originalParent = (View) this.launcher.getWorkspace()
					.getParent();
		}
		this.restoreHiddenView(false);
		this.animating = true;
		this.folderIcon.invalidate();
		if (this.folderInfo.flags == 1) {
			this.childrenDirty = true;
			this.addPending = true;
			this.relayoutChildren(this.getItemCount() + 1);
			this.addButtonItem.cellX = -1;
			this.addButtonItem.cellY = -1;
			this.addAppIcon(this.addButtonItem);
			this.cachedChildren.add(this.addButtonView);
		}
		final DragLayer dragLayer = this.launcher.getDragLayer();
		addToDragLayer(dragLayer);

		this.updateScrollHeight();
		// The grid starts scaled to the icon preview and centred on it, then grows to full size in
		// its centred place. startScale is previewSize times the page scale over the cell width;
		// for example, 60 × 1.0 / 300 gives 0.2. The offsets are the preview centre minus the
		// grid's final centre. For example, a drag-layer height of 1000, no padding, a title block
		// of 100 and a grid 400 high put the grid top at (1000 − 500) / 2 + 100 = 350.
		if (animated) {
			final int cellWidth = this.contentLayout.getCellWidth();
			int measuredHeight;
			if (this.contentLayout.getCountY() > this.maxVisibleRows) {
				measuredHeight = this.contentLayout
						.getHeightForRows(this.maxVisibleRows);
			} else {
				measuredHeight = this.contentLayout.getFullHeight();
			}
			final View view = (View) this.folderIcon.getParent().getParent();
			final float translationY = com.nineoldandroids.view.ViewHelper.getTranslationY(view);
			final float n = view.getScaleX();
			this.startScale = this.folderIcon.getPreviewSize() * n
					/ cellWidth;
			final float n2 = measuredHeight * this.startScale;
			dragLayer.getLocationInDragLayer(this.folderIcon.getPreviewView(),
					this.tempLocation);
			final int[] tempLocation = this.tempLocation;
			tempLocation[1] = (int) (translationY + tempLocation[1]);
			final int previewWidth = (int) (n * this.folderIcon.getPreviewView()
					.getMeasuredWidth());
			final int n3 = previewWidth / 2 + this.tempLocation[0];
			final int n5 = this.tempLocation[1] + this.folderIcon.iconTop + 0
					+ (int) (n2 / 2.0f);
			final int n6 = this.titleHeight + this.resources.getDimensionPixelSize(R.dimen.folder_line_bottom_margin);
			final int n7 = (dragLayer.getWidth() - cellWidth) / 2;
			final int n8 = (dragLayer.getHeight() - this.getPaddingBottom()
					- this.getPaddingTop() - (n6 + measuredHeight)) / 2 + n6;
			this.offsetX = n3 + -n7 - cellWidth / 2;
			this.offsetY = -n8 + n5 - measuredHeight / 2;
			final PropertyValuesHolder ofFloat = PropertyValuesHolder.ofFloat(
					"scaleX", this.startScale, 1.0f);
			final PropertyValuesHolder ofFloat2 = PropertyValuesHolder.ofFloat(
					"scaleY", this.startScale, 1.0f);
			final PropertyValuesHolder ofFloat3 = PropertyValuesHolder.ofFloat(
					"translationX", this.offsetX, 0.0f);
			final PropertyValuesHolder ofFloat4 = PropertyValuesHolder.ofFloat(
					"translationY", this.offsetY, 0.0f);
			final ObjectAnimator ofPropertyValuesHolder = ObjectAnimator
					.ofPropertyValuesHolder(this.scrollView,
							ofFloat, ofFloat2, ofFloat3, ofFloat4);
			ofPropertyValuesHolder.setDuration(this.animDuration);
			ofPropertyValuesHolder.setInterpolator(new AccelerateDecelerateInterpolator());
			ofPropertyValuesHolder
					.addListener(new FolderAnimationListener(this, animated));
			ofPropertyValuesHolder.start();
		} else {
			// Instant open: labels are blanked while the page behind is hidden, then written back
			// once the pending scroll has been scheduled.
			com.nineoldandroids.view.ViewHelper.setAlpha(this, 1.0f);
			captureWallpaper();
			clearLabels();
			this.folderIcon.invalidate();
			this.dragController
					.setDropTargetListener((DropTargetListener) this.scrollView);
			animateFolderClose(originalParent, animated);
			applyPendingScroll();
			animating = false;
			restoreLabels();
		}
	}

	protected void captureWallpaper() {
		if (useWallpaperBackground) {
			backgroundDrawable = WallpaperUtils.getWallpaperDrawable(launcher);
		}
	}

	/**
	 * The scroll is posted rather than run at once, so it happens after the current message, once
	 * the panel is laid out.
	 */
	public final void applyPendingScroll() {
		if (this.pendingScrollY > 0) {
			this.postDelayed(new FolderScrollRunnable(this), 0L);
		}
	}

	static void clearFolderLabels(Folder folder) {
		folder.clearLabels();
	}

	/**
	 * Blanks the name and every item label so that no text shows during a transition;
	 * restoreLabels puts them back.
	 */
	private void clearLabels() {
		nameEditText.setHint("");
		nameEditText.setText("");
		ShortcutContainer shortcutContainer = contentLayout
				.getShortcutContainer();
		for (int i = 0; i < shortcutContainer.getChildCount(); i++) {
			View v = shortcutContainer.getChildAt(i);
			if (v instanceof TextView) {
				((TextView) v).setText("");
			}
		}
	}

	static void restoreFolderLabels(Folder folder) {
		folder.restoreLabels();
	}

	/**
	 * Assumes every grid child is a TextView, with a ShortcutInfo tag on BubbleTextViews and an
	 * AppInfo tag on all others.
	 */
	private void restoreLabels() {
		nameEditText.setHint(Folder.hintText);
		updateNameText();

		ShortcutContainer shortcutContainer = contentLayout
				.getShortcutContainer();
		for (int i = 0; i < shortcutContainer.getChildCount(); i++) {
			View v = shortcutContainer.getChildAt(i);
			String label;
			if (v instanceof BubbleTextView) {
				CharSequence title = ((ShortcutInfo) v.getTag()).title;
				label = TextUtils.isEmpty(title) ? "" : title.toString();
			} else {
				CharSequence appTitle = ((AppInfo) v.getTag()).title;
				label = TextUtils.isEmpty(appTitle) ? "" : appTitle.toString();
			}
			((TextView) v).setText(label);
		}
	}

	/**
	 * The animated close runs the open animation backwards to startScale and the saved offsets,
	 * and FolderOpenAnimatorListener finishes it. The instant close hides the panel, resets
	 * scroll, hides the add button, blocks app-list clicks, restores the page behind and runs
	 * onCloseComplete straight away.
	 */
	public void closeFolder(boolean animate) {
		if (animate) {
			final PropertyValuesHolder ofFloat = PropertyValuesHolder.ofFloat(
					"scaleX", this.startScale);
			final PropertyValuesHolder ofFloat2 = PropertyValuesHolder.ofFloat(
					"scaleY", this.startScale);
			final PropertyValuesHolder ofFloat3 = PropertyValuesHolder
					.ofFloat("translationX", 0.0f, this.offsetX);
			final PropertyValuesHolder ofFloat4 = PropertyValuesHolder
					.ofFloat("translationY", 0.0f, this.offsetY);
			final ObjectAnimator ofPropertyValuesHolder = ObjectAnimator
					.ofPropertyValuesHolder(this.scrollView,
							ofFloat, ofFloat2, ofFloat3, ofFloat4);
			ofPropertyValuesHolder.setInterpolator(new DecelerateInterpolator());
			animating = true;
			ofPropertyValuesHolder
					.addListener(new FolderOpenAnimatorListener(this, animate));
			ofPropertyValuesHolder.setDuration(animDuration - 50);
			ofPropertyValuesHolder.start();
		} else {
			com.nineoldandroids.view.ViewHelper.setAlpha(this, 0.0f);
			this.scrollView.scrollTo(0, 0);
			clearLabels();
			if (addButtonView != null) {
				addButtonView.setVisibility(View.GONE);
			}
			this.launcher.getAppsCustomizePagedView().blockClicks();
			animateFolderOpen(originalParent, animate);
			this.folderInfo.isAnimating = false;
			this.animating = false;
			onCloseComplete();
			this.folderIcon.invalidate();
			this.folderIcon.resetIcon();
			// handleEmptyFolder runs first and does the empty-folder cleanup. The 180 click block
			// applies only when it returned false.
			if (this.folderInfo.flags == 1 && !this.handleEmptyFolder()) {
				launcher.getAppsCustomizePagedView().blockClicksFor(180);
			}
		}
	}

	@Override
	public final boolean acceptsDrop(final DragObject dragObject) {
		int itemType = ((ItemInfo) dragObject.dragInfo).itemType;
		// App folders accept any item; the others accept only item types 0 and 1.
		return this.folderInfo.flags == 1 || itemType == 0 || itemType == 1;
	}

	/**
	 * Writes the first vacant cell for the item's span into its cellX and cellY. It returns false,
	 * leaving the item unchanged, when the grid is full.
	 */
	private boolean findFreeCell(final ItemInfo itemInfo) {
		boolean b = true;
		final int[] array = new int[2];
		if (this.contentLayout.findVacantCell(array, itemInfo.spanX,
				itemInfo.spanY)) {
			itemInfo.cellX = array[0];
			itemInfo.cellY = array[1];
		} else {
			b = false;
		}
		return b;
	}

	/**
	 * The stored cell is kept when it is inside the grid and free; otherwise the first vacant cell
	 * is used. && binds tighter than ||, so findFreeCell runs only when the stored cell cannot be
	 * used. Returns false, with no view added, when both fail.
	 */
	protected final boolean addShortcutView(final ShortcutInfo shortcutInfo) {
		boolean b = true;
		final BubbleTextView bubbleTextView = (BubbleTextView) this.inflater
				.inflate(R.layout.application, this, false);
		bubbleTextView.applyShortcutInfo(shortcutInfo, this.iconCache);
		bubbleTextView.setOnClickListener(this);
		bubbleTextView.setOnLongClickListener(this);
		if (this.contentLayout.getChildAtCell(shortcutInfo.cellX, shortcutInfo.cellY) == null
				&& shortcutInfo.cellX >= 0 && shortcutInfo.cellY >= 0
				&& shortcutInfo.cellX < this.contentLayout.getCountX()
				&& shortcutInfo.cellY < this.contentLayout.getCountY()
				|| this.findFreeCell(shortcutInfo)) {
			CellLayout.LayoutParams layoutParams = new CellLayout.LayoutParams(shortcutInfo.cellX,
					shortcutInfo.cellY, shortcutInfo.spanX, shortcutInfo.spanY);
			BubbleLabelUpdater.updateLabel(bubbleTextView, shortcutInfo);
			this.contentLayout.addItemView(bubbleTextView, -1, (int) shortcutInfo.itemId, layoutParams, true);
			// A pending item is shown invisible and remembered in hiddenView, and the pending flag
			// is cleared so this happens once.
			if (shortcutInfo.pending) {
				shortcutInfo.pending = false;
				bubbleTextView.setVisibility(View.INVISIBLE);
				this.hiddenView = bubbleTextView;
			}
		} else {
			b = false;
		}
		return b;
	}

	/**
	 * Same placement rule as addShortcutView. Only unlocked items can be long-pressed and dragged;
	 * the locked item's view becomes addButtonView.
	 */
	private boolean addAppIcon(final AppInfo appInfo) {
		boolean b = true;
		final PagedViewIcon pagedViewIcon = (PagedViewIcon) this.inflater
				.inflate(R.layout.apps_customize_application, this, false);
		pagedViewIcon.applyFromAppInfo(appInfo);
		pagedViewIcon.setCompoundDrawablePadding(this.resources
				.getDimensionPixelSize(R.dimen.app_icon_top_offset));
		pagedViewIcon.setOnClickListener(this);
		if (!appInfo.isLocked) {
			pagedViewIcon.setOnLongClickListener(this);
			pagedViewIcon.draggable = true;
		} else {
			this.addButtonView = pagedViewIcon;
		}
		if (this.contentLayout.getChildAtCell(appInfo.cellX, appInfo.cellY) == null
				&& appInfo.cellX >= 0 && appInfo.cellY >= 0
				&& appInfo.cellX < this.contentLayout.getCountX()
				&& appInfo.cellY < this.contentLayout.getCountY()
				|| this.findFreeCell(appInfo)) {
			CellLayout.LayoutParams layoutParams = new CellLayout.LayoutParams(appInfo.cellX,
					appInfo.cellY, appInfo.spanX, appInfo.spanY);
			this.contentLayout.addItemView(pagedViewIcon, -1,
					(int) appInfo.itemId, layoutParams, true);
			if (appInfo.isFlagged) {
				appInfo.isFlagged = false;
				pagedViewIcon.setVisibility(View.INVISIBLE);
				this.hiddenView = pagedViewIcon;
			}
		} else {
			b = false;
		}
		return b;
	}

	/**
	 * The view is shown only if it is still attached, with an optional 350 ms fade. The reference
	 * is dropped in both cases.
	 */
	public final void restoreHiddenView(final boolean b) {
		if (this.hiddenView != null) {
			if (this.hiddenView.getParent() != null) {
				this.hiddenView.setVisibility(View.VISIBLE);
				if (b) {
					DeviceUtils.fadeView(
							this.launcher, this.hiddenView, true, 350);
				}
			}
			this.hiddenView = null;
		}
	}

	@Override
	public final void onDragEnter(final DragObject dragObject) {
		// Resetting the last cell to -1 makes the first onDragOver arm the reorder timer, whatever
		// cell it finds.
		this.lastTargetCell[0] = -1;
		this.lastTargetCell[1] = -1;
		this.exitTimer.cancel();
	}

	/**
	 * A drag has stayed outside the folder: the folder closes, so the drag goes on over the page
	 * below it.
	 */
	final void onDragStart() {
		this.scrollView.stopAutoScroll();
		this.launcher.closeFolder(this);
	}

	public final void cancelExitTimer() {
		this.exitTimer.cancel();
	}

	// shifts the items between the empty cell and the target cell one cell towards the empty cell
	static void moveItemsAcross(final Folder folder, final int[] empty,
			final int[] target) {
		// Moves items only when the target cell holds an unlocked item; the add button and empty
		// cells never start a shift. Each item that moves leaves its old cell as the new empty
		// cell, written back into empty so the caller sees it. Forward example with 3 columns,
		// empty (2,0) and target (1,1): (0,1) moves to (2,0), then (1,1) moves to (0,1), and empty
		// ends at (1,1).
		final View child = folder.contentLayout.getChildAtCell(target[0],
				target[1]);
		if (child != null && !((ItemInfo) child.getTag()).isLocked) {
			if (target[1] > empty[1] || (target[1] == empty[1] && target[0] > empty[0])) {
				for (int y = empty[0] >= folder.contentLayout.getCountX() - 1 ? empty[1] + 1 : empty[1]; y <= target[1]; y++) {
					int startX = y == empty[1] ? empty[0] + 1 : 0;
					int endX = y < target[1] ? folder.contentLayout.getCountX() - 1 : target[0];
					for (int x = startX; x <= endX; x++) {
						View cell = folder.contentLayout.getChildAtCell(x, y);
						if (folder.contentLayout.animateChildToPosition(cell, empty[0],
								empty[1], 300, true, true)) {
							empty[0] = x;
							empty[1] = y;
						}
					}
				}
				return;
			}
			// Backward case, when the target comes before the empty cell in row-major order. With
			// 3 columns, empty (0,1) and target (1,0): (2,0) moves to (0,1), then (1,0) moves to
			// (2,0), and empty ends at (1,0). A cell that fails to animate leaves empty unchanged.
			for (int y = empty[0] == 0 ? empty[1] - 1 : empty[1]; y >= target[1]; y--) {
				int startX = y == empty[1] ? empty[0] - 1 : folder.contentLayout.getCountX() - 1;
				int endX = y > target[1] ? 0 : target[0];
				for (int x = startX; x >= endX; x--) {
					View cell = folder.contentLayout.getChildAtCell(x, y);
					if (folder.contentLayout.animateChildToPosition(cell, empty[0],
							empty[1], 300, true, true)) {
						empty[0] = x;
						empty[1] = y;
					}
				}
			}
		}
	}

	@Override
	public final void onDragOver(final DragObject dragObject) {
		final int dragX = dragObject.x;
		final int dragY = dragObject.y;
		final int xOffset = dragObject.xOffset;
		final int yOffset = dragObject.yOffset;
		final DragView dragBounds = dragObject.dragView;
		// Centre of the dragged image: touch point minus grab offset plus half the drag region.
		// For example, x 200, xOffset 40 and width 80 give 200.
		final float[] center = {
				dragX - xOffset + dragBounds.getDragRegion().width() / 2,
				dragBounds.getDragRegion().height() / 2 + (dragY - yOffset) };

		// The grid gets the current scroll offset before it maps the point to a cell.
		this.contentLayout.lastScrollY = this.scrollView.getScrollY();
		this.currentTargetCell = this.contentLayout.findNearestArea(
				(int) center[0], (int) center[1], 1,
				1, this.currentTargetCell);
		// The 150 ms reorder is re-armed only when the cell changes, so hovering over one cell
		// leaves a single pending reorder.
		if (this.currentTargetCell[0] != this.lastTargetCell[0]
				|| this.currentTargetCell[1] != this.lastTargetCell[1]) {
			this.reorderTimer.cancel();
			this.reorderTimer.setOnAlarmListener(this.reorderCallback);
			this.reorderTimer.setAlarm(150L);
			this.lastTargetCell[0] = this.currentTargetCell[0];
			this.lastTargetCell[1] = this.currentTargetCell[1];
		}
	}

	/**
	 * Drops the drag state and sets needsRelayout, so onCloseComplete packs the grid again.
	 */
	public final void markDragCancelled() {
		this.scrollView.setBackgroundDrawable(null);
		this.launcher.hideOverlay();
		this.cancelDragTimer();
		this.dragItem = null;
		this.dragView = null;
		this.pendingDrop = false;
		this.needsRelayout = true;
	}

	@Override
	public final void onDragExit(final DragObject dragObject) {
		if (!dragObject.dropped) {
			// Leaving before the drop arms the 500 ms close callback. onDragEnter cancels it.
			// (The drop itself also calls onDragExit first, and must not close the folder.)
			this.exitTimer.setOnAlarmListener(this.closeCallback);
			this.exitTimer.setAlarm(500L);
		}
		// Stops auto-scroll and cancels any pending reorder whether or not the item was dropped.
		this.scrollView.stopAutoScroll();
		this.reorderTimer.cancel();
	}

	/**
	 * Runs on the folder a drag began in, unless the drop was already handled; b reports success.
	 * App items either go back to the icon (a failed drop, or one onto a layout target or the app
	 * list) or leave the folder, which triggers empty-folder cleanup when no items remain, not
	 * counting the add button. Shortcuts go back on failure or on the delete target, and may
	 * collapse the folder after a successful move elsewhere. Drag state is cleared in every case.
	 */
	@Override
	public final void onDropCompleted(final View view, final DragObject dragObject,
			final boolean b) {
		if (!dragObject.handled) {
			if (((ItemInfo) dragObject.dragInfo).flags == 1) {
				AppsCustomizePagedView appsCustomizePagedView = launcher.getAppsCustomizePagedView();
				if (!appsCustomizePagedView.finishDrop(dragObject)) {
					if (!b || view instanceof LayoutDropTarget
							|| view instanceof AppsCustomizePagedView) {
						if (!this.folderInfo.isAnimating) {
							// The app-list refresh is attached only when the folder is not
							// animating.
							dragObject.postAnimationRunnable = new AppsCustomizeRefreshRunnable(this, b, appsCustomizePagedView);
						}
						this.folderIcon.acceptDrop(dragObject);
						// If the exit timer is running, the folder is about to close; needsRescan
						// keeps onCloseComplete from collapsing it.
						if (this.exitTimer.isRunning()) {
							this.needsRescan = true;
						}
					}
				} else if ((this.getItemCount() == 0
						|| this.addPending && this.getItemCount() == 1)
						&& !appsCustomizePagedView.mFolderMoved
						&& !this.emptyHandled) {
					if (!launcher.getModel().appsList
							.hasFolder(this.folderInfo)) {
						ItemDatabase.deleteItem(launcher, this.folderInfo);
					}
					this.emptyHandled = true;
					this.folderIcon.setEnabled(false);
					appsCustomizePagedView.blockClicks();
					appsCustomizePagedView.scrollToFolder(this.folderIcon);
				}
				appsCustomizePagedView.mFolderMoved = false;
			} else if (view instanceof DeleteDropTarget) {
				this.folderIcon.acceptDrop(dragObject);
			} else if (b) {
				if (!this.dragCancelled) {
					this.collapseIfSingle();
				}
			} else {
				this.folderIcon.acceptDrop(dragObject);
				if (this.exitTimer.isRunning()) {
					this.needsRescan = true;
				}
			}
			// When the item went to another target, a pending auto-close is cancelled and the grid
			// repacked. An empty folder only hides the overlay.
			if (view != this) {
				if (this.exitTimer.isRunning()) {
					this.exitTimer.cancel();
					this.markDragCancelled();
					this.relayoutChildren(this.getItemCount());
				} else if (this.getItemCount() == 0) {
					this.launcher.hideOverlay();
				} else {
					this.relayoutChildren(this.getItemCount());
				}
			}
			this.reorderPending = false;
			this.longPressed = false;
			this.scrollView.setBackgroundDrawable(null);
			resetDragState();
			this.dragCancelled = false;
			this.dragItem = null;
			this.dragView = null;
			this.pendingDrop = false;
			// The second argument is true when the item left this folder. The delayed
			// FolderUpdateRunnable runs after the 300 ms drop animations.
			this.launcher.updateItemPosition((ItemInfo) dragObject.dragInfo, view != this);
			this.postDelayed(new FolderUpdateRunnable(this), 300L);
		}
	}

	/**
	 * Writes every unlocked item's position, the dragged one included. App items store a 1-based
	 * row-major rank, cellX + cellY × columns + 1; for example, (1, 2) in 3 columns gives 8.
	 * Shortcuts store their cell under the folder's id.
	 */
	static void updateFolderItemsDb(final Folder folder) {
		final ArrayList<View> childViews = folder.getChildViews(true);
		for (int i = 0; i < childViews.size(); ++i) {
			final ItemInfo itemInfo = (ItemInfo) childViews.get(i).getTag();
			if (!itemInfo.isLocked) {
				if (itemInfo.flags == 1) {
					final AppInfo appInfo = (AppInfo) itemInfo;
					final int rowOffset = itemInfo.cellY * folder.contentLayout.getCountX();
					appInfo.rank = itemInfo.cellX + rowOffset + 1;
					ItemDatabase.moveItem(folder.launcher,
							appInfo, folder.folderInfo.itemId, false);
				} else {
					AppComparators.moveItemInDatabase(folder.launcher, itemInfo, folder.folderInfo.itemId, 0,
							itemInfo.cellX, itemInfo.cellY);
				}
			}
		}
	}

	public final void markDragAccepted() {
		if (this.longPressed) {
			this.dragCancelled = true;
		}
	}

	@Override
	public boolean isDropEnabled() {
		return true;
	}

	/**
	 * Packs the items into gap-free row-major cells for count items. The snapshot is taken before
	 * the grid is resized and cleared because it is read from the grid cells. Cells that change
	 * are saved, except for the locked add button. childrenDirty is set at the end, so the next
	 * getChildViews rebuilds from the new layout.
	 */
	private void relayoutChildren(final int count) {
		ArrayList<View> childViews = this.getChildViews(true);
		this.columnsChanged(count);
		final int[] array = new int[2];
		if (childViews == null) {
			childViews = this.getChildViews(true);
		}
		this.contentLayout.removeAllViews();
		for (int i = 0; i < childViews.size(); ++i) {
			final View view = childViews.get(i);
			this.contentLayout.findNextFreeCell(array);
			final ItemInfo itemInfo = (ItemInfo) view.getTag();
			final CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams) view
					.getLayoutParams();
			layoutParams.cellX = array[0];
			layoutParams.cellY = array[1];
			if (itemInfo.cellX != array[0] || itemInfo.cellY != array[1]) {
				itemInfo.cellX = array[0];
				itemInfo.cellY = array[1];
				if (!itemInfo.isLocked) {
					if (itemInfo.flags == 1) {
						ItemDatabase.moveItem(this.launcher,
								(AppInfo) itemInfo,
								this.folderInfo.itemId, false);
					} else {
						AppComparators.saveItem(this.launcher, itemInfo,
								this.folderInfo.itemId, 0,
								itemInfo.cellX, itemInfo.cellY);
					}
				}
			}
			this.contentLayout.addItemView(view, -1, (int) itemInfo.itemId,
					layoutParams, true);
		}
		this.childrenDirty = true;
	}

	public final void relayout() {
		this.relayoutChildren(this.getItemCount());
		this.folderIcon.invalidate();
	}

	/**
	 * Beyond maxVisibleRows rows, the scroll view is capped at that many rows; otherwise it uses
	 * -2, WRAP_CONTENT.
	 */
	protected void updateScrollHeight() {
		final ViewGroup.LayoutParams p = this.scrollView
				.getLayoutParams();
		int heightForRows = -1;
		if (this.contentLayout.getCountY() > this.maxVisibleRows) {
			heightForRows = this.contentLayout
					.getHeightForRows(this.maxVisibleRows);
		}
		if (heightForRows > 0) {
			p.height = heightForRows;
		} else {
			p.height = -2;
		}
	}

	private void columnsChanged(int count) {
		final int countX = this.columnCount;
		// Rows are the item count over the columns, rounded up: 7 items in 3 columns give 3 rows,
		// 6 give 2 and 0 give 0.
		final int countY = count % countX == 0 ? count / countX : count / countX + 1;
		this.contentLayout.setGridSize(countX, countY);
	}

	/**
	 * Counts the views in the grid. This includes the add button while it is present and excludes
	 * an item whose view was removed for dragging.
	 */
	public final int getItemCount() {
		return this.contentLayout.getShortcutContainer().getChildCount();
	}

	private View getChildAt2(final int n) {
		return contentLayout.getShortcutContainer().getChildAt(n);
	}

	protected void removeFromDragLayer() {
		final DragLayer dragLayer = (DragLayer) this.getParent();
		if (dragLayer != null) {
			dragLayer.removeView(this);
		}
	}

	/**
	 * Detaches the panel and clears its drag wiring. It then removes the add button from app
	 * folders and repacks, runs any relayout deferred while animating, and collapses a folder left
	 * with one item or none. During a long-press drag the collapse is replaced by reorderPending.
	 * needsRescan is cleared for the next close.
	 */
	protected final void onCloseComplete() {
		this.removeFromDragLayer();
		this.dragController.setDropTargetListener(null);
		this.scrollView.stopAutoScroll();
		this.scrollView.scrollTo(0, 0);
		this.cancelDragTimer();
		if (this.folderInfo.flags == 1
				&& this.addButtonView != null) {
			this.childrenDirty = true;
			this.contentLayout.removeView(this.addButtonView);
			this.relayoutChildren(this.getItemCount());
			this.addButtonView = null;
			this.addPending = false;
		}
		this.clearFocus();
		this.folderIcon.requestFocus();
		if (this.needsRelayout) {
			this.relayoutChildren(this.getItemCount());
			this.needsRelayout = false;
		}
		if (this.getItemCount() <= 1) {
			if (!this.longPressed && !this.needsRescan) {
				this.collapseIfSingle();
			} else if (this.longPressed) {
				this.reorderPending = true;
			}
		}
		this.needsRescan = false;
		launcher.getAppsCustomizePagedView().flushPendingChanges();
	}

	/**
	 * Returns true only when it handled a newly empty folder outside a drag. The database row is
	 * deleted only when the model no longer lists the folder; clicks are blocked and the app list
	 * scrolls to the icon.
	 */
	protected final boolean handleEmptyFolder() {
		if (this.longPressed || this.emptyHandled || this.getItemCount() != 0) {
			return false;
		}
		if (!launcher.getModel().appsList.hasFolder(folderInfo)) {
			ItemDatabase.deleteItem(launcher, this.folderInfo);
		}
		this.emptyHandled = true;
		this.launcher.getAppsCustomizePagedView().blockClicks();
		this.launcher.getAppsCustomizePagedView().scrollToFolder(
				this.folderIcon);
		return true;
	}

	/**
	 * True only during a drag, when the grid has more rows than fit on screen.
	 */
	public final boolean isOverflowing() {
		return this.longPressed
				&& this.contentLayout.getCountY() > this.maxVisibleRows;
	}

	private void collapseIfSingle() {
		// This acts only on shortcut folders with skipAutoOpen unset and one item or none left.
		if (this.folderInfo.flags != 1 && !skipAutoOpen && this.getItemCount() <= 1) {
			ItemInfo shortcutInfo = null;
			if (this.getItemCount() == 1) {
				shortcutInfo = ((ShortcutFolderInfo) this.folderInfo).contents
						.get(0);
			}
			// Nothing happens unless the folder icon is still in its cell layout. From Honeycomb
			// on, the icon is spun out by a 200 ms 3D rotation and RemoveAnimListener finishes the
			// removal; earlier versions remove it at once, and the hotseat uses
			// removeViewInLayout.
			final CellLayout cellLayout = this.launcher.getCellLayout(
					this.folderInfo.container, this.folderInfo.screen);
			if (cellLayout.getShortcutContainer().indexOfChild(
					this.folderIcon) >= 0) {
				if (AnimationSupport.isHoneycombOrLater()) {
					final Rotate3dAnimation rotate3dAnimation = new Rotate3dAnimation(
							this.folderIcon.getMeasuredWidth() / 2.0f);
					rotate3dAnimation
							.setAnimationListener(new RemoveAnimListener(this, cellLayout));
					rotate3dAnimation.setDuration(200L);
					this.folderIcon.startAnimation(rotate3dAnimation);
				} else if (cellLayout instanceof CustomHotseat) {
					cellLayout.removeViewInLayout(this.folderIcon);
				} else {
					cellLayout.removeView(this.folderIcon);
				}
				if (this.folderIcon instanceof DropTarget) {
					this.dragController
							.removeDropTarget((DropTarget) this.folderIcon);
				}
				// The last item, if there is one, takes over the folder's container, screen and
				// cell in the database and on screen, after the folder row is deleted.
				Launcher.removeFolder(this.folderInfo);
				if (shortcutInfo != null) {
					AppComparators.saveItem(this.launcher, shortcutInfo,
							this.folderInfo.container, this.folderInfo.screen,
							this.folderInfo.cellX, this.folderInfo.cellY);
				}
				AppComparators.deleteItemFromDatabase(this.launcher, this.folderInfo);
				this.contentLayout.removeAllViews();
				this.childrenDirty = true;
				if (shortcutInfo != null) {
					final View shortcutView = this.launcher.createItemView(
							cellLayout, (ShortcutInfo) shortcutInfo);
					BubbleLabelUpdater.updateLabel(shortcutView, shortcutInfo);
					this.launcher.getWorkspace().addItemToLayout(shortcutView, this.folderInfo.container,
							this.folderInfo.screen, this.folderInfo.cellX, this.folderInfo.cellY,
							this.folderInfo.spanX, this.folderInfo.spanY);
				}
			}
		}
	}

	/**
	 * Points the name field's directional focus in all four directions at the last grid item.
	 * Nothing changes for an empty folder.
	 */
	final void updateFocusOrder() {
		final View child = this.getChildAt2(this.getItemCount() - 1);
		this.getChildAt2(this.getItemCount() - 1);
		if (child != null) {
			nameEditText.setNextFocusDownId(child.getId());
			nameEditText.setNextFocusRightId(child.getId());
			nameEditText.setNextFocusLeftId(child.getId());
			nameEditText.setNextFocusUpId(child.getId());
		}
	}

	@Override
	public final void onDrop(final DragObject dragObject) {
		ItemInfo itemInfo;
		// Any app dropped here is forced to 1 by 1 cells.
		if (dragObject.dragInfo instanceof AppInfo) {
			itemInfo = (AppInfo) dragObject.dragInfo;
			itemInfo.spanX = 1;
			itemInfo.spanY = 1;
		} else {
			itemInfo = (ShortcutInfo) dragObject.dragInfo;
		}

		// The item is coming back to the folder it was dragged from. Its view, removed by
		// onLongClick, goes back at the original cell and then animates into place. This happens
		// only if the drag image was drawn and the scroll has not passed that row's offset;
		// otherwise the view is just shown. pendingDrop stops the addItem call below from adding a
		// second view.
		if (itemInfo == this.dragItem) {
			this.scrollView.stopAutoScroll();
			final ItemInfo itemInfo2 = (ItemInfo) this.dragView.getTag();
			final CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams) this.dragView
					.getLayoutParams();
			itemInfo2.cellX = layoutParams.cellX = this.originalCell[0];
			itemInfo2.cellY = layoutParams.cellY = this.originalCell[1];
			contentLayout.addItemView(dragView, -1, (int) itemInfo.itemId,
					layoutParams, true);
			if (dragObject.dragView.hasDrawn()) {
				final int row = layoutParams.cellY;
				if (this.scrollView.getScrollY() <= this.contentLayout
						.getHeightForRows(row)) {
					this.launcher.getDragLayer().animateViewIntoPosition(
							dragObject.dragView, this.dragView,
							new FolderPlaceRunnable(this, layoutParams));
				} else {
					this.dragView.setVisibility(View.VISIBLE);
				}
			} else {
				this.dragView.setVisibility(View.VISIBLE);
			}
			this.childrenDirty = true;
			this.relayoutChildren(this.getItemCount());
			this.pendingDrop = true;
		}
		// Every drop goes through the model, and onItemAdded places new items.
		this.folderInfo.addItem(itemInfo);
	}

	// gives every icon except the one at (cellX, cellY) a random delay
	static void bubbleIconsRandomly(final Folder folder, final int cellX,
			final int cellY) {
		// Runs only before Ice Cream Sandwich. The fixed seed gives the same delay pattern on
		// every call. Each delay is the absolute remainder of a random long modulo 150, so it is
		// between 0 and 149.
		if (!AnimationSupport.isIceCreamSandwichOrLater() && folder.contentLayout != null) {
			final ShortcutContainer shortcutContainer = folder.contentLayout
					.getShortcutContainer();
			if (shortcutContainer != null) {
				final Random random = new Random(15L);
				final int childCount = shortcutContainer.getChildCount();
				for (int i = 0; i < childCount; ++i) {
					final View child = shortcutContainer.getChildAt(i);
					final ItemInfo itemInfo = (ItemInfo) child.getTag();
					if (itemInfo == null || itemInfo.cellX != cellX || itemInfo.cellY != cellY) {
						final long delay = Math.abs(random.nextLong() % 150L);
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
	 * Only a row whose offset lies below the current scroll is remembered, one icon height short
	 * of it. For example, an offset of 500 with a 72 px icon gives 428.
	 */
	public final void setPendingScroll(final int n) {
		final int heightForRows = this.contentLayout.getHeightForRows(n);
		if (heightForRows > this.scrollView.getScrollY()) {
			this.pendingScrollY = heightForRows - this.iconSize;
		}
	}

	/**
	 * App folders only: the item is appended to the contents and moved in the database, but no
	 * view is added here.
	 */
	public final void addItemToData(final ItemInfo itemInfo) {
		if (this.folderInfo.flags == 1) {
			final AppInfo appInfo = (AppInfo) itemInfo;
			((FolderInfo) this.folderInfo).contents.add(appInfo);
			ItemDatabase.moveItem(this.mContext, appInfo,
					this.folderInfo.itemId, true);
		}
	}

	public final void removeItemFromData(final ItemInfo itemInfo) {
		if (this.folderInfo.flags == 1) {
			((FolderInfo) this.folderInfo).contents
					.remove((AppInfo) itemInfo);
		}
	}

	/**
	 * App folders only: the grid is rebuilt from the contents with room for one more cell. Item i
	 * goes to (i mod columns, i / columns), so item 4 in 3 columns lands at (1, 1). The grid then
	 * chooses the add button's cell and its view is re-added before the final repack.
	 */
	public final void rebuildItems() {
		if (this.folderInfo.flags == 1) {
			this.contentLayout.getShortcutContainer().removeAllViews();
			this.contentLayout.removeAllViews();
			final ArrayList<AppInfo> apps = ((FolderInfo) this.folderInfo).contents;
			this.columnsChanged(apps.size() + 1);
			for (int i = 0; i < apps.size(); i++) {
				final AppInfo appInfo = apps.get(i);
				final int countX = this.contentLayout.getCountX();
				appInfo.cellX = i % countX;
				appInfo.cellY = i / countX;
				this.addAppIcon(appInfo);
			}
			this.contentLayout.placeAddButton(this.addButtonItem);
			if (this.addButtonView != null) {
				this.contentLayout.addItemView(
						this.addButtonView,
						-1,
						(int) this.addButtonItem.itemId,
						new CellLayout.LayoutParams(
								this.addButtonItem.cellX,
								this.addButtonItem.cellY, 1, 1), true);
			}
			this.childrenDirty = true;
			this.relayoutChildren(this.getItemCount());
			this.updateScrollHeight();
		}
	}

	@Override
	public final void onItemAdded(final ItemInfo itemInfo) {
		this.childrenDirty = true;
		// Skipped when onDrop already re-added the returning view. If the grid is full, it grows
		// by one item slot and the lookup is tried again. The view type follows the folder kind
		// and the database write follows the item kind; shortcut folders also tell the launcher
		// about the new position.
		if (!this.pendingDrop) {
			if (!this.findFreeCell(itemInfo)) {
				this.relayoutChildren(this.getItemCount() + 1);
				this.findFreeCell(itemInfo);
			}
			if (this.folderInfo.flags == 1) {
				this.addAppIcon((AppInfo) itemInfo);
			} else {
				this.addShortcutView((ShortcutInfo) itemInfo);
			}
			if (itemInfo.flags == 1) {
				ItemDatabase.moveItem(this.launcher, (AppInfo) itemInfo, this.folderInfo.itemId, true);
			} else {
				AppComparators.saveItem(this.launcher, itemInfo,
						this.folderInfo.itemId, 0,
						itemInfo.cellX, itemInfo.cellY);
			}
			if (this.folderInfo.flags != 1) {
				this.launcher.updateItemPosition(itemInfo, true);
			}
		}
	}

	@Override
	public final void onItemRemoved(final ItemInfo itemInfo) {
		this.childrenDirty = true;
		// The dragged item's view left the grid in onLongClick, so it is ignored. While animating,
		// the repack waits for onCloseComplete; a folder left with one item or none may collapse.
		if (itemInfo != this.dragItem) {
			final View view = this.getViewForInfo(itemInfo);
			this.contentLayout.removeView(view);
			if (this.animating) {
				this.needsRelayout = true;
			} else {
				this.relayoutChildren(this.getItemCount());
			}
			if (this.getItemCount() <= 1) {
				this.collapseIfSingle();
			}
		}
	}

	/**
	 * Matches the tag by identity and returns null when the item has no view in the grid.
	 */
	public final View getViewForInfo(final ItemInfo itemInfo) {
		for (int y = 0; y < this.contentLayout.getCountY(); y++) {
			for (int x = 0; x < this.contentLayout.getCountX(); x++) {
				final View view = this.contentLayout.getChildAtCell(x, y);
				if (view != null && view.getTag() == itemInfo) {
					return view;
				}
			}
		}
		return null;
	}

	@Override
	public final void onItemsChanged() {
		this.updateFocusOrder();
	}

	@Override
	public final void onTitleChanged(final CharSequence title) {
	}

	public final void refreshItems() {
		this.childrenDirty = true;
		this.getChildViews(true);
		this.folderIcon.invalidate();
	}

	/**
	 * includeDragged matters only when the cache is rebuilt; a clean cache is returned as it is.
	 * The returned list is the shared cachedChildren, not a copy.
	 */
	public final ArrayList<View> getChildViews(final boolean includeDragged) {
		if (this.childrenDirty) {
			this.cachedChildren.clear();
			for (int y = 0; y < this.contentLayout.getCountY(); y++) {
				for (int x = 0; x < this.contentLayout.getCountX(); x++) {
					final View view = this.contentLayout.getChildAtCell(x, y);
					if (view != null && ((ItemInfo) view.getTag() != this.dragItem || includeDragged)) {
						this.cachedChildren.add(view);
					}
				}
			}
			this.childrenDirty = false;
		}
		return this.cachedChildren;
	}

	/**
	 * Drop targeting uses the scroll view's position, so the grid is the drop area rather than the
	 * whole panel.
	 */
	@Override
	public final void getLocationInDragLayer(final int[] array) {
		this.launcher.getDragLayer().getLocationInDragLayer(
				this.scrollView, array);
	}

	@Override
	public final void getHitRect(final Rect rect) {
		final int halfIcon = this.iconSize / 2;
		// The hit area is the scroll view plus half an icon below it; with a 72 px icon, 36 px are
		// added.
		rect.set(0, 0, this.scrollView.getWidth(), halfIcon + this.scrollView.getHeight());
	}

	@Override
	public void onFocusChange(final View view, final boolean b) {
		// Only the name field gaining focus matters: onNameFocused clears the hint and records the
		// focus.
		if (view == nameEditText && b) {
			this.onNameFocused();
		}
	}
}
