/*
 * Shows the hidden apps as icons in a CellLayout inside an OverScrollView, and reports a tapped
 * icon's AppInfo to an AppSelectListener2. onFinishInflate sizes the views and calls loadApps,
 * which sorts the model's apps, collects the hidden ones into appList and passes them to showApps.
 * The edit button inflates a SelectAppLayout once and fills it with appList as the pre-selected
 * set and the other apps as candidates. The main content is hidden while that layout is shown.
 * Pulling the scroll view down moves and fades the header through onOverScroll.
 */
package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.nineoldandroids.view.ViewHelper;
import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.ApiUrls;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.OnOverScrollListener;
import com.zenlanor.cma.OverScrollView;
import com.zenlanor.cma.clauncher.util.AnimationSupport;

import java.util.ArrayList;
import java.util.Collections;

public class SelectAppList2 extends FrameLayout implements View.OnClickListener,
		OnOverScrollListener {
	Context context;

	AppSelectListener2 listener;
	protected int columns;
	protected int compactColumns;
	int cellSize;
	private LayoutInflater inflater;
	private Launcher launcher;
	private CellLayout cellLayout;
	private View transColorBg;
	boolean useTranslateY;
	int statusBarHeight;
	int paddingPx;
	private View headLayout;
	private OverScrollView scrollView;
	private View noneView;
	/**
	 * An extra amount taken off the overscroll height when the apps fill fewer than compactColumns
	 * rows.
	 */
	private int openOffset = 0;
	public SelectAppLayout appLayout;
	View appContent;
	/**
	 * The hidden apps. loadApps and the edit click both refill this list, and it is handed to the
	 * edit layout as its selection.
	 */
	ArrayList<AppInfo> appList;
	AbsListView.LayoutParams listLayoutParams;
	int listHeight;
	/**
	 * Computed on the first pull-down: the edit container's height minus the status bar and folder
	 * title heights. It is recomputed until that result is positive.
	 */
	int maxTranslation;
	private View editContainer;

	public SelectAppList2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		launcher = (Launcher) context;
		inflater = LayoutInflater.from(context);
		columns = 4;
		compactColumns = 4;
		// Used as a row count below; three at 160 dpi or less, otherwise four.
		if (LauncherApplication.screenDensityDpi <= 160) {
			compactColumns = 3;
		}
		cellSize = DeviceUtils.dipToPx(44);

		useTranslateY = AnimationSupport.isHoneycombOrLater();
		statusBarHeight = context.getResources().getDimensionPixelSize(
				R.dimen.status_bar_height);
		paddingPx = DeviceUtils.dipToPx(20);
		openOffset = (int) getResources().getDimension(
				R.dimen.folder_open_offset);
	}

	@Override
	protected void onFinishInflate() {
		cellLayout = (CellLayout) findViewById(R.id.select_app_grid);
		findViewById(R.id.select_app_list_edit).setOnClickListener(this);
		if (AnimationSupport.isHoneycombOrLater()) {
			cellLayout.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		transColorBg = findViewById(R.id.trans_color_bg);
		headLayout = findViewById(R.id.head_layout);
		editContainer = findViewById(R.id.edit_container);
		appContent = findViewById(R.id.select_app_content);
		noneView = findViewById(R.id.privacy_content_none);
		ViewHelper.setAlpha(transColorBg, 0f);

		int height = launcher.getDragLayer().getHeight();
		int rows = compactColumns;
		int rowHeight = context.getResources().getDimensionPixelSize(
				R.dimen.folder_cell_height);
		int bottomBarHeight = context.getResources().getDimensionPixelSize(
				R.dimen.select_app_bottom_bar_height);
		listHeight = height - rows * rowHeight
				- cellLayout.getPaddingTop() - bottomBarHeight
				- mPaddingTop;
		listLayoutParams = new AbsListView.LayoutParams(
				LayoutParams.WRAP_CONTENT, listHeight);
		scrollView = (OverScrollView) findViewById(R.id.cell_layout_scroll_view);
		scrollView.setOverScrollListener(this);
		// The grid starts empty until showApps sizes it for the loaded apps.
		cellLayout.setGridSize((int) 0, 0);
		loadApps();
	}

	public final void setListener(AppSelectListener2 l) {
		listener = l;
	}

	public final void showApps(ArrayList<AppInfo> apps) {
		cellLayout.removeAllViews();
		int appCount = apps == null ? 0 : apps.size();
		// Rows round up, so 9 apps over 4 columns give 3 rows. App i sits at column i % 4 and row
		// i / 4, so app 5 is at column 1, row 1.
		int rowCount = appCount % columns == 0 ? appCount / columns
				: appCount / columns + 1;
		cellLayout.setGridSize((int) columns, rowCount);
		for (int i = 0; i < appCount; i++) {
			AppInfo appInfo = apps.get(i);
			PagedViewIcon icon = (PagedViewIcon) inflater.inflate(
					R.layout.apps_customize_application, this, false);
			icon.applyFromAppInfo(appInfo);
			icon.setCompoundDrawablePadding(context.getResources()
					.getDimensionPixelSize(R.dimen.app_icon_top_offset));
			// Icon clicks reach the default branch of onClick, which reports the tag when it is an
			// AppInfo.
			icon.setOnClickListener(this);
			CellLayout.LayoutParams params = new CellLayout.LayoutParams(i
					% columns, i / columns, appInfo.spanX, appInfo.spanY);
			cellLayout.addItemView(icon, -1,
					(int) appInfo.itemId, params, true);
		}
		// Rows are recounted from the children actually added. With fewer than compactColumns
		// rows, the overscroll height also loses openOffset.
		int childCount = cellLayout.getShortcutContainer().getChildCount();
		int layoutHeight = childCount % columns == 0 ? childCount / columns
				: childCount / columns + 1;
		scrollView
				.setOverScrollHeight(layoutHeight < compactColumns ? launcher.getDragLayer()
						.getHeight()
						- cellLayout
								.getHeightForRows(compactColumns) - statusBarHeight
						- openOffset : launcher.getDragLayer().getHeight()
						- cellLayout.getHeightForRows(compactColumns) - statusBarHeight);
		// With no apps, the empty view shows and the scroll view is hidden.
		if (appCount == 0) {
			noneView.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
		} else {
			noneView.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears appList, which loadApps filled at inflate, and removes the icons. It also detaches
	 * from scroll events and the listener, then resets and drops the edit layout.
	 */
	public final void reset() {
		appList.clear();
		cellLayout.removeAllViews();
		scrollView.setOverScrollListener((OnOverScrollListener) null);
		listener = null;
		if (appLayout != null) {
			appLayout.reset();
		}
		removeAllViews();
		appLayout = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_app_list_edit:
			// The edit layout is inflated once with name editing disabled, then re-added whenever
			// it has been detached.
			if (appLayout == null) {
				appLayout = (SelectAppLayout) inflater.inflate(
						R.layout.select_app_layout, null);
				appLayout.folderNameEdit.setFocusable(false);
				appLayout.folderNameEdit.setEnabled(false);
				appLayout.setCallback(new LayoutCallbackAdapter(this));
			}
			if (appLayout.getParent() == null) {
				addView(appLayout);
			}
			appLayout.setVisibility(View.VISIBLE);
			ArrayList<AppInfo> allList = new ArrayList<AppInfo>(
					((LauncherApplication) getContext().getApplicationContext())
							.getModel().appsList.data);
			Collections.sort(allList, AppComparators.APP_COMPARATOR);
			int allAppSize = allList.size();
			ArrayList<AppInfo> allAppList = new ArrayList<AppInfo>();
			if (appList == null) {
				appList = new ArrayList<AppInfo>();
			} else {
				appList.clear();
			}
			// Hidden apps are taken before the package check, so here a hidden app from
			// ApiUrls.EXCLUDED_PACKAGE still joins the selection. Visible apps from that package
			// are left out of the candidates.
			for (int i = 0; i < allAppSize; i++) {
				AppInfo appInfo = allList.get(i);
				if (appInfo.isHidden) {
					appList.add(appInfo);
				} else if (!ApiUrls.EXCLUDED_PACKAGE.equals(appInfo.getPackageName())) {
					allAppList.add(appInfo);
				}
			}
			// appList goes in as the pre-selected set, and the main content is hidden while the
			// edit layout plays its enter animation.
			appLayout.populateApps(appList, allAppList, true);
			appLayout
					.startAnimation(appLayout.enterAnimation);
			appContent.setVisibility(View.GONE);
			break;

		default:
			if (listener != null) {
				Object object = v.getTag();
				if (object instanceof AppInfo) {
					listener.onAppSelected((AppInfo) object);
				}
			}
			break;
		}

	}

	// Hides the edit layout, with the exit animation when supported
	static void hideAppLayout(SelectAppList2 list) {
		// On Honeycomb and later, the exit animation runs and AppLayoutExitListener handles the
		// rest. Earlier builds hide the layout, release its adapter and show the content at once.
		if (list.useTranslateY) {
			list.appLayout.exitAnimation.setAnimationListener(new AppLayoutExitListener(list));
			list.appLayout.startAnimation(list.appLayout.exitAnimation);
		} else {
			list.appLayout.setVisibility(View.GONE);
			list.appLayout.refreshAdapter();
			list.appContent.setVisibility(View.VISIBLE);
		}
	}

	private void loadApps() {
		ArrayList<AppInfo> allList = new ArrayList<AppInfo>(
				((LauncherApplication) getContext().getApplicationContext())
						.getModel().appsList.data);
		Collections.sort(allList, AppComparators.APP_COMPARATOR);
		int allAppSize = allList.size();
		ArrayList<AppInfo> allAppList = new ArrayList<AppInfo>();
		if (appList == null) {
			appList = new ArrayList<AppInfo>();
		} else {
			appList.clear();
		}
		for (int i = 0; i < allAppSize; i++) {
			AppInfo appInfo = allList.get(i);
			// Unlike the edit click, this drops the excluded package before the hidden check. Only
			// the hidden apps are shown.
			if (!ApiUrls.EXCLUDED_PACKAGE.equals(appInfo.getPackageName())) {
				if (appInfo.isHidden) {
					appList.add(appInfo);
				} else {
					allAppList.add(appInfo);
				}
			}
		}
		showApps(appList);
	}

	@Override
	public final void onOverScroll(int currentY, int transY) {
		// Only pulls above the top, where currentY is negative, change the header. ratio = 1 -
		// |currentY| / transY, so currentY -30 with transY 120 gives 0.75. With cellSize 88 px,
		// the background then moves -66 px, the header -33 px, and alpha becomes 0.75.
		if (currentY < 0) {
			float ratio = 1f - Math.abs(currentY) / (float) transY;
			float translation = -ratio * cellSize;

			if (maxTranslation <= 0) {
				maxTranslation = editContainer.getHeight()
						- context.getResources().getDimensionPixelSize(
								R.dimen.status_bar_height)
						- context.getResources().getDimensionPixelSize(
								R.dimen.folder_title_height);
			}
			// Translation is negative while ratio is positive. The cap applies only once
			// |currentY| exceeds transY, which makes ratio negative and translation positive.
			if (maxTranslation > 0 && translation > maxTranslation) {
				translation = maxTranslation;
			}

			ViewHelper.setTranslationY(transColorBg, translation);

			if (useTranslateY) {
				ViewHelper.setTranslationY(headLayout, translation / 2);
			} else {
				headLayout.setPadding(paddingPx, statusBarHeight, paddingPx,
						(int) -translation);
			}
			// Alpha is clamped to 0..1 because ratio can drop below 0.
			ViewHelper.setAlpha(transColorBg, Math.max(0, Math.min(1f, ratio)));
		}
	}
}
