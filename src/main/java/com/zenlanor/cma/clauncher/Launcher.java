/*
 * Runs the home screen. onCreate wires up the model, the drag controller, the widget hosts and the
 * views, then starts the loaders; the model calls back through bindItems and finishBindingItems to
 * place shortcuts, folders and widgets on the pages and the hotseat. Taps, keys and menu callbacks
 * open and close the drawer, folders, menus, the page manager, the privacy view and the app
 * pickers, and workspaceLocked, needsMenuKey and state decide what input does meanwhile. Static
 * fields hold the live instance, the folder map and flags that other classes and animation hooks
 * read and set. Items added from here are written through AppComparators and then bound the same
 * way loaded ones are.
 */
package com.zenlanor.cma.clauncher;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AnimationWrapper;
import com.zenlanor.cma.ApiUrls;
import com.zenlanor.cma.AnimatorUpdateCallback;
import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.FadeAnimator;
import com.zenlanor.cma.clauncher.anim.LauncherAnimation;
import com.zenlanor.cma.appsearch.ActivityAppsSearch;
import com.zenlanor.cma.clauncher.menu.MenuCallback;
import com.zenlanor.cma.clauncher.menu.MenuController;
import com.zenlanor.cma.clauncher.menu.SettingsShortcutMenu;
import com.zenlanor.cma.clauncher.screenmanager.ScreenManagerCallback;
import com.zenlanor.cma.clauncher.screenmanager.ScreenManagerWorkspace;
import com.zenlanor.cma.clauncher.shortcutmenu.ShortcutMenuCallback;
import com.zenlanor.cma.clauncher.shortcutmenu.ShortcutMenuController;
import com.zenlanor.cma.cmawidget.CmaWidgetHostView;
import com.zenlanor.cma.cmawidget.service.ICmaWidgetService;
import com.zenlanor.cma.recommend.GradeActivity;
import com.zenlanor.cma.particle.StageView;
import com.zenlanor.cma.recommend.RecommendApp2;
import com.zenlanor.cma.recommend.RecommendTask;
import com.zenlanor.cma.statistics.StatisticsEvent;
import com.zenlanor.cma.theme.ThemeSelector;
import com.zenlanor.elegant.ThemeActivity;
import com.zenlanor.elegant.asset.ThemeInstaller;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;

/**
 * The HOME activity: hosts the workspace pages, the hotseat, the app drawer, folders, the menus and
 * the widgets, and binds the model's items to them.
 */
public final class Launcher extends BaseActivity implements View.OnClickListener,
        View.OnLongClickListener, LauncherCallbacks, MenuCallback, ShortcutMenuCallback {

    private static final String TAG = "Launcher";
    /**
     * Dialog id that showRenameDialog passes to showDialog and that onCreateDialog matches.
     */
    private static final int DIALOG_RENAME_FOLDER = 2;
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell the pick,
     * create and search steps apart.
     */
    private static final int REQUEST_PICK_APPWIDGET = 9;
    private static final int REQUEST_CREATE_SHORTCUT = 1;
    private static final int REQUEST_PICK_SHORTCUT = 7;
    private static final int REQUEST_APP_SEARCH = 10;
    /**
     * Private file holding the locale snapshot: one UTF string and two ints, in the order that
     * both fillLocaleSnapshot and writeLocaleSnapshot use.
     */
    private static final String LOCALE_FILE = "launcher.preferences";
    /**
     * Value of the "action" extra that makes handleThemeIntent apply a theme; the default-theme
     * action is instead a broadcast, caught by defaultThemeReceiver.
     */
    private static final String THEME_APPLY_ACTION = "com.zenlanor.clauncher.theme.applytheme";
    private static final String THEME_DEFAULT_ACTION = "com.zenlanor.clauncher.theme.defaulttheme";
    /**
     * Count of distinct days of use at which checkRatePrompt starts opening the rating screen.
     */
    private static final int RATE_PROMPT_DAYS = 3;

    /**
     * The live activity. It is set first in onCreate and cleared in onDestroy only while it still
     * points at the destroyed instance; the static hooks below do nothing while it is null.
     */
    private static Launcher sInstance;
    /**
     * Page count and default page, read from ScreenSettings in onCreate and kept static so other
     * classes can read them without an instance.
     */
    static int sScreenCount;
    static int sDefaultScreen;
    /**
     * Last page recorded by setCurrentScreen or resetSavedState.
     */
    private static int sCurrentScreen;
    /**
     * Cleared by finishBindingItems once the model has bound everything.
     */
    static boolean isAddingItems;
    /** True while the pages are in edit mode, where the "+" page draws and takes its add icon. */
    static boolean privacyMode;
    /**
     * Gate for addScreenAtEnd; while it is false, a pinch does not enter the page edit mode.
     */
    static boolean sAllowAddScreen = true;
    /**
     * Folders by itemId. bindItems and createFolderIcon fill it, removeFolder drops one entry, and
     * prepareReload empties it before the model loads again.
     */
    static final HashMap<Long, FolderInfoBase> sFolders = new HashMap<Long, FolderInfoBase>();
    /**
     * Saved locale, mcc and mnc; onLocaleSnapshotLoaded compares the running configuration with
     * it, so it must be filled before that runs.
     */
    static LocaleSnapshot localeSnapshot;
    public static ICmaWidgetService sCmaWidgetService;

    LauncherApplication app;
    AppComparators mModel;
    IconCache iconCache;
    /**
     * Handles the LauncherHandler messages and every runnable this class posts from worker
     * threads, on the thread that created the activity.
     */
    Handler handler = new LauncherHandler(this);
    private DragController dragController;
    private DragLayer dragLayer;
    Workspace workspace;
    private Hotseat hotseat;
    private DropTargetBar dropTargetBar;
    WallpaperView mWallpaperView;
    public AppsCustomizeHost mAppsCustomizeHost;
    AppsCustomizePagedView appList;
    PrivacyView mPrivacyView;
    ChooseApps mChooseApps;
    SelectAppLayout selectionBar;
    ScreenManagerWorkspace screenManager;
    View mContentView;
    OverlayView overlayView;
    MenuController mMenu;
    ShortcutMenuController shortcutMenu;
    LauncherWidgetHost appWidgetHost;
    LauncherCmaWidgetHost mCmaWidgetHost;
    private HomeAudioPlayer homeAudioPlayer;
    /**
     * Runs ScreenTimerTask as scheduled in onCreate and is cancelled in onDestroy.
     */
    private final Timer screenTimer = new Timer();
    /**
     * Registered in onCreate for ACTION_CLOSE_SYSTEM_DIALOGS.
     */
    private final LauncherReceiver closeDialogsReceiver = new LauncherReceiver(this, (byte) 0);
    /**
     * Applies the theme named theme_default whenever the default-theme broadcast arrives while
     * this activity is registered.
     */
    private final BroadcastReceiver defaultThemeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ThemeSelector.applyTheme(app, "theme_default");
        }
    };
    /**
     * Watches the provider's widget-reset address, registered in onCreate and unregistered in
     * onDestroy.
     */
    private LauncherSettingsObserver widgetObserver;
    private CmaWidgetServiceConnection cmaWidgetConnection;
    private View currentView;
    private View focusedView;

    List<RecommendApp2> recommendedApps;
    FolderInfoBase mRenamingFolder;
    /**
     * Starts the startup work and the wallpaper colour measurement on two separate threads,
     * keeping both off the thread that draws.
     */
    Runnable workspaceDrawnRunnable = new Runnable() {
        public void run() {
            new Thread(new LauncherStartupRunnable(Launcher.this)).start();
            new Thread(new WallpaperColorRunnable(Launcher.this)).start();
        }
    };
    RefreshTarget refreshTarget;
    WallpaperColorListener wallpaperColorListener = new WallpaperColorListener() {
        // The clock and weather widgets take their text colour from the wallpaper's luminance.
        @Override
        public void onWallpaperColorChanged() {
            sendBroadcast(new Intent("action_theme_changed"));
        }
    };
    private ShortcutInfo pendingShortcut;
    /**
     * Only WORKSPACE and APPS_CUSTOMIZE are set in this class. showWorkspace and
     * onClickAllAppsButton switch it together with mAllAppsVisible, which most of the checks here
     * read instead.
     */
    private LauncherState state = LauncherState.WORKSPACE;

    boolean foreground;
    boolean iconAnimating;
    /**
     * Lets a caller skip the workspace's resume work once; onResume clears it on every resume.
     */
    boolean ignoreResume;
    public boolean launchingFromMenu;
    boolean recommendLaunched;
    boolean mAllAppsVisible;
    boolean mPrivacyTransitioning;
    boolean mKillBackgroundEnabled;
    boolean mRenamingEnabled;
    /**
     * True from startActivityForResultSafely until onActivityResult runs, or until the start
     * fails.
     */
    boolean mWaitingForResult;
    /**
     * While true, a long-press does nothing and launchItem refuses to start apps. Panel
     * animations, the app chooser and folder opening set it; their ends and finishBindingItems
     * clear it.
     */
    private boolean workspaceLocked;
    /**
     * While false, the menu key goes to the default handling instead of opening a menu.
     */
    private boolean needsMenuKey = true;
    private boolean pageSwitchEnabled = true;

    /**
     * Refreshes what the launcher shows after its data changed.
     */
    interface RefreshTarget {
        void refreshData();

        void refreshViews();
    }

    /**
     * Told when the wallpaper's luminance has been measured.
     */
    interface WallpaperColorListener {
        void onWallpaperColorChanged();
    }

    /**
     * Message 4: the recommended apps arrived; message 5: the screen timer ticked.
     */
    private static final class LauncherHandler extends Handler {
        private final Launcher launcher;

        LauncherHandler(Launcher launcher) {
            this.launcher = launcher;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4) {
                launcher.recommendLaunched = true;
            } else if (msg.what == 5) {
                // The widget views are only nudged while the launcher is in front and its
                // workspace exists; ticks at other times are dropped.
                if (launcher.foreground && launcher.workspace != null) {
                    launcher.workspace.touchWidgetChildren();
                }
            }
        }
    }

    public static Launcher getInstance() {
        return sInstance;
    }

    static void setCurrentScreen(int screen) {
        sCurrentScreen = screen;
    }

    /**
     * Reads the platform's low-RAM flag through the live instance, so it may only be called while
     * sInstance is set.
     */
    static boolean isLowMemoryDevice() {
        ActivityManager am = (ActivityManager) sInstance.getSystemService(Context.ACTIVITY_SERVICE);
        return am.isLowRamDevice();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before anything else so that the static hooks and other classes can reach this
        // activity during the rest of setup.
        sInstance = this;
        app = (LauncherApplication) getApplication();
        // The application hands back the model and keeps this activity as its callback target;
        // startLoader, at the end of onCreate, then binds into it.
        mModel = app.attachLauncher(this);
        iconCache = app.getIconCache();
        sScreenCount = ScreenSettings.getScreenCount(this);
        sDefaultScreen = ScreenSettings.getDefaultScreen(this);
        // A new launcher starts outside the page edit mode, whatever an earlier one left.
        privacyMode = false;
        mKillBackgroundEnabled = true;

        // The drag controller must exist before setupViews, which registers the workspace, the
        // page manager and the drop bars with it.
        dragController = new DragController(this);
        homeAudioPlayer = new HomeAudioPlayer(this);
        appWidgetHost = new LauncherWidgetHost(this);
        // Listens from the start so that widget views created while binding receive updates.
        appWidgetHost.startListening();
        mCmaWidgetHost = new LauncherCmaWidgetHost(this);
        cmaWidgetConnection = new CmaWidgetServiceConnection(this);
        // Binds the widget service of this package by the interface's name. A failure to bind is
        // only logged, and the launcher carries on without the service.
        Intent serviceIntent = new Intent(ICmaWidgetService.class.getName());
        serviceIntent.setPackage(getPackageName());
        try {
            bindService(serviceIntent, cmaWidgetConnection, Context.BIND_AUTO_CREATE);
        } catch (RuntimeException e) {
            Log.w(TAG, "no widget service", e);
        }

        // The layout must be set before setupViews looks up its views.
        setContentView(R.layout.launcher);
        setupViews();

        registerReceiver(closeDialogsReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        registerReceiver(defaultThemeReceiver, new IntentFilter(THEME_DEFAULT_ACTION));
        widgetObserver = new LauncherSettingsObserver(this);
        // The true flag also reports changes to addresses below the reset address.
        getContentResolver().registerContentObserver(LauncherProvider.APP_WIDGET_RESET_URI, true,
                widgetObserver);

        // The load task, the timer, the recommendation task and the model loader all start after
        // the views exist, so their results have something to bind into.
        new LoadTask(this).execute();
        // The first tick comes after one minute, then one every 60000 ms.
        screenTimer.schedule(new ScreenTimerTask(this), 60000L, 60000L);
        RecommendTask recommendTask = new RecommendTask(this, false);
        // RecommendListener receives the result of the recommendation task.
        recommendTask.setCallback(new RecommendListener(this));
        DeviceUtils.executeTask(recommendTask);
        mModel.startLoader(this, true);
        // The starting intent may carry a theme to apply, handled the same way as one that arrives
        // later in onNewIntent.
        handleThemeIntent(getIntent());
    }

    /**
     * The theme centre asks for a theme file to be applied by starting this activity.
     */
    private void handleThemeIntent(Intent intent) {
        // Applies the theme named by the ThemePackage extra, then has ThemeInstaller remove the
        // entry named by only_id; an intent without the matching action extra is ignored.
        if (intent != null && THEME_APPLY_ACTION.equals(intent.getStringExtra("action"))) {
            ThemeSelector.applyTheme(app, intent.getStringExtra("ThemePackage"));
            new ThemeInstaller(this).removeTheme(intent.getStringExtra("only_id"));
        }
    }

    private void setupViews() {
        dragLayer = (DragLayer) findViewById(R.id.drag_layer);
        mWallpaperView = (WallpaperView) findViewById(R.id.wallpaper_view);
        // The StageView fills the drag layer at child index 1, so it draws above child 0 and below
        // any children added later.
        dragLayer.addView(new StageView(this), 1, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContentView = findViewById(R.id.launcher_content);
        workspace = (Workspace) findViewById(R.id.workspace);
        hotseat = (Hotseat) findViewById(R.id.hotseat);
        dropTargetBar = (DropTargetBar) findViewById(R.id.drop_target_bar);
        mAppsCustomizeHost = (AppsCustomizeHost) findViewById(R.id.apps_customize_host);
        appList = mAppsCustomizeHost.getPagedView();
        mPrivacyView = (PrivacyView) findViewById(R.id.privacy_view);
        screenManager = (ScreenManagerWorkspace) findViewById(R.id.screen_manager);

        hotseat.setLauncher(this);
        workspace.setDragController(dragController);
        workspace.setOnLongClickListener(this);
        workspace.setScreenIndicator((ScreenNumView) findViewById(R.id.workspace_indicator));
        dragController.addDragListener(workspace);
        dragController.addDropTarget(workspace);
        // Beyond the workspace, the drop target bar, the home drop target, the drawer and the page
        // manager all attach to the same drag controller, so one drag can end on any of them.
        dropTargetBar.attach(this, dragController);
        ((HomeShortcutDropTarget) findViewById(R.id.to_home_drop_target)).attachLauncher(this,
                dragController);
        appList.setup(this, dragController);
        screenManager.bind(dragController, workspace);
        screenManager.setCallback(new ScreenManagerCallback() {
            @Override
            public void onScreenSelected() {
                closeScreenManager();
            }
        });
        dragController.addDragListener(screenManager);
        dragController.addDropTarget(screenManager);
        mPrivacyView.setCallback(new LauncherModelCallbacks(this));
        mMenu = new MenuController(this, this);
        shortcutMenu = new ShortcutMenuController(this, this);
        workspace.getViewTreeObserver().addOnPreDrawListener(new FirstDrawListener(this, workspace));
        // The workspace stays the current view until the drawer or a folder changes it.
        currentView = workspace;
        // The overlay is built on the drag layer's queue, after the current setup has finished,
        // and starts hidden. Until then overlayView is null, which is why updateOverlay,
        // hideOverlay and dismissOverlay check for null.
        dragLayer.post(new Runnable() {
            public void run() {
                overlayView = new OverlayView(Launcher.this, new OverlayState(Launcher.this));
                overlayView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        foreground = true;
        app.setVisible(true);
        LauncherApplication.onResumeLargeScreen();
        // ignoreResume skips this work for a single resume only, because the line below clears it
        // whatever its value.
        if (!ignoreResume && workspace != null) {
            workspace.onLauncherResume();
            // The page effect and wallpaper scroll chosen in the settings meanwhile apply now.
            workspace.applyScreenEffect();
        }
        ignoreResume = false;
        checkRatePrompt();
    }

    /**
     * Counts the days on which the launcher was used (used time holds the last counted day) and,
     * on each new day from the third one on, asks for a rating. GradeActivity sets used days to -1
     * when it is answered, which ends the asking.
     */
    private void checkRatePrompt() {
        AppPreferences prefs = AppPreferences.getInstance();
        // A negative count means the prompt was answered, so nothing more is counted.
        if (prefs.getUsedDays() < 0) {
            return;
        }
        // Whole days since the epoch in UTC, at 86,400,000 ms per day, so several launches on one
        // day count once. Starting from 0 used days: day A gives 1, day B gives 2, and day C gives
        // 3, which opens the screen. It opens again on each later new day until the count turns
        // negative.
        long today = System.currentTimeMillis() / (24 * 60 * 60 * 1000L);
        if (prefs.getUsedTime() != today) {
            prefs.setUsedTime(today);
            int days = prefs.getUsedDays() + 1;
            prefs.setUsedDays(days);
            if (days >= RATE_PROMPT_DAYS) {
                startActivity(new Intent(this, GradeActivity.class));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        foreground = false;
        app.setVisible(false);
        LauncherApplication.onPauseLargeScreen();
        // The statistics gathered meanwhile are sent each time the launcher leaves the screen.
        StatisticsEvent.sendCountsToService(getApplication());
        // A drag still in progress is cancelled, so none keeps running while the launcher is
        // hidden.
        dragController.cancelDrag();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleThemeIntent(intent);
        // A MAIN intent, which the home key sends to the running home activity, closes the panels.
        // When the drawer and the menu are both closed, the workspace then returns to its default
        // page with animation.
        if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            closeAllPanels2();
            if (!mAllAppsVisible && mMenu != null && !mMenu.isVisible() && workspace != null) {
                workspace.snapToDefaultScreen(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A cancelled Timer accepts no new tasks.
        screenTimer.cancel();
        try {
            unregisterReceiver(closeDialogsReceiver);
            unregisterReceiver(defaultThemeReceiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
        getContentResolver().unregisterContentObserver(widgetObserver);
        try {
            unbindService(cmaWidgetConnection);
        } catch (IllegalArgumentException e) {
            // never bound
        }
        try {
            appWidgetHost.stopListening();
        } catch (RuntimeException e) {
            // the host is gone
        }
        // A newer launcher may already have set sInstance in its own onCreate, so it is cleared
        // only while it still points here.
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Each back press closes only the first open layer, in this order: menu, shortcut menu,
        // app chooser, privacy view, page manager, edit mode, folder, drawer. When all of them are
        // closed, the workspace returns to its default page.
        if (mMenu != null && mMenu.isVisible()) {
            mMenu.hide(true, 150L);
        } else if (shortcutMenu != null && shortcutMenu.isShowing()) {
            shortcutMenu.hideMenu();
        } else if (mChooseApps != null) {
            mChooseApps.hide();
        } else if (isPrivacyOpen()) {
            startPrivacyTransition(true);
        } else if (closeScreenManager()) {
            // closed the page manager
        } else if (closeEditMode()) {
            // left the page edit mode
        } else if (closeFolder()) {
            // closed the open folder
        } else if (mAllAppsVisible) {
            closeAllApps();
        } else if (workspace != null) {
            workspace.snapToDefaultScreen(true);
        }
    }

    /**
     * A touch above the open menu closes it (MenuController.handleOutsideTouch).
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This check runs before any child sees the event, so the touch that closes the menu is
        // not also delivered to the views beneath it.
        if (mMenu != null && mMenu.handleOutsideTouch(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // needsMenuKey is false while the menu animates open and while the app chooser is up; the
        // key then falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && needsMenuKey) {
            // In the drawer the key shows (or hides) the drawer's own bottom menu.
            if (mAllAppsVisible) {
                mAppsCustomizeHost.getBottomMenu().showMenu();
            } else {
                openMenu();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The activity's dialog management calls this once for the id and reuses the dialog on
        // later showDialog calls.
        if (id == DIALOG_RENAME_FOLDER) {
            return new RenameFolderDialog(this, (byte) 0).createDialog();
        }
        return super.onCreateDialog(id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared for every result, including cancelled ones, before the early return below.
        mWaitingForResult = false;
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_APP_SEARCH) {
            if (data.getComponent() != null && appList != null) {
                appList.highlightApp(data.getComponent());
            }
        } else if (requestCode == REQUEST_PICK_APPWIDGET) {
            // The id is the one allocated in addSystemWidget. The bind request from
            // addWidgetFromProvider uses the same request code, so it also ends here. Without
            // provider info for the id, nothing is added.
            int widgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(widgetId);
            if (info != null) {
                addAppWidget(widgetId, info);
            }
        } else if (requestCode == REQUEST_PICK_SHORTCUT) {
            // The picker names the app that makes the shortcut: ask it for the shortcut.
            startActivityForResultSafely(data, REQUEST_CREATE_SHORTCUT);
        } else if (requestCode == REQUEST_CREATE_SHORTCUT) {
            // The creating app returns the launch intent under EXTRA_SHORTCUT_INTENT. It goes into
            // the first vacant 1×1 cell of the current page, or a toast reports that there is no
            // room.
            Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            if (intent != null) {
                int[] cell = new int[2];
                CellLayout layout = workspace.getCurrentScreen();
                if (layout != null && layout.findVacantCell(cell, 1, 1)) {
                    ShortcutInfo info = mModel.addShortcut(this, data, workspace.getCurrentPage(),
                            cell[0], cell[1]);
                    if (info != null) {
                        ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
                        items.add(info);
                        // Bound as a list of one, the same path that loaded items take.
                        bindItems(items, 0, 1);
                    }
                } else {
                    showOutOfSpaceToast();
                }
            }
        }
    }

    // ---- views and services

    public Workspace getWorkspace() {
        return workspace;
    }

    public Hotseat getHotseat() {
        return hotseat;
    }

    public DragLayer getDragLayer() {
        return dragLayer;
    }

    public DragController getDragController() {
        return dragController;
    }

    public AppsCustomizePagedView getAppsCustomizePagedView() {
        return appList;
    }

    public ScreenNumView getPageIndicator() {
        return mAppsCustomizeHost.screenNumView;
    }

    public WallpaperView getWallpaperView() {
        return mWallpaperView;
    }

    public OverlayView getOverlay() {
        return overlayView;
    }

    /**
     * The popup that is showing over the launcher, or null.
     */
    public Object getActivePopup() {
        // The main menu is reported ahead of the shortcut menu when both are showing.
        if (mMenu != null && mMenu.isVisible()) {
            return mMenu;
        }
        if (shortcutMenu != null && shortcutMenu.isShowing()) {
            return shortcutMenu;
        }
        return null;
    }

    public Workspace getFolderManager() {
        return workspace;
    }

    public HomeAudioPlayer getHomeAudioPlayer() {
        return homeAudioPlayer;
    }

    public CellLayout getCellLayout(long container, int screen) {
        // Container -101 selects the hotseat's layout. Any other value is taken as a workspace
        // page indexed by screen, and an index beyond the last page gives null.
        if (container == -101L) {
            return hotseat.getLayout();
        }
        return (CellLayout) workspace.getChildAt(screen);
    }

    public LauncherWidgetHost getAppWidgetHost() {
        return appWidgetHost;
    }

    public LauncherCmaWidgetHost getCmaWidgetHost() {
        return mCmaWidgetHost;
    }

    public IconCache getIconCache() {
        return iconCache;
    }

    public AppComparators getModel() {
        return mModel;
    }

    public SharedPreferences getLauncherPreferences() {
        // The same file name that the platform's default shared preferences use, so values written
        // by preference screens are read here.
        return getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    // ---- state queries

    public boolean isWorkspaceLocked() {
        return workspaceLocked;
    }

    public boolean isWorkspaceState() {
        return state == LauncherState.WORKSPACE;
    }

    public boolean isAppsCustomizeVisible() {
        return mAllAppsVisible;
    }


    public boolean isAppsCustomizeFocused() {
        // True only while the drawer shows and still holds focus; it is false while a folder
        // opened over the drawer holds focus.
        return mAllAppsVisible && focusedView == mAppsCustomizeHost;
    }

    public boolean isAllAppsOrScreenNumShown() {
        return mAllAppsVisible || (screenManager != null && screenManager.getVisibility() == View.VISIBLE);
    }

    public boolean isInEditMode() {
        return privacyMode;
    }

    public boolean isPrivacyOpen() {
        return mPrivacyView != null && mPrivacyView.getVisibility() == View.VISIBLE;
    }

    public boolean isHotseatLayout(View layout) {
        return hotseat != null && layout != null && layout == hotseat.getLayout();
    }

    public boolean canLaunchApps() {
        // Apps do not launch while the workspace is locked or while the privacy view is fading.
        return !workspaceLocked && !mPrivacyTransitioning;
    }

    // ---- state changes

    public void setWorkspaceLocked(boolean locked) {
        workspaceLocked = locked;
    }

    public void setWorkspaceVisible(boolean visible) {
        workspace.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        hotseat.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setCurrentView(View view) {
        currentView = view;
    }

    public void setFocusedView(View view) {
        focusedView = view;
    }

    public void setNeedsMenuKey(boolean needs) {
        needsMenuKey = needs;
    }

    public void setPageSwitchEnabled(boolean enabled) {
        pageSwitchEnabled = enabled;
        // The page indicator is enabled or disabled together with page switching.
        getPageIndicator().setEnabled(enabled);
    }

    /**
     * Follows the window's visibility: once the launcher is hidden, the privacy view closes, so it
     * asks for the password again.
     */
    public void setPrivacyVisible(int visibility) {
        // A hide that arrives during a privacy fade is left for the fade to finish.
        if (visibility != View.VISIBLE && !mPrivacyTransitioning) {
            mPrivacyView.setVisibility(View.GONE);
        }
    }

    public void showWorkspace(boolean animated) {
        // state and mAllAppsVisible change first, so any check made during the drawer's fade
        // already sees the workspace.
        state = LauncherState.WORKSPACE;
        mAllAppsVisible = false;
        if (animated) {
            DeviceUtils.fadeView(this, mAppsCustomizeHost, false);
        } else {
            mAppsCustomizeHost.setVisibility(View.GONE);
        }
        workspace.setVisibility(View.VISIBLE);
        hotseat.setVisibility(View.VISIBLE);
        setFocusedView(workspace);
        setCurrentView(workspace);
        clearBlurBackground();
    }

    public void closeAllApps() {
        if (mAllAppsVisible) {
            showWorkspace(AnimationUtils.currentAnimationTimeMillis() > 0);
        }
    }

    /**
     * Closes whatever panel is open: menus, folders and the drawer.
     */
    public void closeAllPanels2() {
        // Menus are hidden here without animation, whereas the back key hides the main menu over
        // 150 ms.
        if (mMenu != null && mMenu.isVisible()) {
            mMenu.hide(false, 0L);
        }
        if (shortcutMenu != null && shortcutMenu.isShowing()) {
            shortcutMenu.hideMenu();
        }
        closeFolder();
        dismissPopups(false);
        closeAllApps();
    }

    public void onClickAllAppsButton(View v) {
        // A second tap on the button closes the drawer again.
        if (mAllAppsVisible) {
            closeAllApps();
            return;
        }
        closeFolder();
        state = LauncherState.APPS_CUSTOMIZE;
        mAllAppsVisible = true;
        mAppsCustomizeHost.setVisibility(View.VISIBLE);
        // Shown without animation: the bottom menu starts hidden and answers again shortly.
        mAppsCustomizeHost.onTransitionStart(null, false);
        mAppsCustomizeHost.restoreContent();
        workspace.setVisibility(View.INVISIBLE);
        hotseat.setVisibility(View.INVISIBLE);
        setFocusedView(mAppsCustomizeHost);
        setCurrentView(mAppsCustomizeHost.getContentView());
        // The drawer's pages are rebuilt each time it opens, so apps that changed while it was
        // shut appear.
        appList.refreshPages();
        if (AppPreferences.getInstance().isDrawerBlurEnabled()) {
            // With drawer blur enabled in the preferences, the blur is applied at once through
            // BlurBackgroundCallback.
            new BlurBackgroundCallback(this).onBlurReady();
        }
        mAppsCustomizeHost.onTransitionEnd(null, false);
    }

    public boolean openPrivacy(boolean animated) {
        // Refuses while a fade runs or while the view is already up. Otherwise the view opens in
        // the mode held in its verifyMode field.
        if (mPrivacyTransitioning || mPrivacyView.getVisibility() == View.VISIBLE) {
            return false;
        }
        mPrivacyView.setMode(mPrivacyView.verifyMode);
        if (animated) {
            DeviceUtils.fadeView(this, mPrivacyView, true);
        } else {
            mPrivacyView.setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * Opens the privacy view when it is hidden (the desktop's two-finger spread), else fades it
     * away; returns false while a transition runs.
     */
    public boolean startPrivacyTransition(boolean animated) {
        if (mPrivacyTransitioning) {
            return false;
        }
        if (mPrivacyView.getVisibility() != View.VISIBLE) {
            return openPrivacy(animated);
        }
        // Fades from 1 to 0 over 300 ms, or at once with 0 ms; LauncherAnimListener is told of the
        // fade's progress and end.
        FadeAnimator animator = FadeAnimator.create(1.0f, 0.0f);
        animator.setDuration(animated ? 300L : 0L);
        animator.addUpdateListener(new PrivacyFadeUpdater(mPrivacyView));
        animator.addListener(new LauncherAnimListener(this));
        animator.start();
        return true;
    }

    /**
     * Moves the privacy view's alpha along the fade.
     */
    private static final class PrivacyFadeUpdater implements AnimatorUpdateCallback {
        private final View view;

        PrivacyFadeUpdater(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(FadeAnimator animation) {
            // The animated float, running from 1 down to 0, becomes the privacy view's alpha.
            com.nineoldandroids.view.ViewHelper.setAlpha(view,
                    ((Float) ((FadeAnimator) animation).getAnimatedValue()).floatValue());
        }
    }

    public void dismissPopups(boolean animated) {
        if (shortcutMenu != null && shortcutMenu.isShowing()) {
            shortcutMenu.hideMenu();
        }
        if (mMenu != null && mMenu.isVisible()) {
            // An animated hide takes 150 ms; otherwise the menu hides at once.
            mMenu.hide(animated, animated ? 150L : 0L);
        }
    }

    public void updateOverlay(boolean show) {
        if (overlayView == null) {
            return;
        }
        if (show) {
            overlayView.show();
        } else {
            overlayView.hide(true);
        }
    }

    public void hideOverlay() {
        if (overlayView != null) {
            overlayView.hide(false);
        }
    }

    public void dismissOverlay() {
        if (overlayView != null) {
            overlayView.hide(true);
            overlayView.release();
        }
    }

    /**
     * Puts the drawer's dim back in place of the blurred wallpaper.
     */
    public void clearBlurBackground() {
        View blur = mAppsCustomizeHost.findViewById(R.id.blur_bg);
        if (blur != null) {
            blur.setBackgroundResource(R.color.drawer_dim);
        }
    }

    /**
     * Opens the notification shade, where the platform lets an app do it.
     */
    public void expandStatusBar() {
        try {
            // Reaches the status bar service and its expandNotificationsPanel method by
            // reflection; if the service or the method is missing, the exception is logged and
            // nothing else happens.
            Object service = getSystemService("statusbar");
            service.getClass().getMethod("expandNotificationsPanel").invoke(service);
        } catch (Exception e) {
            Log.w(TAG, "cannot expand the status bar", e);
        }
    }

    public void openMenu() {
        // Ignored while the menu shows or is animating, so repeated key presses do not restart it.
        if (mMenu != null && !mMenu.isVisible() && !mMenu.isAnimating()) {
            closeFolder();
            mMenu.show();
        }
    }

    public void prepareForMenu() {
        dismissPopups(false);
        WallpaperUtils.getBlurredWallpaper(this);
    }

    public void onMenuHidden() {
        setNeedsMenuKey(true);
    }

    public void onMenuBackgroundMissing() {
        WallpaperUtils.init(this);
    }

    public void onPanelClosed() {
        setWorkspaceLocked(false);
    }

    public void slideDown(View view, int duration) {
        view.animate().translationY(0f).setDuration(duration).start();
    }

    public static void slideUp(View view, int duration) {
        // Moves the view up by a third of its height, so a view 300 px tall gets translationY
        // -100; slideDown moves it back to 0.
        view.animate().translationY(-view.getHeight() / 3f).setDuration(duration).start();
    }

    /**
     * Starts choosing apps for a new drawer folder; the given view is hidden meanwhile.
     */
    public void addFolderViews(View folderView) {
        showAppPicker(new ShortcutAnimatorAdapter(this, new View[] { folderView }));
    }

    public void sortAllApps(String sortType) {
        // The choice is stored in AppPreferences before the drawer re-sorts by it.
        AppPreferences.getInstance().setAllAppSort(sortType);
        appList.addAppsSortedBy(sortType);
    }

    public void refreshWorkspace() {
        workspace.refreshChildren();
    }

    public void refreshHotseat(boolean relayout, boolean animate) {
        hotseat.updateChildPositions();
        if (relayout) {
            hotseat.requestLayout();
        }
    }

    public void resetSavedState() {
        sCurrentScreen = workspace.getCurrentPage();
    }

    /**
     * Enters the page edit mode (pinch): the pages shrink and a "+" page, which adds a page when
     * tapped, follows the last one while there are fewer than 9.
     */
    public void addScreenAtEnd() {
        // Ignored when edit mode is already on or when sAllowAddScreen is off. With 8 pages, the
        // "+" page becomes the ninth child; with 9 or more, none is added.
        if (sAllowAddScreen && !privacyMode) {
            privacyMode = true;
            workspace.shrinkTo(ShrinkState.TOP);
            if (workspace.getChildCount() < 9) {
                workspace.addAddScreenButton();
            }
        }
    }

    /**
     * Leaves the page edit mode: the "+" page goes and the pages grow back.
     */
    private boolean closeEditMode() {
        if (!privacyMode) {
            return false;
        }
        privacyMode = false;
        // The "+" page is removed before the screen count is updated and the current page clamped.
        workspace.removeAddScreenIfPresent();
        workspace.unshrinkScreens();
        workspace.updateScreenCount(false);
        // The current page may have been the removed "+" page. With pages 0 to 4 and "+" at 5,
        // page 5 becomes min(5, 4) = 4.
        workspace.setPageImmediate(Math.min(workspace.getCurrentPage(), workspace.getChildCount() - 1));
        return true;
    }

    public void runAnimation(LauncherAnimation animation) {
        animation.start();
    }

    public void onWallpaperColorCalculated() {
        Log.i(TAG, "wallpaper luminance " + AppPreferences.getInstance().getWallpaperColor());
    }

    /**
     * Text colour of icon labels: light on dark wallpapers, dark on light ones.
     */
    public void applyLabelStyle(TextView label, boolean inDrawer) {
        // Desktop labels over a wallpaper luminance above 195 get dark text with no shadow. Labels
        // in the drawer, and labels over darker wallpapers, get the resource colour with a 2 px
        // shadow offset 1 px down.
        if (!inDrawer && AppPreferences.getInstance().getWallpaperColor() > 195) {
            label.setTextColor(0xff333333);
            label.setShadowLayer(0f, 0f, 0f, 0);
        } else {
            label.setTextColor(getResources().getColor(R.color.icon_text_color_wallpaper));
            label.setShadowLayer(2f, 0f, 1f, 0xaa000000);
        }
    }

    public void showOutOfSpaceToast() {
        Toast.makeText(this, R.string.out_of_space, Toast.LENGTH_SHORT).show();
    }

    // ---- static hooks of the animations

    static void showEffects() {
        // Each static hook acts on the live instance and does nothing while no instance is set.
        if (sInstance != null && sInstance.workspace != null) {
            sInstance.workspace.applyScreenEffect();
        }
    }

    static void onPanelOpenStart() {
        if (sInstance != null) {
            // Locking at the start of a panel animation turns long-press and launches off until
            // onPanelCloseStart or onPanelClosed unlocks the workspace.
            sInstance.setWorkspaceLocked(true);
        }
    }

    static void onPanelCloseStart() {
        if (sInstance != null) {
            sInstance.setWorkspaceLocked(false);
        }
    }

    public static void onMenuOpenAnimationStart() {
        if (sInstance != null) {
            sInstance.setNeedsMenuKey(false);
        }
    }

    public static void onMenuCloseAnimationStart() {
        if (sInstance != null) {
            sInstance.setNeedsMenuKey(true);
        }
    }

    static void onFolderClosed() {
        if (sInstance != null) {
            sInstance.setWorkspaceLocked(false);
        }
    }

    static void doNothingStatic() {
    }

    static void doNothingStaticTwo() {
    }

    // ---- items and folders

    @Override
    public void bindItems(ArrayList<ItemInfo> items, int start, int end) {
        // Binds items from index start up to end - 1, so a caller can bind a list in slices. Items
        // added in this class arrive as a list of one with the range 0 to 1.
        for (int i = start; i < end; i++) {
            ItemInfo item = items.get(i);
            // Only containers -100 and -101 map to a layout here. Other items, such as shortcuts
            // that createFolder stores with a folder's itemId as container, are skipped.
            if (item.container != -100L && item.container != -101L) {
                continue;
            }
            CellLayout layout = getCellLayout(item.container, item.screen);
            // A page index beyond the current pages gives no layout, and the item is skipped
            // without error.
            if (layout == null) {
                continue;
            }
            View view = null;
            // ShortcutInfo is tested first; an item that matches several checks takes the first
            // branch that matches.
            if (item instanceof ShortcutInfo) {
                view = createItemView(layout, (ShortcutInfo) item);
            } else if (item instanceof ShortcutFolderInfo) {
                ShortcutFolderInfo folderInfo = (ShortcutFolderInfo) item;
                // Folders are entered into sFolders by itemId as they are bound, before their icon
                // is built.
                sFolders.put(folderInfo.itemId, folderInfo);
                view = FolderIcon.fromInfo(this, layout, folderInfo);
            } else if (item instanceof LauncherAppWidgetInfo) {
                view = createAppWidgetView((LauncherAppWidgetInfo) item);
            } else if (item instanceof LauncherItemBase) {
                view = mCmaWidgetHost.createItemView(this, ((LauncherItemBase) item).getItemType());
                view.setTag(item);
            } else if (item instanceof CmaWidgetInfo) {
                view = mCmaWidgetHost.createView(this, ((CmaWidgetInfo) item).widgetId, null);
                view.setTag(item);
            }
            if (view != null) {
                workspace.addItemToLayout(view, item.container, item.screen, item.cellX, item.cellY,
                        item.spanX, item.spanY);
            }
        }
        // A single layout request follows the whole slice rather than one per item.
        workspace.requestLayout();
    }

    @Override
    public void finishBindingItems() {
        // Once everything is bound, the workspace is unlocked, and the hotseat positions and page
        // children are refreshed a single time.
        isAddingItems = false;
        setWorkspaceLocked(false);
        hotseat.updateChildPositions();
        workspace.refreshChildren();
    }

    private View createAppWidgetView(LauncherAppWidgetInfo info) {
        // hostView is kept on the info so that removeAppWidget can clear it later.
        AppWidgetProviderInfo providerInfo = AppWidgetManager.getInstance(this).getAppWidgetInfo(
                info.appWidgetId);
        AppWidgetHostView view = appWidgetHost.createView(this, info.appWidgetId, providerInfo);
        view.setAppWidget(info.appWidgetId, providerInfo);
        view.setTag(info);
        info.hostView = view;
        return view;
    }

    /**
     * An icon view for a shortcut: the application layout, a BubbleTextView.
     */
    public View createItemView(ViewGroup layout, ShortcutInfo info) {
        // Inflated with the target layout as parent so it gets that layout's params, but not
        // attached; the caller adds the view.
        BubbleTextView view = (BubbleTextView) getLayoutInflater().inflate(R.layout.application,
                layout, false);
        view.applyShortcutInfo(info, iconCache);
        view.setOnClickListener(this);
        return view;
    }

    public FolderIcon createFolderIcon(CellLayout layout, long container, int screen, int x, int y,
            String title, String categoryKey) {
        ShortcutFolderInfo folderInfo = new ShortcutFolderInfo();
        folderInfo.title = title;
        folderInfo.label = categoryKey;
        // The folder is written to the database before its itemId is used as the sFolders key and
        // before its icon is built and placed.
        AppComparators.addItemToDatabase(this, folderInfo, container, screen, x, y);
        sFolders.put(folderInfo.itemId, folderInfo);
        FolderIcon icon = FolderIcon.fromInfo(this, layout, folderInfo);
        workspace.addItemToLayout(icon, container, screen, x, y, 1, 1);
        return icon;
    }

    public void createFolder(AppInfo[] apps, CharSequence title) {
        // Nothing is saved when the current page has no vacant 1×1 cell. A null title falls back
        // to R.string.folder_name, and each app becomes a shortcut stored with the folder's itemId
        // as container, screen 0 and cell 0,0.
        int[] cell = new int[2];
        CellLayout layout = workspace.getCurrentScreen();
        if (layout == null || !layout.findVacantCell(cell, 1, 1)) {
            showOutOfSpaceToast();
            return;
        }
        FolderIcon icon = createFolderIcon(layout, -100L, workspace.getCurrentPage(), cell[0],
                cell[1], title == null ? getString(R.string.folder_name) : title.toString(), null);
        ShortcutFolderInfo folderInfo = (ShortcutFolderInfo) icon.getTag();
        for (AppInfo app : apps) {
            ShortcutInfo shortcut = app.makeShortcut();
            folderInfo.addItem(shortcut);
            AppComparators.addItemToDatabase(this, shortcut, folderInfo.itemId, 0, 0, 0);
        }
    }

    /**
     * Starts choosing apps for a new folder; the given views are hidden meanwhile.
     */
    public void startFolderSelection(View[] views) {
        showAppPicker(new FolderAnimatorAdapter(this, views));
    }

    /**
     * Dismisses the app picker, if one is showing.
     */
    public void finishSelection() {
        // Cleared so that showAppPicker, which only opens while selectionBar is null, can open
        // again.
        if (selectionBar != null) {
            selectionBar.dismiss(true);
            selectionBar = null;
        }
    }

    public void openFolderIcon(FolderIcon icon) {
        // Only one folder opens at a time; a tap while another is open is ignored.
        if (workspace.getOpenFolder() != null) {
            return;
        }
        Folder folder = icon.getFolder();
        FolderInfoBase info = folder.folderInfo;
        info.isAnimating = true;
        // The folder adds itself to the drag layer as it opens (Folder.openFolder).
        dragController.addDropTarget(folder);
        folder.openWithDefaultAnimation();
        setFocusedView(folder);
    }

    public boolean closeFolder() {
        Folder folder = workspace.getOpenFolder();
        if (folder != null) {
            closeFolder(folder);
            return true;
        }
        return false;
    }

    public void closeFolder(Folder folder) {
        // isAnimating was set true when the folder opened and is reset before the close starts.
        folder.folderInfo.isAnimating = false;
        folder.closeFolder(true);
        onFolderChanged();
    }

    public void afterFolderOpenAnimation() {
        setWorkspaceLocked(false);
    }

    public void afterFolderCloseAnimation() {
        // Focus returns to the drawer if the folder was opened over it, otherwise to the
        // workspace.
        setFocusedView(mAllAppsVisible ? mAppsCustomizeHost : workspace);
    }

    public void onFolderChanged() {
        workspace.requestLayout();
    }

    static void updateFolderIcon(FolderIcon icon) {
        icon.invalidate();
    }

    /**
     * Puts a folder's added shortcuts in it and takes the removed ones out, in the database too.
     */
    static void updateFolderShortcuts(Folder folder, ArrayList<ShortcutInfo> added,
            ArrayList<ShortcutInfo> removed) {
        FolderInfoBase info = folder.folderInfo;
        // Additions are applied before removals. Each added shortcut is stored with the folder's
        // itemId as container, screen 0 and its own cellX and cellY.
        for (ShortcutInfo shortcut : added) {
            info.addItem(shortcut);
            AppComparators.addItemToDatabase(folder.getContext(), shortcut, info.itemId, 0,
                    shortcut.cellX, shortcut.cellY);
        }
        for (ShortcutInfo shortcut : removed) {
            info.removeItem(shortcut);
            AppComparators.deleteItemFromDatabase(folder.getContext(), shortcut);
        }
    }

    static void removeFolder(FolderInfoBase folderInfo) {
        sFolders.remove(folderInfo.itemId);
    }

    /**
     * The model is about to load again: forget the folders and take the old item views down first.
     */
    static void prepareReload() {
        // The map is emptied at once. The old views are taken down by UnbindWorkspaceRunnable,
        // posted to the handler, so that work runs on the handler's thread after the current
        // message.
        sFolders.clear();
        if (sInstance != null) {
            sInstance.handler.post(new UnbindWorkspaceRunnable(sInstance));
        }
    }

    static void setAppHidden(AppInfo info, boolean hidden) {
        info.isHidden = hidden;
    }

    public void updateItemPosition(ItemInfo info, boolean save) {
        // Writes only when save is true; the in-memory position stays as the caller set it.
        if (save) {
            AppComparators.moveItemInDatabase(this, info, info.container, info.screen, info.cellX,
                    info.cellY);
        }
    }

    public void removeAppWidget(LauncherAppWidgetInfo info) {
        // The widget id goes to a DeleteWidgetThread named deleteAppWidgetId, running apart from
        // the caller, and hostView is cleared at once.
        new DeleteWidgetThread(this, "deleteAppWidgetId", info.appWidgetId).start();
        info.hostView = null;
    }

    /**
     * Adds a built-in widget (a LauncherItemBase by class name) to the current page.
     */
    public void addBuiltinWidget(String className, View source) {
        try {
            // The class is created by reflection through its no-argument constructor. A missing
            // class, a failing constructor or a class that is not a LauncherItemBase is logged,
            // and nothing is added.
            LauncherItemBase item = (LauncherItemBase) Class.forName(className).newInstance();
            addItemToCurrentScreen(item);
        } catch (Exception e) {
            Log.e(TAG, "cannot add widget " + className, e);
        }
    }

    /**
     * Adds a built-in item named by its component (an app of this package, as a shortcut).
     */
    public void addBuiltinItem(ComponentName component, View source) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(component);
        int[] cell = new int[2];
        CellLayout layout = workspace.getCurrentScreen();
        if (layout == null || !layout.findVacantCell(cell, 1, 1)) {
            showOutOfSpaceToast();
            return;
        }
        ShortcutInfo info = new ShortcutInfo();
        info.intent = intent;
        // The label is the source view's text when the source is a TextView, otherwise the
        // component's class name.
        info.title = source instanceof TextView ? ((TextView) source).getText() : component.getClassName();
        AppComparators.addItemToDatabase(this, info, -100L, workspace.getCurrentPage(), cell[0], cell[1]);
        ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
        items.add(info);
        bindItems(items, 0, 1);
    }

    /**
     * Adds another app's widget: asks for the bind permission when the platform requires it.
     */
    public void addWidgetFromProvider(ComponentName provider, View source) {
        int widgetId = appWidgetHost.allocateAppWidgetId();
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        // Where the launcher may bind the widget itself, it is placed at once. Otherwise the
        // platform's bind screen asks the user, and its answer comes back under
        // REQUEST_PICK_APPWIDGET.
        if (manager.bindAppWidgetIdIfAllowed(widgetId, provider)) {
            addAppWidget(widgetId, manager.getAppWidgetInfo(widgetId));
        } else {
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, provider);
            startActivityForResultSafely(intent, REQUEST_PICK_APPWIDGET);
        }
    }

    private void addAppWidget(int widgetId, AppWidgetProviderInfo providerInfo) {
        LauncherAppWidgetInfo info = new LauncherAppWidgetInfo(widgetId);
        // The spans come from the provider's minimum width and height through
        // CellLayout.getSpansForSize.
        int[] span = CellLayout.getSpansForSize(getResources(), providerInfo.minWidth,
                providerInfo.minHeight);
        info.spanX = span[0];
        info.spanY = span[1];
        addItemToCurrentScreen(info);
    }

    private void addItemToCurrentScreen(ItemInfo item) {
        int[] cell = new int[2];
        CellLayout layout = workspace.getCurrentScreen();
        // Spans below 1 are raised to 1, so an item with span 0×2 looks for a 1×2 gap, and the
        // raised values are stored on the item.
        int spanX = Math.max(1, item.spanX);
        int spanY = Math.max(1, item.spanY);
        if (layout == null || !layout.findVacantCell(cell, spanX, spanY)) {
            showOutOfSpaceToast();
            return;
        }
        item.spanX = spanX;
        item.spanY = spanY;
        // Stored on the current page at the cell found, then bound the same way loaded items are.
        AppComparators.addItemToDatabase(this, item, -100L, workspace.getCurrentPage(), cell[0],
                cell[1]);
        ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
        items.add(item);
        bindItems(items, 0, 1);
    }

    /**
     * Shows the launcher's rename dialog for the folder; RenameFolderDialog saves the name.
     */
    void showRenameDialog(FolderInfoBase info) {
        mRenamingFolder = info;
        showDialog(DIALOG_RENAME_FOLDER);
    }

    /**
     * Shows the app picker (a SelectAppLayout over the drag layer) for the host: its items come
     * chosen, the other apps of the drawer (not private ones) are offered, and the host gets the
     * result through a SelectionLayoutCallback.
     */
    public void showAppPicker(FolderHost host) {
        // Only one picker shows at a time; a request while one is up is ignored.
        if (selectionBar != null) {
            return;
        }
        selectionBar = (SelectAppLayout) getLayoutInflater().inflate(R.layout.select_app_layout,
                dragLayer, false);
        dragLayer.addView(selectionBar);
        selectionBar.setCallback(new SelectionLayoutCallback(this, host));
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        for (AppInfo info : mModel.appsList.data) {
            // Hidden apps and the package named by ApiUrls.EXCLUDED_PACKAGE are left out of the
            // offer.
            if (!info.isHidden && !ApiUrls.EXCLUDED_PACKAGE.equals(info.getPackageName())) {
                apps.add(info);
            }
        }
        Collections.sort(apps, AppComparators.APP_COMPARATOR);
        selectionBar.setApps(host.getItems(), apps);
        selectionBar.setFolderName(host.getTitle());
        selectionBar.show();
    }

    public void uninstallApp(AppInfo info) {
        // ACTION_DELETE with a package: URI opens the system's uninstall screen for that package.
        Intent intent = new Intent(Intent.ACTION_DELETE,
                Uri.fromParts("package", info.getPackageName(), null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(intent);
    }

    // ---- completions that other classes post

    /**
     * The app chooser closed: the workspace takes input again.
     */
    void onAppChooserClosed() {
        // mChooseApps is cleared at once, so onBackPressed and the other checks treat the chooser
        // as gone. Its view stays in place until the posted removal runs.
        final ChooseApps chooser = mChooseApps;
        mChooseApps = null;
        if (chooser != null) {
            // Removed after the exit animation's callback has returned.
            dragLayer.post(new Runnable() {
                @Override
                public void run() {
                    chooser.releaseViews();
                    dragLayer.removeView(chooser);
                }
            });
        }
        setWorkspaceLocked(false);
        setFocusedView(mAllAppsVisible ? mAppsCustomizeHost : workspace);
    }

    /**
     * The widget host was reset: listen again.
     */
    void onWidgetHostReset() {
        appWidgetHost.startListening();
    }

    /**
     * Adds the chosen apps to the workspace; runs on a worker thread.
     */
    void addChosenApps(ArrayList<AppInfo> apps) {
        // Fills free cells starting at the current page and wrapping round, row by row from the
        // top left. With 5 pages and page 3 current, the pages are tried in the order 3, 4, 0, 1,
        // 2.
        ArrayList<ItemInfo> added = new ArrayList<ItemInfo>();
        HashSet<String> taken = new HashSet<String>();
        int pages = workspace.getChildCount();
        int page = workspace.getCurrentPage();
        for (AppInfo app : apps) {
            boolean placed = false;
            for (int i = 0; i < pages && !placed; i++) {
                int screen = (page + i) % pages;
                CellLayout layout = (CellLayout) workspace.getChildAt(screen);
                for (int y = 0; layout != null && y < layout.getCountY() && !placed; y++) {
                    for (int x = 0; x < layout.getCountX() && !placed; x++) {
                        // The screen:x:y key reserves a cell for the rest of this call. Writing to
                        // the database puts no view in the layout, so getChildAtCell would still
                        // report that cell as empty for the next app.
                        String key = screen + ":" + x + ":" + y;
                        if (layout.getChildAtCell(x, y) == null && taken.add(key)) {
                            ShortcutInfo shortcut = app.makeShortcut();
                            AppComparators.addItemToDatabase(this, shortcut, -100L, screen, x, y);
                            added.add(shortcut);
                            placed = true;
                        }
                    }
                }
            }
            // When an app finds no free cell, the no-space toast is queued and the remaining apps
            // are skipped as well.
            if (!placed) {
                handler.post(new NoSpaceToastRunnable(this));
                break;
            }
        }
        // The shortcuts placed so far are bound, then the count toast is shown, by runnables
        // posted to the handler in that order. For example, 3 apps placed out of 5 passes 3 and 5.
        handler.post(new AddItemsRunnable(this, added));
        handler.post(new ChooseAppsCountToastRunnable(this, added.size(), apps.size()));
    }

    /**
     * The widget service connected: built-in widgets waiting for it are hosted now.
     */
    void onCmaWidgetServiceConnected() {
        mCmaWidgetHost.startListening();
    }

    void bindCmaWidgets() {
        if (workspace != null) {
            workspace.refreshWidgetsFullMode();
        }
    }

    /**
     * Completes a pending add of a shortcut or component dropped from the shortcut menu.
     */
    void completePendingShortcut(ShortcutInfo info) {
        pendingShortcut = null;
        ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
        items.add(info);
        bindItems(items, 0, 1);
    }

    // ---- launching

    @Override
    public void onClick(View v) {
        // Shortcuts launch their stored intent and folder icons open; taps on any other view are
        // ignored.
        Object tag = v.getTag();
        if (tag instanceof ShortcutInfo) {
            launchItem(((ShortcutInfo) tag).intent, tag);
        } else if (v instanceof FolderIcon) {
            openFolderIcon((FolderIcon) v);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false while the workspace is locked or a drag runs leaves the long-press
        // unhandled.
        if (workspaceLocked || dragController.isDragging()) {
            return false;
        }
        // A long-press on empty page area, meaning a page's CellLayout rather than the hotseat's,
        // opens the shortcut menu.
        if (v instanceof CellLayout && !isHotseatLayout(v)) {
            shortcutMenu.showIfEligible();
            return true;
        }
        if (v.getTag() instanceof ItemInfo && v.getParent() instanceof ShortcutContainer) {
            startItemDrag(v);
            return true;
        }
        return false;
    }

    /**
     * Starts dragging the item view v from its cell on a page or in the hotseat.
     */
    private void startItemDrag(View v) {
        // Copies the cell position and span from the view's CellLayout params, and the page from
        // its item, for the workspace drag.
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v.getLayoutParams();
        Cell cell = new Cell();
        cell.view = v;
        cell.x = lp.cellX;
        cell.y = lp.cellY;
        cell.spanX = lp.spanX;
        cell.spanY = lp.spanY;
        cell.originalScreen = ((ItemInfo) v.getTag()).screen;
        workspace.startDragFromCell(cell);
    }

    public void launchItem(Intent intent, Object tag) {
        if (intent == null || !canLaunchApps()) {
            return;
        }
        // NEW_TASK makes the app start in its own task rather than in the launcher's.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(intent);
    }

    public boolean startActivitySafely(Intent intent) {
        // Returns true only when startActivity returned normally. A missing activity and a denied
        // permission both show the same toast and return false.
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "no permission to launch " + intent, e);
        }
        return false;
    }

    public boolean startActivitySafely(Intent intent, String from) {
        Log.d(TAG, "launch from " + from);
        return startActivitySafely(intent);
    }

    public void startActivityForResultSafely(Intent intent, int requestCode) {
        try {
            // Set before the start and reset when no activity can take the intent, since then no
            // result will come.
            mWaitingForResult = true;
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            mWaitingForResult = false;
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    public Intent createSettingsIntent() {
        return new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * The app-list entry was tapped: show the home screen on its default page.
     */
    public void onVirtualEntry() {
        closeAllPanels2();
        if (workspace != null) {
            workspace.snapToDefaultScreen(false);
        }
    }

    // ---- menu and shortcut menu

    @Override
    public void openAddMenu() {
        mMenu.hide(true, 150L);
        shortcutMenu.showIfEligible();
    }

    @Override
    public void openScreenManagement() {
        mMenu.hide(false, 0L);
        // The page manager shows only if prepareScreens accepts the current page.
        // ScreenManagerCallback.isActive follows its visibility, and closeScreenManager clears
        // both.
        if (screenManager.prepareScreens(workspace.getCurrentPage())) {
            screenManager.setVisibility(View.VISIBLE);
            ScreenManagerCallback.isActive = true;
        }
    }

    /**
     * Closes the page manager and shows the pages again.
     */
    private boolean closeScreenManager() {
        if (screenManager.getVisibility() != View.VISIBLE) {
            return false;
        }
        screenManager.release();
        screenManager.setVisibility(View.GONE);
        ScreenManagerCallback.isActive = false;
        return true;
    }

    @Override
    public void openThemes() {
        startActivitySafely(new Intent(this, ThemeActivity.class));
    }

    @Override
    public void openWallpaper() {
        Intent pick = new Intent(Intent.ACTION_SET_WALLPAPER);
        // A chooser with no title over the apps that set wallpapers.
        startActivitySafely(Intent.createChooser(pick, null));
    }

    @Override
    public void openDesktopSettings() {
        startActivitySafely(new Intent(this, DesktopSettings.class));
    }

    /**
     * The menu's phone-settings row opens the quick settings; their own row opens the system
     * settings.
     */
    @Override
    public void openPhoneSettings() {
        startActivitySafely(new Intent(this, SettingsShortcutMenu.class));
    }

    @Override
    public void addSystemWidget() {
        // A fresh widget id is allocated and handed to the system picker; onActivityResult reads
        // it back from the result.
        int widgetId = appWidgetHost.allocateAppWidgetId();
        Intent pick = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
        pick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        startActivityForResultSafely(pick, REQUEST_PICK_APPWIDGET);
    }

    @Override
    public void addSystemShortcut() {
        // First step of the two-step shortcut flow that onActivityResult completes.
        Intent pick = new Intent(Intent.ACTION_PICK_ACTIVITY);
        pick.putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_CREATE_SHORTCUT));
        startActivityForResultSafely(pick, REQUEST_PICK_SHORTCUT);
    }

    /**
     * Opens the app chooser over the home screen with the apps of this moment; the checked ones go
     * to free cells of the current page (AppLoadCallback, addChosenApps).
     */
    @Override
    public void addApps() {
        shortcutMenu.hideMenu();
        mChooseApps = (ChooseApps) getLayoutInflater().inflate(R.layout.choose_apps, dragLayer, false);
        dragLayer.addView(mChooseApps);
        mChooseApps.setListener(new AppLoadCallback(this));
        mChooseApps.filterApps();
        mChooseApps.showWithAnimation();
        // The workspace is locked and the menu key turned off while the chooser is up;
        // onAppChooserClosed unlocks the workspace.
        setWorkspaceLocked(true);
        setNeedsMenuKey(false);
    }

    @Override
    public void addFolder() {
        // Both the pages and the hotseat are hidden while the folder's apps are being chosen.
        startFolderSelection(new View[] { workspace, hotseat });
    }

    @Override
    public void showBatteryWidgetGuide() {
        Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
        startActivitySafely(intent);
    }

    /**
     * In the drawer a search request searches the drawer's apps (ActivityAppsSearch), whose
     * "locate" answer is shown in the drawer; elsewhere it opens the global search.
     */
    @Override
    public boolean onSearchRequested() {
        if (mAllAppsVisible && mModel != null) {
            // The drawer's apps are copied into a static list on ActivityAppsSearch before it
            // starts. The component chosen there returns under REQUEST_APP_SEARCH and is
            // highlighted in the drawer.
            ActivityAppsSearch.allApps = new ArrayList<AppInfo>(mModel.appsList.data);
            startActivityForResultSafely(new Intent(this, ActivityAppsSearch.class), REQUEST_APP_SEARCH);
            return true;
        }
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Without a global search activity, a toast is shown and the request reports false.
        ComponentName search = searchManager.getGlobalSearchActivity();
        if (search == null) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            return false;
        }
        startActivitySafely(new Intent(SearchManager.INTENT_ACTION_GLOBAL_SEARCH).setComponent(search)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    // ---- locale

    /**
     * Reads the locale, mcc and mnc saved at the last start; runs in the background.
     */
    void fillLocaleSnapshot(LocaleSnapshot snapshot) {
        // Fields are read in the order they were written: locale, mcc, mnc. A missing or short
        // file leaves every field not yet read as it was.
        DataInputStream in = null;
        try {
            in = new DataInputStream(openFileInput(LOCALE_FILE));
            snapshot.locale = in.readUTF();
            snapshot.mcc = in.readInt();
            snapshot.mnc = in.readInt();
        } catch (IOException e) {
            // no snapshot yet
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    void writeLocaleSnapshot(LocaleSnapshot snapshot) {
        DataOutputStream out = null;
        try {
            // If writing fails, the file is deleted so that a partial snapshot is not read back
            // later.
            out = new DataOutputStream(openFileOutput(LOCALE_FILE, Context.MODE_PRIVATE));
            out.writeUTF(snapshot.locale);
            out.writeInt(snapshot.mcc);
            out.writeInt(snapshot.mnc);
            out.flush();
        } catch (IOException e) {
            deleteFile(LOCALE_FILE);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * When the locale or carrier changed since the snapshot, labels are stale: save the new values
     * and flush the icon cache so they are loaded again.
     */
    void onLocaleSnapshotLoaded() {
        Configuration config = getResources().getConfiguration();
        // Compared as the locale's string form, such as en_US, together with the mcc and mnc. Any
        // difference counts as a change, and so does a snapshot that holds no locale yet.
        String locale = config.locale.toString();
        LocaleSnapshot snapshot = localeSnapshot;
        if (!locale.equals(snapshot.locale) || config.mcc != snapshot.mcc
                || config.mnc != snapshot.mnc) {
            snapshot.locale = locale;
            snapshot.mcc = config.mcc;
            snapshot.mnc = config.mnc;
            // Clearing the icon cache makes the labels load again for the new locale.
            iconCache.clearCache();
            // The new values are written on a LoadThread named WriteLocaleConfiguration, apart
            // from the calling thread.
            new LoadThread(this, "WriteLocaleConfiguration", snapshot).start();
        }
    }
}
