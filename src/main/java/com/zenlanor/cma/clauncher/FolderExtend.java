/*
 * Adds a grid of recommended apps below a launcher folder's icons, a per-folder background image
 * and a header popup menu to the base folder view. bindFolderInfo asks RecommendDatabase for saved
 * items for the folder label and hands them to recommendListener. addRecommendItems merges items
 * without duplicates, queues icon downloads and rebuilds the adapter. updateRecommendLayout,
 * openFolder and scrollToRecommend set margins and scroll offsets from the icon row count, and
 * onGeometryChanged fades the header and switches between the inline and pinned recommend titles
 * as the folder scrolls. Background modes are stored per folder in bgStore: loadFolderBackground
 * reads them, and pickBackgroundImage with onBackgroundPicked saves a chosen image.
 */
package com.zenlanor.cma.clauncher;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cma.skylauncher.lite.R;
import com.nineoldandroids.view.ViewHelper;
import com.zenlanor.cma.AlertDialogBuilder;
import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.FadeAnimator;
import com.zenlanor.cma.clauncher.menu.bitmapfun.ScreenUtils;
import com.zenlanor.cma.clauncher.task.TaskQueue;
import com.zenlanor.cma.utils.FileUtils;
import com.zenlanor.cma.recommend.IconLoadTask;
import com.zenlanor.cma.recommend.RecommendAdapter;
import com.zenlanor.cma.recommend.RecommendApp;
import com.zenlanor.cma.recommend.RecommendCallback;
import com.zenlanor.cma.recommend.RecommendConfig;
import com.zenlanor.cma.recommend.RecommendTask;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FolderExtend extends Folder implements OnDragListener, FolderMenuListener {

    static int columnCount = 4;
    /**
     * Header height available below the status bar and folder title, filled in lazily by
     * onGeometryChanged and used there to cap the background translation.
     */
    int contentHeight;
    PopupWindow menuPopup;
    private View transColorBgView;
    private View headLayout;
    View editContainer;
    LinearLayout recommendContainer;
    GridView recommendGrid;
    RecommendAdapter recommendAdapter;
    FooterView footerView;
    RelativeLayout footerContent;
    int pendingOffset;
    private RelativeLayout recommendTitleLine;
    AppPreferences appConfig;
    View tempRecommendTitle;
    private TextView closeAppRecommend;
    private TextView tempCloseAppRecommend;
    /**
     * Per-label counter read in bindFolderInfo and passed to each replacement RecommendTask built
     * by removeExposedItems.
     */
    int recommendCount = 0;
    /**
     * Backing list of the recommend grid, kept free of duplicate package names by
     * addRecommendItems; each change is followed by building a new RecommendAdapter over this
     * list.
     */
    public ArrayList<RecommendApp> recommendItems = new ArrayList<RecommendApp>();
    /**
     * While true, resetFooterIfIdle leaves the footer state untouched.
     */
    boolean isLoading = false;
    long lastUpdateTime = -1;
    boolean enableScroll = true;
    /**
     * Rows of recommendations, found by ceiling division of the item count by the column count in
     * addRecommendItems.
     */
    int pageCount = 0;
    private int folderOpenOffset = 0;
    int dragState = 0;
    private int recommendTitleHeight = 0;
    private int screenHeight = 0;
    int[] screenLocation = new int[2];
    boolean hasLoaded = false;
    /**
     * 44dp top margin for the recommend container when the icons already fill most visible rows;
     * scrollToRecommend also subtracts it.
     */
    private final int closedMargin = DeviceUtils.dipToPx(44);
    boolean isFirstShow = true;
    boolean skipEvents = false;
    boolean needRefreshRecommend = false;
    private int navBarHeight = 0;
    /**
     * Last background mode read from or written to bgStore; with -50, loadFolderBackground returns
     * null without touching any file.
     */
    int bgMode = -50;
    boolean isAnimating = false;
    /**
     * Passed to each IconLoadTask so icon results come back on this handler.
     */
    final Handler handler = new FolderExtendHandler(this);
    List<RecommendApp> pendingItems = null;
    List<RecommendApp> tempItems = null;
    /**
     * Receives results both from the database query in bindFolderInfo and from the RecommendTask
     * sent by removeExposedItems.
     */
    RecommendCallback recommendListener = new FolderRecommendCallback(this);
    /**
     * Set after one exposure pass and cleared by closeFolder, so recordExposure counts at most one
     * showing per time the folder is opened.
     */
    boolean hasRecordedExposure = false;
    /**
     * Running count of removed items; it is added to on each removeExposedItems call and zeroed
     * only through resetRemovedCount.
     */
    int removedCount = 0;
    boolean isRemoving = false;
    boolean isDismissed = false;
    private ScrollListener scrollListener = new FolderScrollListener(this);
    boolean hasClosedRecommend = false;
    /**
     * Largest distance, 44dp, that onGeometryChanged moves the color background and header by.
     */
    int titleMargin = DeviceUtils.dipToPx(44);
    int statusBarHeight;
    int sidePadding;
    /**
     * Downloads folder backgrounds for a label, either on request with a callback or quietly when
     * online.
     */
    FolderTypeLoader backgroundLoader;
    /**
     * Holds one int mode per folder under getBackgroundKey; loadFolderBackground reads it and
     * onBackgroundPicked writes -52.
     */
    AppPreferences bgStore;

    /**
     * Reads the dimensions that the scroll-offset and layout math depend on, so they are ready
     * before onFinishInflate or any open.
     */
    public FolderExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Translucent black dim used by the base folder code in place of its default.
        dimColor = Color.parseColor("#61000000");
        statusBarHeight = resources.getDimensionPixelSize(R.dimen.status_bar_height);
        folderOpenOffset = (int) getResources().getDimension(R.dimen.folder_open_offset);
        recommendTitleHeight = (int) getResources().getDimension(R.dimen.recommend_titleview_height);
        sidePadding = DeviceUtils.dipToPx(20);
        backgroundLoader = new FolderTypeLoader(context);
        bgStore = AppPreferences.getInstance();
    }

    /**
     * This and the other static one-liners taking a FolderExtend let the listener and callback
     * classes set fields on their folder.
     */
    static void markRecommendLoaded(FolderExtend extend) {
        extend.hasLoaded = true;
    }

    static void clearFirstShow(FolderExtend extend) {
        extend.isFirstShow = false;
    }

    /**
     * Regenerates every recommendation thumbnail from its icon and rebuilds the grid adapter; with
     * an empty list nothing changes, not even the footer.
     */
    public final void collapseIfSingle() {
        if (recommendItems.size() > 0) {
            scrollView.scrollEnabled = false;
            footerView.setState(0);
            for (RecommendApp app : recommendItems) {
                Bitmap bitmap = app.getThumbnail();
                Bitmap icon = app.getIcon();
                // Only a thumbnail that is a separate bitmap from the icon is recycled, since the
                // icon itself is still needed as the source for the new thumbnail.
                if (bitmap != null && icon != bitmap) {
                    bitmap.recycle();
                    app.setThumbnail(null);
                }
                app.setThumbnail(IconUtils.createIconBitmap(icon, mContext));
            }

            recommendAdapter = new RecommendAdapter(mContext, recommendItems);
            recommendGrid.setAdapter(recommendAdapter);
            recommendAdapter.notifyDataSetChanged();
        }
    }

    // Checks whether an app with the given package name is in the launcher's app list.
    static boolean isAppInstalled(FolderExtend extend, String packageName) {
        boolean installed = false;
        // Searches a clone of the apps list and stops at the first package name match; returns
        // false on an empty list.
        List list = (List) extend.launcher.getModel().appsList.data.clone();
        for (int i = 0; i < list.size(); i++) {
            if (((AppInfo) list.get(i)).getPackageName().equals(packageName)) {
                installed = true;
                break;
            }
        }
        return installed;
    }

    /**
     * Computes how much of the drag layer lies above the folder content and scrolls to its
     * negative plus the nav bar height. Example: drag layer 1800px, rows height 1200, status bar
     * 60, open offset 100 gives 440, so it scrolls to -440 + navBarHeight.
     */
    final void scrollToRecommend() {
        DragScrollView scroll = scrollView;
        int iPageCount = getVisiblePageCount();
        int iHeight;
        // With three or fewer icon rows the space is sized for maxVisibleRows (plus the recommend
        // rows when the container is visible) rather than the real row count.
        if (iPageCount <= 3) {
            if (recommendContainer.getVisibility() == 0) {
                iHeight = launcher.getDragLayer().getHeight() - contentLayout.getHeightForRows(maxVisibleRows + getRecommendPageCount()) - statusBarHeight - folderOpenOffset;
            } else {
                iHeight = launcher.getDragLayer().getHeight() - contentLayout.getHeightForRows(maxVisibleRows) - statusBarHeight;
            }
        } else {
            iPageCount = getVisiblePageCount();
            if (recommendContainer.getVisibility() == 0) {
                iHeight = (launcher.getDragLayer().getHeight() - contentLayout.getHeightForRows(iPageCount + getRecommendPageCount()) - statusBarHeight) - folderOpenOffset - closedMargin;
            } else {
                // More than three but fewer than maxVisibleRows icon rows, and no recommend grid:
                // space is reserved for a full maxVisibleRows of icons.
                if (getVisiblePageCount() < maxVisibleRows) {
                    iHeight = launcher.getDragLayer().getHeight() - contentLayout.getHeightForRows(maxVisibleRows) - statusBarHeight - folderOpenOffset;
                } else {
                    iHeight = launcher.getDragLayer().getHeight() - contentLayout.getHeightForRows(iPageCount) - statusBarHeight;
                }
            }
        }
        // Negative y moves the content down so it begins that many pixels below the top, leaving
        // the nav bar area clear.
        scroll.scrollTo(0, -iHeight + navBarHeight);
    }

    // Merges newly loaded recommendations into the list and starts loading their icons.
    static void addRecommendItems(FolderExtend extend, List list) {
        // For each incoming item, a linear search over the current list rejects a package name
        // that is already present, so repeated loads never duplicate an entry.
        for (int i = 0; i < list.size(); i++) {
            RecommendApp app = (RecommendApp) list.get(i);
            String packageName = app.getPackageName();
            boolean alreadyAdded = false;
            for (int index = 0; index < extend.recommendItems.size(); index++) {
                if (packageName.equals(extend.recommendItems.get(index).getPackageName())) {
                    alreadyAdded = true;
                    break;
                }
            }
            if (!alreadyAdded) {
                // A new item is kept only when recommendations are enabled and it has a non-empty
                // download URL; otherwise a failure event is logged instead.
                if (RecommendConfig.isEnabled && app.getDownloadUrl() != null && !"".equals(app.getDownloadUrl())) {
                    extend.recommendItems.add(app);
                    // skipEvents silences both the success and the failure analytics events while
                    // items are still merged.
                    if (!extend.skipEvents) {
                        MobclickAgent.onEvent(extend.mContext, "folder_recommend_add_success");
                        DeviceUtils.sendRecommendEvent(extend.mContext, app.getAppIdString(), "5",
                                DeviceUtils.nullToDisplayString(extend.folderInfo.label));
                    }
                } else if (!extend.skipEvents) {
                    MobclickAgent.onEvent(extend.mContext, "folder_recommend_add_fail", "unknown");
                    DeviceUtils.sendRecommendEvent(extend.mContext, app.getAppIdString(), "6",
                            DeviceUtils.nullToDisplayString(extend.folderInfo.label));
                }
            }
        }
        // The first items to arrive while the container is hidden force one layout pass so margins
        // match the now visible grid.
        if (extend.recommendItems.size() > 0 && !extend.recommendContainer.isShown()) {
            extend.needRefreshRecommend = true;
            extend.recommendContainer.setVisibility(View.VISIBLE);
        }
        if (extend.needRefreshRecommend) {
            extend.needRefreshRecommend = false;
            extend.updateRecommendLayout(false);
        }
        extend.scrollView.scrollEnabled = false;
        extend.footerView.setState(0);
        extend.recommendAdapter = new RecommendAdapter(extend.mContext, extend.recommendItems);
        // The first four items (one grid row of the 4 columns) are saved to the database and
        // loaded with request code 102; later items use 103. Items that already have an icon are
        // skipped but still advance position.
        int position = 0;
        for (RecommendApp item : extend.recommendItems) {
            if (item.getIcon() != null) {
                position++;
                continue;
            }
            IconLoadTask task;
            if (position >= 4) {
                task = new IconLoadTask(extend.mContext, extend.handler, item.getIconUrl(), 103, item);
            } else {
                RecommendDatabase.insertItem(extend.mContext, item);
                task = new IconLoadTask(extend.mContext, extend.handler, item.getIconUrl(), 102, item);
            }
            // getInstance is called before the static submit, so the queue exists when the task is
            // added.
            TaskQueue.getInstance();
            TaskQueue.submit(task);
            position++;
        }
        extend.recommendGrid.setAdapter(extend.recommendAdapter);
        extend.recommendAdapter.notifyDataSetChanged();
        // Marks that recommendations have loaded, which updateRecommendLayout requires before it
        // will show the container.
        if (!extend.hasLoaded) {
            extend.hasLoaded = true;
        }
        extend.footerView.setVisibility(View.GONE);
        extend.invalidate();
        // The view only jumps to the recommendations while the folder is still animating open.
        if (extend.folderInfo.isAnimating) {
            extend.scrollToRecommend();
        }
        int size = extend.recommendItems.size();
        // Ceiling division: 9 items over 4 columns gives 9 / 4 = 2 plus 1 for the remainder, so 3
        // rows.
        extend.pageCount = size % ((Folder) extend).columnCount == 0 ? size / ((Folder) extend).columnCount : size / ((Folder) extend).columnCount + 1;
    }

    /**
     * Confirms before recommendations are turned off; what each button does lives in the two
     * listener classes.
     */
    static void showCloseRecommendDialog(FolderExtend extend) {
        new AlertDialogBuilder(extend.launcher).setTitle(R.string.close_recommend_title)
                .setMessage(extend.resources.getString(R.string.close_recommend_message))
                .setPositiveButton(R.string.str_ok, new FolderConfirmDialogListener(extend))
                .setNegativeButton(R.string.str_cancel, new FolderCancelDialogListener(extend)).create().show();
    }

    /**
     * After base sizing, forces 4 columns, so every row count in this class (icons and
     * recommendations) is computed with 4.
     */
    @Override
    protected final void initGridSize() {
        super.initGridSize();
        super.columnCount = 4;
    }

    /**
     * Overridden empty, so the base class adjusts no scroll height here; sizing comes from
     * updateRecommendLayout and the open and scroll offsets.
     */
    @Override
    protected final void updateScrollHeight() {
    }

    /**
     * Binds the header, recommend and footer views and wires their listeners; must run before any
     * open, since those methods use these fields without null checks.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        transColorBgView = findViewById(R.id.trans_color_bg);
        headLayout = findViewById(R.id.head_layout);
        editContainer = findViewById(R.id.edit_container);
        // The color background starts invisible and onGeometryChanged raises its alpha as the
        // folder is scrolled.
        ViewHelper.setAlpha(transColorBgView, 0.0F);
        nameEditText.setCursorVisible(false);
        tempRecommendTitle = findViewById(R.id.temp_recommend_title);
        // Screen height is the base for the pinned title test in updateTitleVisibility.
        screenHeight = launcher.getWindowManager().getDefaultDisplay().getHeight();
        closeAppRecommend = (TextView) findViewById(R.id.close_app_recommend);
        closeAppRecommend.setOnClickListener(new FolderExtendOpenClickListener(this));
        tempCloseAppRecommend = (TextView) findViewById(R.id.temp_close_app_recommend);
        tempCloseAppRecommend.setOnClickListener(new FolderExtendCloseClickListener(this));
        appConfig = AppPreferences.getInstance();
        if (scrollView != null) {
            scrollView.setScrollListener(scrollListener);
        }
        footerView = (FooterView) findViewById(R.id.recommend_footerview);
        recommendContainer = (LinearLayout) findViewById(R.id.recommend_container);
        footerContent = (RelativeLayout) footerView.findViewById(R.id.footerview_content);
        // Watches the footer's layout so a listener class can react to its size once it is known.
        footerView.getViewTreeObserver().addOnGlobalLayoutListener(new FolderExtendHeightListener(this));
        recommendTitleLine = (RelativeLayout) findViewById(R.id.recommend_title_line);
        recommendAdapter = new RecommendAdapter(mContext, recommendItems);
        recommendGrid = (GridView) findViewById(R.id.recommend_data);
        recommendGrid.setAdapter(recommendAdapter);
        recommendGrid.setOnItemClickListener(new FolderExtendItemClickListener(this));
        // With a soft nav bar under translucent system bars, bottom padding equal to the nav bar
        // keeps content above it; scrollToRecommend adds the same height.
        if (DeviceUtils.needsSoftNavigationBar() && ScreenUtils.supportsTranslucentBars()) {
            navBarHeight = DeviceUtils.getNavigationBarHeight(launcher);
            findViewById(R.id.folder_extend_content).setPadding(0, 0, 0, navBarHeight);
        }
    }

    /**
     * Hides the grid, its footer and the pinned title, and turns off scroll loading with footer
     * state 0.
     */
    final void hideRecommend() {
        scrollView.scrollEnabled = false;
        footerView.setState(0);
        recommendContainer.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        tempRecommendTitle.setVisibility(View.GONE);
    }

    /**
     * Removes every recommendation for the given package, both from the list and from the database
     * under the folder label.
     */
    public final void removeRecommendItems(String s) {
        if (recommendItems != null) {
            int size = recommendItems.size();
            List<RecommendApp> list = new ArrayList<RecommendApp>();
            // Matches are collected first and removed in one removeAll after the loop, so indices
            // stay valid while scanning.
            for (int i = 0; i < size; i++) {
                if (s.equals(recommendItems.get(i).getPackageName())) {
                    list.add(recommendItems.get(i));
                    RecommendDatabase.deleteByAppId(mContext, folderInfo.label, recommendItems.get(i));
                }
            }

            recommendItems.removeAll(list);
            // An emptied list hides the container and recomputes margins in the closed layout.
            if (recommendItems.size() <= 0) {
                recommendContainer.setVisibility(View.GONE);
                updateRecommendLayout(false);
            }
            recommendAdapter = new RecommendAdapter(mContext, recommendItems);
            recommendGrid.setAdapter(recommendAdapter);
            recommendAdapter.notifyDataSetChanged();
        }
    }

    static void resetFooterIfIdle(FolderExtend extend) {
        if (!extend.isLoading) {
            extend.scrollView.scrollEnabled = false;
            extend.footerView.setState(0);
        }
    }

    static void showFooterLoading(FolderExtend extend) {
        extend.scrollView.scrollEnabled = false;
        extend.footerView.setState(1);
    }

    /**
     * Called as the folder scrolls; for negative offsets the header and color background follow
     * the scroll before the title and base updates run.
     */
    @Override
    protected final void onGeometryChanged(int x, int offset, int oldX, int oldY, int range) {
        if (offset < 0) {
            // ratio falls from 1 toward 0 as the offset nears the range: offset -300 with range
            // 1200 gives 0.75, and a 44px titleMargin then gives a translation of -33.
            float ratio = 1.0F - ((float) Math.abs(offset) / (float) range);
            float translation = (float) (-titleMargin) * ratio;
            // Measured on first need and retried while the container has no height yet.
            if (contentHeight <= 0) {
                contentHeight = editContainer.getHeight() - resources.getDimensionPixelSize(R.dimen.status_bar_height) - resources.getDimensionPixelSize(R.dimen.folder_title_height);
            }
            int maxHeight = contentHeight;
            if (maxHeight > 0 && translation > (float) maxHeight) {
                translation = maxHeight;
            }
            ViewHelper.setTranslationY(transColorBgView, translation);
            // Over the wallpaper background the header moves by half the translation; otherwise
            // its bottom padding grows by the same amount instead.
            if (useWallpaperBackground) {
                ViewHelper.setTranslationY(headLayout, translation / 2.0F);
            } else {
                headLayout.setPadding(sidePadding, statusBarHeight, sidePadding, (int) -translation);
            }
            // Alpha follows ratio, clamped to 0..1 so offsets beyond the range do not overshoot.
            ViewHelper.setAlpha(transColorBgView, Math.max(0.0F, Math.min(1.0F, ratio)));
        }
        // The container's screen position is read on every call, including non-negative offsets,
        // so the title swap keeps up with any scroll.
        recommendContainer.getLocationOnScreen(screenLocation);
        updateTitleVisibility(screenLocation);
        super.onGeometryChanged(x, offset, oldX, oldY, range);
    }

    /**
     * Switches between the title line inside the grid and the pinned title once the grid's top
     * nears the screen bottom, and tells the scroll view whether to offset by the title height.
     */
    private void updateTitleVisibility(int[] location) {
        if (appConfig.isFolderAppsRecommendEnabled() && folderInfo.flags != 1) {
            if (recommendItems.size() > 0) {
                // Example: 1920px screen and 120px title height make the pinned title show once
                // the container's top is at y 1800 or lower on screen.
                if (location[1] >= screenHeight - recommendTitleHeight) {
                    // Each change is made only when the current visibility differs, so repeated
                    // scroll events do not reset the scroll view's title offset.
                    if (recommendTitleLine.isShown()) {
                        recommendTitleLine.setVisibility(View.INVISIBLE);
                    }
                    if (!tempRecommendTitle.isShown()) {
                        tempRecommendTitle.setVisibility(View.VISIBLE);
                        scrollView.titleOffsetEnabled = true;
                        scrollView.titleOffset = recommendTitleHeight;
                    }
                } else {
                    if (tempRecommendTitle.isShown()) {
                        tempRecommendTitle.setVisibility(View.GONE);
                        scrollView.titleOffsetEnabled = false;
                    }
                    if (!recommendTitleLine.isShown()) {
                        recommendTitleLine.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Fades the header out when a drag is about to start; resetDragState fades it back in.
     */
    @Override
    final void scheduleDragStart() {
        super.scheduleDragStart();
        DeviceUtils.fadeView(mContext, headLayout, false);
    }

    /**
     * Besides fading the header in, resets the drag layer layout after the drag ends.
     */
    @Override
    final void resetDragState() {
        super.resetDragState();
        DeviceUtils.fadeView(mContext, headLayout, true);
        launcher.getDragLayer().resetLayout();
    }

    /**
     * Replaces the base insertion with an overlay and a full-size ImageView for the background,
     * each at index 0.
     */
    @Override
    protected final void addToDragLayer(DragLayer layer) {
        overlayView = new View(launcher);
        // The background view is added afterwards at index 0 as well, so it ends up behind the
        // overlay and all other children.
        addView(overlayView, 0);
        background = new ImageView(launcher);
        addView(background, 0, new ViewGroup.LayoutParams(-1, -1));
        // Inserted just under the drag layer's topmost child rather than on top of it.
        layer.addView(this, layer.getChildCount() - 1);
    }

    @Override
    protected final void removeFromDragLayer() {
        super.removeFromDragLayer();
        removeView(background);
        removeView(overlayView);
    }

    @Override
    public final void openWithDefaultAnimation() {
        openFolder(true);
    }

    /**
     * Key for the stored background mode: the label, or the item id as text when the label is null
     * or empty.
     */
    public final String getBackgroundKey() {
        return TextUtils.isEmpty(folderInfo.label) ? new StringBuilder()
                .append(folderInfo.itemId).toString() : folderInfo.label;
    }

    static Bitmap requestFolderBackground(FolderExtend extend, String key, FolderImageCallback callback) {
        return extend.loadFolderBackground(key, callback);
    }

    /**
     * Picks a bitmap source from the stored mode: -51 with a label reads the file named by the key
     * or starts a download, -52 reads the file named by getBgFileName, and any other outcome
     * returns null.
     */
    private Bitmap loadFolderBackground(String s, FolderImageCallback callback) {
        Bitmap bitmap = null;
        // The mode is cached in bgMode even when no SD card is mounted and nothing is loaded.
        int mode = bgStore.getIntByKey(s);
        bgMode = mode;
        // With no SD card mounted no file is read; only a caller with a callback gets a message.
        if (DeviceUtils.isSdCardMounted()) {
            if (mode != -50) {
                if (mode == -51 && !TextUtils.isEmpty(folderInfo.label)) {
                    File dir = FileUtils.getFolderBgDir();
                    File bgFile = new File(dir, s);
                    if (bgFile.exists()) {
                        try {
                            bitmap = BitmapFactory.decodeFile(bgFile.getAbsolutePath());
                        } catch (Exception | Error e) {
                        }
                        // A decoded bitmap clears the current background first, so the old
                        // drawable's bitmap is released before the caller sets the new one.
                        if (bitmap != null) {
                            clearBackground();
                        }
                    } else if (callback != null) {
                        if (!DeviceUtils.isAnyNetworkConnected(mContext)) {
                            Toast.makeText(mContext, R.string.connected_net, 100).show();
                        } else {
                            Toast.makeText(mContext, R.string.start_load_bg, Toast.LENGTH_SHORT).show();
                            FolderTypeLoader loader = backgroundLoader;
                            loader.load(FolderTypeLoader.buildFolderTypeUrl(new String[] { s }), callback);
                        }
                    } else if (callback == null && DeviceUtils.isWifiConnected(mContext)) {
                        FolderTypeLoader loader = backgroundLoader;
                        loader.loadIfOnline(FolderTypeLoader.buildFolderTypeUrl(new String[] { s }));
                    }
                } else if (mode == -52) {
                    File bgFile = new File(FileUtils.getFolderBgDir(), getBgFileName());
                    if (bgFile.exists()) {
                        try {
                            bitmap = BitmapFactory.decodeFile(bgFile.getAbsolutePath());
                        } catch (Exception | Error e) {
                        }
                    }
                }
            }
        } else if (callback != null) {
            Toast.makeText(mContext, R.string.SdCard_Notexisting, Toast.LENGTH_LONG).show();
        }
        return bitmap;
    }

    /**
     * Recommend rows by ceiling division: 8 items give 2, 9 give 3, 0 give 0.
     */
    private int getRecommendPageCount() {
        int size = recommendItems.size();
        if (size % super.columnCount == 0) {
            return size / super.columnCount;
        }
        return size / super.columnCount + 1;
    }

    /**
     * Icon rows by ceiling division of the shortcut count: 5 icons over 4 columns give 2.
     */
    final int getVisiblePageCount() {
        int childCount = contentLayout.getShortcutContainer().getChildCount();
        if (childCount % super.columnCount == 0) {
            return childCount / super.columnCount;
        }
        return childCount / super.columnCount + 1;
    }

    static void layoutRecommendClosed(FolderExtend extend) {
        extend.updateRecommendLayout(false);
    }

    static void layoutRecommendOpen(FolderExtend extend) {
        extend.updateRecommendLayout(true);
    }

    /**
     * Sets the recommend container's and footer's top margins for the open or closed layout, then
     * shows the container if every condition holds.
     */
    private void updateRecommendLayout(boolean isOpen) {
        android.widget.LinearLayout.LayoutParams recommendLayoutParams = (android.widget.LinearLayout.LayoutParams) recommendContainer
                .getLayoutParams();
        // Open: with spare rows, the margin pushes the grid so its title sits right at the bottom
        // of the drag layer, below the icons' on-screen position.
        if (isOpen) {
            // Example: drag layer 1800, content top at 300, two icon rows 400, title 120 gives a
            // top margin of 980.
            if (getVisiblePageCount() < maxVisibleRows) {
                int[] location = new int[2];
                contentLayout.getLocationOnScreen(location);
                recommendLayoutParams.topMargin = launcher.getDragLayer().getHeight()
                        - location[1]
                        - contentLayout.getHeightForRows(getVisiblePageCount())
                        - recommendTitleHeight;
            } else {
                recommendLayoutParams.topMargin = closedMargin;
            }
        } else {
            // Closed: fewer icon rows than maxVisibleRows - 1 leave the height of the empty rows
            // as margin; maxVisibleRows 5 with 2 icon rows gives getHeightForRows(3).
            if (getVisiblePageCount() < maxVisibleRows - 1) {
                recommendLayoutParams.topMargin = contentLayout
                        .getHeightForRows(maxVisibleRows - getVisiblePageCount());
            } else {
                recommendLayoutParams.topMargin = closedMargin;
            }
        }
        recommendContainer.setLayoutParams(recommendLayoutParams);
        android.widget.LinearLayout.LayoutParams footerViewLayoutParams = (android.widget.LinearLayout.LayoutParams) footerView
                .getLayoutParams();
        // The footer gets a margin only when the grid is not visible and rows are spare: one row
        // fewer than the empty rows, plus 40dp.
        if (getVisiblePageCount() < maxVisibleRows - 1) {
            if (recommendContainer.getVisibility() != 0) {
                int topMargin = contentLayout.getHeightForRows(maxVisibleRows
                        - getVisiblePageCount() - 1);
                footerViewLayoutParams.topMargin = topMargin
                        + DeviceUtils.dipToPx(40);
            } else {
                footerViewLayoutParams.topMargin = 0;
            }
        } else {
            footerViewLayoutParams.topMargin = 0;
        }
        footerView.setLayoutParams(footerViewLayoutParams);

        // The container is only ever made visible here, never hidden, so a grid that is already
        // showing stays visible when a condition fails.
        if (appConfig.isFolderAppsRecommendEnabled()
                && folderInfo.flags != 1
                && !TextUtils.isEmpty(folderInfo.label)
                && hasLoaded
                && recommendItems.size() > 0) {
            recommendContainer.setVisibility(View.VISIBLE);
            return;
        }
    }

    /**
     * Settles recommend visibility first because the scroll offset below depends on it, then
     * attaches to the drag layer and fades in.
     */
    @Override
    public final void openFolder(boolean isAnimated) {
        // Recommendations appear only when enabled, the flags are not 1 and the folder has a
        // label; otherwise the whole recommend area is hidden.
        if (appConfig.isFolderAppsRecommendEnabled()
                && folderInfo.flags != 1
                && !TextUtils.isEmpty(folderInfo.label)) {
            if (recommendItems.size() > 0) {
                recommendContainer.setVisibility(View.VISIBLE);
                updateRecommendLayout(true);
            }
        } else {
            hideRecommend();
        }

        // Scroll offset is the space above the content: sized to maxVisibleRows, minus the open
        // offset when few icons sit above a visible grid, or minus the title height when items
        // exist.
        DragScrollView scroll = scrollView;
        int scrollOffset;
        if (getVisiblePageCount() < maxVisibleRows
                && recommendContainer.getVisibility() == 0) {
            scrollOffset = launcher.getDragLayer().getHeight()
                    - contentLayout.getHeightForRows(maxVisibleRows) - statusBarHeight
                    - folderOpenOffset;
        } else if (recommendItems.size() > 0) {
            scrollOffset = launcher.getDragLayer().getHeight()
                    - contentLayout.getHeightForRows(maxVisibleRows) - statusBarHeight
                    - recommendTitleHeight;
        } else {
            scrollOffset = launcher.getDragLayer().getHeight()
                    - contentLayout.getHeightForRows(maxVisibleRows) - statusBarHeight;
        }
        scroll.scrollToOffset(scrollOffset);

        launcher.setFocusedView(this);
        isAnimating = false;
        // With flags 1 the apps customize content is kept as the parent view to restore; otherwise
        // the workspace's parent.
        if (folderInfo.flags == 1) {
            originalParent = launcher.mAppsCustomizeHost.getContentView();
        } else {
            originalParent = (View) launcher.getWorkspace().getParent();
        }
        restoreHiddenView(false);
        addToDragLayer(launcher.getDragLayer());
        clearAnimation();
        // captureWallpaper runs before the fade so the background is ready for the first frame.
        if (isAnimated) {
            captureWallpaper();
            // 275ms over the wallpaper background, 350ms otherwise, for a fade from 0 to 1.
            int duration = 275;
            if (!useWallpaperBackground) {
                duration = 350;
            }
            int height = launcher.getDragLayer().getHeight();
            FadeAnimator animator = FadeAnimator.create(0.0F, 1.0F);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(duration);
            animator.addUpdateListener(new FolderAlphaListener(this, height));
            animator.addListener(new FolderOpenAnimatorListener2(this, duration));
            animator.start();
        }
    }

    // Counts one more exposure for each recommended item whose center is on screen.
    static void recordExposure(FolderExtend extend) {
        // Items count as shown when their vertical center is at or above the drag layer's bottom
        // edge.
        int height = extend.launcher.getDragLayer().getHeight();
        int size = extend.recommendItems.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                View view = getItemView(i, extend.recommendGrid);
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // Positions off screen get a freshly built view from getItemView, so their
                // on-screen location may not reflect the real grid.
                if (location[1] + view.getHeight() / 2 <= height && !extend.hasRecordedExposure) {
                    RecommendApp tag = (RecommendApp) view.getTag();
                    if (tag != null) {
                        tag.setShowCount(tag.getShowCount() + 1);
                    }
                }
            }
            // Set after the whole pass, so all visible items are counted before further passes are
            // blocked.
            extend.hasRecordedExposure = true;
            return;
        }
    }

    /**
     * Returns the on-screen child when the position is shown: first visible 4 with 8 children
     * covers 4..11, so position 6 is child 2. Otherwise the adapter builds a new view with no
     * recycled view.
     */
    private static View getItemView(int position, GridView gridView) {
        int startPosition = gridView.getFirstVisiblePosition();
        int endPosition = startPosition + gridView.getChildCount() - 1;
        if (position >= startPosition && position <= endPosition) {
            return gridView.getChildAt(position - startPosition);
        }
        return gridView.getAdapter().getView(position, null, gridView);
    }

    /**
     * Tries the folder's stored background without a callback, which shows no messages and
     * downloads only on Wi-Fi, and falls back to the base wallpaper capture on null.
     */
    @Override
    protected final void captureWallpaper() {
        Bitmap bitmap = loadFolderBackground(getBackgroundKey(), null);
        if (bitmap == null) {
            super.captureWallpaper();
        } else {
            backgroundDrawable = new ShadowBitmapDrawable(bitmap);
        }
    }

    static void resetRemovedCount(FolderExtend extend) {
        extend.removedCount = 0;
    }

    static void clearRemoving(FolderExtend extend) {
        extend.isRemoving = false;
    }

    /**
     * After base binding, starts the database query for this label's saved recommendations;
     * otherwise turns off load-more on the scroll view.
     */
    @Override
    final void bindFolderInfo(FolderInfoBase folder) {
        super.bindFolderInfo(folder);
        if (folderInfo.flags != 1
                && appConfig.isFolderAppsRecommendEnabled()
                && !TextUtils.isEmpty(folderInfo.label)) {
            recommendCount = appConfig.getCounterForKey(folderInfo.label);
            RecommendDatabase.queryFolderItems(mContext, folderInfo.label,
                    recommendListener);
        } else {
            scrollView.setLoadDisabled(true);
        }
    }

    /**
     * The animating flag makes a second call return at once until the running close resets it.
     */
    @Override
    public final void closeFolder(boolean isAnimated) {
        if (animating) {
            return;
        }
        animating = true;
        boolean isFolder;
        // With flags 1 focus goes to the apps customize host and the app drawer steps below run;
        // otherwise focus goes to the workspace.
        if (folderInfo.flags == 1) {
            launcher.setFocusedView(launcher.mAppsCustomizeHost);
            isFolder = true;
        } else {
            launcher.setFocusedView(launcher.getWorkspace());
            isFolder = false;
        }

        // Animated close fades from 1 to 0 over 275ms, or 400ms without the wallpaper background,
        // and leaves the rest to the listener classes.
        if (isAnimated) {
            int height = launcher.getDragLayer().getHeight();
            int duration = 275;
            if (!useWallpaperBackground) {
                duration = 400;
            }
            FadeAnimator animator = FadeAnimator.create(1.0F, 0.0F);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(duration);
            animator.addUpdateListener(new FolderCloseAlphaListener(this, height));
            animator.addListener(new FolderCloseAnimatorListener(this, duration));
            animator.start();
        } else {
            launcher.getPageIndicator().refresh();
            if (originalParent != null) {
                DeviceUtils.fadeView(mContext, originalParent,
                        true, 0);
            }
            folderInfo.isAnimating = false;
            animating = false;
            folderIcon.invalidate();
            clearBackground();
            onCloseComplete();
            if (isFolder) {
                // The page indicator is shown again after 180ms only when handleEmptyFolder
                // returns false.
                if (!handleEmptyFolder()) {
                    launcher.getPageIndicator().showWithDelay(180);
                }
            }
            if (isFolder) {
                launcher.setPageSwitchEnabled(AppsCustomizePagedView.isPageSwitchAllowed());
            }
            Launcher.onFolderClosed();
        }
        // Cleared on every close so the next open counts exposures again.
        hasRecordedExposure = false;
    }

    /**
     * True only for one exact model string, compared ignoring case, and only while DeviceUtils
     * reports compat mode off.
     */
    static boolean needsHuaweiWorkaround() {
        return "HUAWEI P6-U06".equalsIgnoreCase(Build.MODEL) && !DeviceUtils.isCompatModeEnabled();
    }

    /**
     * The view lets go of the drawable before its bitmap is recycled, so it never draws a recycled
     * bitmap; drawables with a source rect keep their bitmap.
     */
    final void clearBackground() {
        background.setBackgroundDrawable(null);
        if (backgroundDrawable != null) {
            if (backgroundDrawable instanceof ShadowBitmapDrawable) {
                ShadowBitmapDrawable drawable = (ShadowBitmapDrawable) backgroundDrawable;
                if (!drawable.hasSrcRect) {
                    drawable.recycleBitmap();
                }
            }
            backgroundDrawable = null;
        }
    }

    /**
     * Returns the whole header layout, not only the name field.
     */
    @Override
    public final View getNameEditText() {
        return headLayout;
    }

    /**
     * The name field's style change runs 50ms after focus, after the base handling has run.
     */
    @Override
    public final void onNameFocused() {
        super.onNameFocused();
        postDelayed(new FolderEditTextStyleRunnable(this), 50L);
    }

    /**
     * Puts back the unfocused look: no field background, the menu selector on the add button, 10dp
     * side padding and a hidden cursor.
     */
    @Override
    public final void commitNameAndClose(boolean changedTitle) {
        super.commitNameAndClose(changedTitle);
        nameEditText.setBackgroundDrawable(null);
        addButton.setBackgroundResource(R.drawable.folder_menu_selector);
        int padding = DeviceUtils.dipToPx(10);
        nameEditText.setPadding(padding, 0, padding, 0);
        nameEditText.setCursorVisible(false);
    }

    /**
     * While the name is being edited the button hides the keyboard and commits the name instead of
     * opening the menu.
     */
    @Override
    protected final void onAddClicked() {
        if (isNameFocused()) {
            hideKeyboardAndCommit();
            return;
        }
        showMenuPopup();
    }

    /**
     * Builds and shows the popup only when none exists and no open or close is running.
     */
    public final void showMenuPopup() {
        View anchor = headLayout;
        if (animating) {
            return;
        }
        if (menuPopup == null) {
            FolderMenu menu = new FolderMenu(mContext, this);
            int height = menu.getTotalHeight() + DeviceUtils.dipToPx(5);
            int itemWidth = menu.getItemWidth();
            menuPopup = new PopupWindow(menu, itemWidth, height, true);
            menuPopup.setBackgroundDrawable(new BitmapDrawable(getResources()));
            menuPopup.setOnDismissListener(new FolderPopupDismissListener(this));
            int margin = DeviceUtils.dipToPx(10);
            MobclickAgent.onEvent(mContext, "click_folder_menu");
            // Anchored below the header's right edge: header 1080, item width 400 and a 30px
            // margin give x 650 and y -60.
            menuPopup.showAsDropDown(anchor,
                    anchor.getWidth() - itemWidth - margin, -margin * 2);
        }
    }

    /**
     * Dismissing is left to the PopupWindow; the field itself is not cleared here.
     */
    @Override
    public final void onMenuDismissed() {
        if (menuPopup != null) {
            menuPopup.dismiss();
            return;
        }
    }

    /**
     * Three paths: no label and a mode other than -52 goes straight to the image picker; no label
     * with -52 offers two choices; a labeled folder offers three.
     */
    @Override
    public final void onChangeBackground() {
        MobclickAgent.onEvent(mContext, "folder_menu_change_bg");
        if (!TextUtils.isEmpty(folderInfo.label) || bgMode == -52) {
            if (TextUtils.isEmpty(folderInfo.label) && bgMode == -52) {
                int labels[] = new int[] { R.string.folder_no_bg,
                        R.string.folder_gallery_bg };
                int icons[] = new int[] { R.drawable.folder_no_background,
                        R.drawable.folder_gallery_background };
                int mode = -1;
                int hierarchy = 1;
                new AlertDialogBuilder(mContext)
                        .setTitle(R.string.change_folder_bg)
                        .setItems(labels, icons,
                                        new FolderBackgroundMenuListener(this,
                                                mode, hierarchy)).show();
                return;
            }
            int labels[] = new int[] { R.string.folder_no_bg,
                    R.string.folder_default_bg, R.string.folder_gallery_bg };
            int icons[] = new int[] {
                    com.cma.skylauncher.lite.R.drawable.folder_no_background,
                    R.drawable.folder_default_background,
                    R.drawable.folder_gallery_background };
            int mode = 1;
            int hierarchy = 2;
            new AlertDialogBuilder(mContext).setTitle(R.string.change_folder_bg)
                    .setItems(labels, icons, new FolderBackgroundMenuListener(this,
                            mode, hierarchy)).show();
        } else {
            pickBackgroundImage();
        }
    }

    /**
     * Deletes the file that mode -52 loads from, named by getBgFileName.
     */
    static void deleteCustomBackground(FolderExtend extend) {
        File file = new File(FileUtils.getFolderBgDir(), extend.getBgFileName());
        if (file.exists()) {
            FileUtils.deleteRecursively(file);
        }
    }

    /**
     * Asks the system picker for an image cropped to 540x820, written into the background folder
     * as getBgFileName plus ".img"; the result comes back under request code 23.
     */
    public final void pickBackgroundImage() {
        Intent intent = new Intent("android.intent.action.PICK");
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", LauncherApplication.getAspectX());
        intent.putExtra("aspectY", LauncherApplication.getAspectY());
        intent.putExtra("outputX", 540);
        intent.putExtra("outputY", 820);
        File dir = FileUtils.getFolderBgDir();
        intent.putExtra(
                "output",
                Uri.fromFile(new File(dir, new StringBuilder(
                        String.valueOf(getBgFileName())).append(".img")
                        .toString())));
        launcher.startActivityForResultSafely(intent, 23);
    }

    /**
     * Label followed by item id, or the id alone when the label is null: "Games" with id 12 gives
     * "Games12".
     */
    final String getBgFileName() {
        return folderInfo.label == null ? new StringBuilder(String.valueOf(folderInfo.itemId)).toString()
                : new StringBuilder(String.valueOf(folderInfo.label)).append(folderInfo.itemId).toString();
    }

    /**
     * Prefers the cropped ".img" file; the finally block renames it to the plain name so mode -52
     * finds it later, even when decoding failed.
     */
    public final void onBackgroundPicked(Intent intent) {
        Bitmap bitmap = null;
        File dir = FileUtils.getFolderBgDir();
        String fileId = getBgFileName();
        File cachedFile = new File(dir, new StringBuilder(String.valueOf(fileId)).append(".img").toString());
        if (cachedFile.exists()) {
            try {
                    bitmap = BitmapFactory.decodeFile(cachedFile.getAbsolutePath());
            } catch (Exception e){
            }catch (Error e) {
            } finally{
                FileUtils.renameFile(cachedFile, fileId);
            }
        } else {
            Uri data = intent.getData();
            // Without the cropped file only content Uris are decoded, and the bitmap is saved to
            // disk on a separate thread.
            if (data != null && "content".equals(data.getScheme())) {
                bitmap = decodeClippedBitmap(data);
                if (bitmap != null) {
                    new Thread(new FolderBackgroundSaveRunnable(this, dir, fileId, bitmap)).start();
                }
            }
        }
        // A decoded image replaces the current background at once and stores mode -52, so the next
        // captureWallpaper loads it from disk.
        if (bitmap != null) {
            clearBackground();
            backgroundDrawable = new ShadowBitmapDrawable(bitmap);
            ((ImageView) background).setBackgroundDrawable(backgroundDrawable);
            bgStore.putIntByKey(getBackgroundKey(), -52);
            bgMode = -52;
            return;
        }
        Toast.makeText(mContext, R.string.set_folder_bg_fail, 100).show();
    }

    /**
     * Decodes in two passes, bounds first and then pixels with a sample size, opening the stream
     * twice because the first pass consumes it.
     */
    private Bitmap decodeClippedBitmap(Uri uri) {
        int sampleSize = 1;
        ContentResolver contentResolver = launcher.getContentResolver();
        Bitmap bitmap = null;
        try {
            InputStream stream = contentResolver.openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, options);
            int outHeight = options.outHeight;
            int outWidth = options.outWidth;
            // Landscape images divide the height by 820, others the width by 540: 3000x2000 gives
            // round(2000/820) = 2, and a 600px wide portrait gives round(1.11) = 1, i.e. no
            // subsampling.
            if (outHeight > 820 || outWidth > 540) {
                if (outWidth > outHeight) {
                    sampleSize = Math.round(((float) outHeight) / 820.0f);
                } else {
                    sampleSize = Math.round(((float) outWidth) / 540.0f);
                }
            }
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            stream.close();
            InputStream stream2 = contentResolver.openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(stream2, null, options);
            stream2.close();
        } catch (Exception e) {
            Log.i("app2", "getAndClipBitmap", e);
        } catch (OutOfMemoryError e) {
        }

        return bitmap;
    }

    @Override
    public final void onAddApp() {
        MobclickAgent.onEvent(mContext, "folder_menu_add_app");
        showAppSelector();
    }

    /**
     * Puts focus on the name field and opens the soft keyboard for it.
     */
    @Override
    public final void onRename() {
        if (nameEditText != null) {
            nameEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) launcher
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(2, 0);
            imm.showSoftInput(nameEditText, 2);
        }
    }

    @Override
    protected final void showAppSelector() {
        launcher.showAppPicker(new FolderCallbacks(this));
    }

    @Override
    protected final void notifyItemsChanged(FolderInfoBase folderInfo,
            ArrayList<AppInfo> c) {
        super.notifyItemsChanged(folderInfo, c);
    }

    /**
     * Both this and clearLabels refresh the workspace, then write the drag controller's pending
     * item to the database if there is one.
     */
    public final void createAddButtonItem() {
        launcher.refreshWorkspace();
        syncBackgroundToCloud();
    }

    public final void clearLabels() {
        launcher.refreshWorkspace();
        syncBackgroundToCloud();
    }

    private void syncBackgroundToCloud() {
        if (dragController.hasPendingItem()) {
            AppComparators.updateItemInDatabase(launcher, (ItemInfo) dragController.getPendingItem());
        }
    }

    /**
     * Cancels the drag timer and reports handled without flipping any page.
     */
    @Override
    public final boolean tryFlipPage(DragObject dg, int x, int y, int z) {
        cancelDragTimer();
        return true;
    }

    /**
     * The folder flips no pages, so no flip is ever pending.
     */
    @Override
    public final boolean endFlip() {
        return false;
    }

    /**
     * A folder has no pages: resting at the left edge closes it, so the drag goes on over the
     * workspace.
     */
    @Override
    public final void onScrollBegin() {
        launcher.closeFolder();
    }

    /**
     * As onScrollBegin, at the right edge.
     */
    @Override
    public final void onScrollEnd() {
        launcher.closeFolder();
    }

    /**
     * Nothing can be dropped onto this view.
     */
    @Override
    public final boolean isDropEnabled() {
        return false;
    }

    static void refreshTitleVisibility(FolderExtend extend, int[] location) {
        extend.updateTitleVisibility(location);
    }

    // Drops items shown at least four times without a click and requests replacements.
    static void removeExposedItems(FolderExtend extend) {
        // Tags are read from each position's view; an item with four or more showings and state 0
        // is queued for removal.
        int size = extend.recommendItems.size();
        List<RecommendApp> list = new ArrayList<RecommendApp>();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                RecommendApp tag = (RecommendApp) getItemView(i, extend.recommendGrid).getTag();
                if (tag != null && tag.getShowCount() >= 4 && tag.getState() == 0) {
                    list.add(extend.recommendItems.get(i));
                    extend.removedCount++;
                }
            }
        }
        // Uses the running removedCount as the number to remove and to request, so it must be
        // zeroed through resetRemovedCount before the next pass.
        if (extend.removedCount > 0) {
            for (int i = 0; i < extend.removedCount; i++) {
                extend.recommendItems.remove(list.get(i));
                RecommendDatabase.deleteByAppId(extend.launcher, extend.folderInfo.label, list.get(i));
            }
            // The grid is rebuilt before the request so removed items disappear at once;
            // replacements arrive later through recommendListener.
            extend.recommendAdapter = new RecommendAdapter(extend.mContext, extend.recommendItems);
            extend.recommendGrid.setAdapter(extend.recommendAdapter);
            extend.recommendAdapter.notifyDataSetChanged();
            RecommendTask request = new RecommendTask(extend.launcher, true);
            request.setFolderParams(DeviceUtils.nullToDisplayString(extend.folderInfo.label), extend.removedCount, extend.recommendCount);
            request.setCallback(extend.recommendListener);
            DeviceUtils.executeTask(request);
            extend.isRemoving = true;
            if (extend.isFirstShow) {
                extend.isFirstShow = false;
            }
            return;
        }
    }

    static void markRecommendClosed(FolderExtend extend) {
        extend.hasClosedRecommend = true;
    }
}
