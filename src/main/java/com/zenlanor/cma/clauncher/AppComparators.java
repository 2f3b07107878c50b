/*
 * Runs the launcher's data model: one shared worker thread performs every provider load and write
 * in posting order, while a RunnableQueue replays the results on the main thread. startLoader
 * stamps each load with a generation number. loadAndBind then reads the drawer (loadApps) and the
 * favorites (loadWorkspace), and bindWorkspace and bindDrawer post the results in steps that each
 * drop out once a newer load has started. Package broadcasts go through enqueuePackageUpdate to
 * updatePackages, which edits appsList in place, persists the change and tells the drawer and
 * workspace. The lock field guards the Launcher reference and the load counters that both threads
 * share.
 */
package com.zenlanor.cma.clauncher;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Parcelable;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.zenlanor.cma.AppPreferences;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The launcher model. It loads the workspace (favorites) and the drawer (all_app) through the
 * launcher provider, matches the drawer with the launcher activities that PackageManager reports,
 * and binds the result to the Launcher on the main thread. As a BroadcastReceiver it follows
 * package installs, removals and changes. It also holds the item comparators, the static database
 * helpers for workspace items, the grid sizes and the worker thread that all database writes run
 * on.
 */
public final class AppComparators extends BroadcastReceiver {
    private static final String TAG = "Launcher.Model";

    /**
     * How many workspace items one bind step hands to the Launcher.
     */
    private static final int ITEMS_CHUNK = 6;

    /**
     * Taken for the default locale when the class loads, and shared by every title comparison in
     * this class.
     */
    private static final Collator sCollator = Collator.getInstance();

    /**
     * Apps by title, in the collation order of the current locale.
     */
    public static final Comparator<AppInfo> APP_COMPARATOR = new Comparator<AppInfo>() {
        @Override
        public int compare(AppInfo a, AppInfo b) {
            // compareTitles treats a null title as empty and ignores surrounding blanks, so "
            // Maps" and "Maps" tie and fall through to the component check.
            int result = compareTitles(a.title, b.title);
            // The component breaks ties between equal titles, so two apps labelled alike keep a
            // stable order; if either component is null, the two compare equal.
            if (result == 0 && a.componentName != null && b.componentName != null) {
                result = a.componentName.compareTo(b.componentName);
            }
            return result;
        }
    };

    /**
     * Drawer items (apps and folders) by rank, the order the drawer shows them in.
     */
    public static final Comparator<TitledItemInfo> RANK_COMPARATOR = new Comparator<TitledItemInfo>() {
        @Override
        public int compare(TitledItemInfo a, TitledItemInfo b) {
            // Explicit comparisons rather than a.rank - b.rank, which could overflow for ranks far
            // apart; equal ranks compare equal, so the stable Collections.sort keeps their input
            // order.
            return a.rank < b.rank ? -1 : (a.rank == b.rank ? 0 : 1);
        }
    };

    /**
     * Shortcuts of a workspace folder by their cell, row by row.
     */
    public static final Comparator<ShortcutInfo> SHORTCUT_ORDER_COMPARATOR = new Comparator<ShortcutInfo>() {
        @Override
        public int compare(ShortcutInfo a, ShortcutInfo b) {
            // Row decides first: a shortcut at cell (3,0) sorts before one at (0,1), because cellY
            // is compared before cellX is looked at.
            if (a.cellY != b.cellY) {
                return a.cellY < b.cellY ? -1 : 1;
            }
            return a.cellX < b.cellX ? -1 : (a.cellX == b.cellX ? 0 : 1);
        }
    };

    /**
     * Newest install first.
     */
    public static final Comparator<AppInfo> installBeforeComparator = new Comparator<AppInfo>() {
        @Override
        public int compare(AppInfo a, AppInfo b) {
            long ta = a.getInstallTime();
            long tb = b.getInstallTime();
            // A larger install time comes first; equal times fall back to title collation, so apps
            // installed together read alphabetically.
            return ta > tb ? -1 : (ta == tb ? compareTitles(a.title, b.title) : 1);
        }
    };

    /**
     * Oldest install first.
     */
    public static final Comparator<AppInfo> installAfterComparator = new Comparator<AppInfo>() {
        @Override
        public int compare(AppInfo a, AppInfo b) {
            long ta = a.getInstallTime();
            long tb = b.getInstallTime();
            // Mirror of installBeforeComparator: the smaller install time comes first, and ties
            // are again ordered by title.
            return ta < tb ? -1 : (ta == tb ? compareTitles(a.title, b.title) : 1);
        }
    };

    /**
     * One static thread for every instance, so the database helpers below and every load run
     * through a single queue, one task at a time.
     */
    private static final HandlerThread sWorkerThread = new HandlerThread("launcher-loader");
    static {
        // Must run before the next field is initialised, because getLooper returns null for a
        // thread that was never started; static initialisers run in textual order.
        sWorkerThread.start();
    }
    private static final Handler sWorker = new Handler(sWorkerThread.getLooper());

    /**
     * The current workspace grid, changed only through setCellCounts; these are static, so every
     * caller sees the last values set, not the defaults below.
     */
    private static int sCellCountX = 4;
    private static int sCellCountY = 4;

    private final LauncherApplication app;
    private final IconCache iconCache;
    /**
     * Used for direct main-thread posts from deleteItems and reload, which do not go through
     * mainQueue.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs bind steps one after another on the main thread; built here, on the main thread.
     */
    private final RunnableQueue mainQueue = new RunnableQueue();
    /**
     * loadApps hands it the new apps on a first run; onFirstLoad asks it to build folders only
     * when its presets are set.
     */
    private final AppCategoryManager categoryManager = new AppCategoryManager();
    /**
     * Guards launcherRef, loaderGeneration, appsLoaded and appsGeneration, which both the main
     * thread and the worker read and write.
     */
    private final Object lock = new Object();
    /**
     * Weak, so this reference alone does not keep a Launcher alive; getLauncher yields null once
     * it is gone.
     */
    private WeakReference<Launcher> launcherRef;
    /**
     * Raised by every startLoader; a loader whose number is behind stops binding.
     */
    private int loaderGeneration;
    /**
     * False until a loadApps pass finishes with no reload requested meanwhile; updatePackages
     * ignores broadcasts while it is false.
     */
    private boolean appsLoaded;
    /**
     * Raised every time the loaded apps are declared out of date.
     */
    private int appsGeneration;

    /**
     * The installed launcher apps.
     */
    public final AppsList appsList = new AppsList();

    /**
     * Set when the drawer was filled from scratch, so it arranges its pages once.
     */
    boolean needsReorder;

    /**
     * No loading starts here: startLoader begins it, and binds reach a Launcher only after
     * initialize.
     */
    AppComparators(LauncherApplication app, IconCache iconCache) {
        this.app = app;
        this.iconCache = iconCache;
    }

    /**
     * Attaches the Launcher that later binds are delivered to.
     */
    final void initialize(Launcher launcher) {
        synchronized (this.lock) {
            // Replaces any earlier Launcher; each bind step looks the Launcher up when it runs,
            // not when it is posted.
            this.launcherRef = new WeakReference<Launcher>(launcher);
        }
    }

    private Launcher getLauncher() {
        synchronized (this.lock) {
            return this.launcherRef == null ? null : this.launcherRef.get();
        }
    }

    public static int compareTitles(CharSequence a, CharSequence b) {
        // A null title becomes the empty string and surrounding whitespace is trimmed before
        // collation, so null titles sort together with blank ones.
        String sa = a == null ? "" : a.toString().trim();
        String sb = b == null ? "" : b.toString().trim();
        return sCollator.compare(sa, sb);
    }

    public static ComponentName getComponentName(ResolveInfo info) {
        // Built from the application's package and the activity name, the same key that
        // queryLauncherActivities and appsList lookups use.
        return new ComponentName(info.activityInfo.applicationInfo.packageName,
                info.activityInfo.name);
    }

    /**
     * The worker thread's handler; database writes and loads run there, in order.
     */
    public static Handler getQueue() {
        return sWorker;
    }

    private static void runOnWorker(Runnable r) {
        // Already on the worker (inside loadApps or updatePackages, for example), the work runs at
        // once, because posting would defer it until after the current task.
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            // From any other thread, the work joins the worker queue and runs after everything
            // posted before it.
            sWorker.post(r);
        }
    }

    public static int getCellCountX() {
        return sCellCountX;
    }

    public static int getCellCountY() {
        return sCellCountY;
    }

    static void setCellCounts(int countX, int countY) {
        sCellCountX = countX;
        sCellCountY = countY;
    }

    public static int getDefaultCellCountX() {
        // These fixed defaults do not follow setCellCounts.
        return 4;
    }

    public static int getDefaultCellCountY() {
        return 4;
    }

    public static int getHotseatCellCount() {
        return 5;
    }

    public static int getHotseatRowCount() {
        return 1;
    }

    /**
     * The view id of a workspace child: container, screen and cell packed into one int.
     */
    static int createItemId(long container, int screen, int x, int y) {
        // Each field keeps only its low eight bits. Container -100 contributes 0x9C, so container
        // -100, screen 2 and cell (1,3) give 0x9C020103, a negative int. Values above 255 wrap, so
        // screen 257 packs like screen 1.
        return (((int) container & 0xFF) << 24) | ((screen & 0xFF) << 16) | ((x & 0xFF) << 8)
                | (y & 0xFF);
    }

    // ---------------------------------------------------------------- workspace database helpers

    private static LauncherProvider getProvider(Context context) {
        // The cast requires that the application context be a LauncherApplication; the provider
        // hands out the row ids.
        return ((LauncherApplication) context.getApplicationContext()).getProvider();
    }

    /**
     * Inserts the item as a new favorites row at the given place; the id is assigned at once and
     * the insert runs on the worker thread.
     */
    static void addItemToDatabase(Context context, final ItemInfo item, long container,
            int screen, int x, int y) {
        // The item's fields change right away on the calling thread, so the in-memory layout runs
        // ahead of the database until the worker performs the insert.
        item.container = container;
        item.screen = screen;
        item.cellX = x;
        item.cellY = y;
        final ContentValues values = new ContentValues();
        final ContentResolver resolver = context.getContentResolver();
        item.writeToValues(values);
        // The rank is stored in app_index explicitly, alongside whatever writeToValues fills in.
        values.put("app_index", Integer.valueOf(item.rank));
        // Taking the id from the provider here lets the caller use item.itemId immediately, before
        // the insert has run.
        item.itemId = getProvider(context).nextId();
        values.put("_id", Long.valueOf(item.itemId));
        // values was filled before posting, so later changes to the item do not reach this insert.
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                resolver.insert(LauncherSettings.CONTENT_URI, values);
            }
        });
    }

    /**
     * Moves an existing favorites row to the given place.
     */
    static void moveItemInDatabase(Context context, final ItemInfo item, long container,
            int screen, int x, int y) {
        item.container = container;
        item.screen = screen;
        item.cellX = x;
        item.cellY = y;
        final ContentValues values = new ContentValues();
        final ContentResolver resolver = context.getContentResolver();
        // Only the placement and span columns change; the title, intent and icon stored in the row
        // stay as they are.
        values.put("container", Long.valueOf(item.container));
        values.put("screen", Integer.valueOf(item.screen));
        values.put("cellX", Integer.valueOf(item.cellX));
        values.put("cellY", Integer.valueOf(item.cellY));
        values.put("spanX", Integer.valueOf(item.spanX));
        values.put("spanY", Integer.valueOf(item.spanY));
        // The row is addressed by itemId, so the item must already have been inserted.
        final Uri uri = LauncherSettings.getContentUri(item.itemId);
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                resolver.update(uri, values, null, null);
            }
        });
    }

    /**
     * Adds the item when it has no row yet, otherwise moves its row.
     */
    static void saveItem(Context context, ItemInfo item, long container, int screen, int x,
            int y) {
        // -1 marks an item that has never been written; any other id is treated as an existing
        // row.
        if (item.itemId == -1L) {
            addItemToDatabase(context, item, container, screen, x, y);
        } else {
            moveItemInDatabase(context, item, container, screen, x, y);
        }
    }

    /**
     * Writes the item's values to its row: drawer apps and folders to all_app, everything else to
     * favorites.
     */
    static void updateItemInDatabase(Context context, ItemInfo item) {
        final ContentValues values = new ContentValues();
        final ContentResolver resolver = context.getContentResolver();
        final Uri uri;
        // Drawer apps and folders live in the all_app table, where only title, rank and container
        // are written; an empty string replaces a null title.
        if (item instanceof FolderInfo || item instanceof AppInfo) {
            TitledItemInfo titled = (TitledItemInfo) item;
            values.put("title", titled.title == null ? "" : titled.title.toString());
            values.put("app_index", Integer.valueOf(titled.rank));
            values.put("container", Long.valueOf(titled.container));
            uri = ItemUris.getItemUri(item.itemId);
        } else {
            // Any other item writes its full set of values into its favorites row.
            item.writeToValues(values);
            uri = LauncherSettings.getContentUri(item.itemId);
        }
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                resolver.update(uri, values, null, null);
            }
        });
    }

    static void deleteItemFromDatabase(Context context, ItemInfo item) {
        final ContentResolver resolver = context.getContentResolver();
        // The URI is computed now from the current itemId; the delete itself runs later on the
        // worker.
        final Uri uri = LauncherSettings.getContentUri(item.itemId);
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                resolver.delete(uri, null, null);
            }
        });
    }

    /**
     * Deletes a workspace folder's row and the rows of everything in it.
     */
    static void deleteFolderContentsFromDatabase(Context context, final FolderInfoBase info) {
        final ContentResolver resolver = context.getContentResolver();
        final Uri uri = LauncherSettings.getContentUri(info.itemId);
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                // Both deletes run in one worker task: first the folder row, then every row whose
                // container is the folder's id.
                resolver.delete(uri, null, null);
                resolver.delete(LauncherSettings.CONTENT_URI, "container=?",
                        new String[] { String.valueOf(info.itemId) });
            }
        });
    }

    /**
     * Applies the operations on the worker thread, then unbinds the items on the main thread.
     */
    final void deleteItems(Context context, final ArrayList<ContentProviderOperation> ops,
            final ArrayList<ItemInfo> items) {
        final ContentResolver resolver = context.getContentResolver();
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                // A null or empty batch skips the provider; a failed batch is only logged, and the
                // items are still cleared below.
                if (ops != null && ops.size() > 0) {
                    try {
                        resolver.applyBatch(LauncherSettings.AUTHORITY, ops);
                    } catch (Exception e) {
                        Log.w(TAG, "Could not delete items", e);
                    }
                }
                if (items != null) {
                    // Clearing waits until the batch has been attempted, then runs on the main
                    // thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < items.size(); i++) {
                                items.get(i).clear();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The placement of every favorites row, read on the calling thread.
     */
    static ArrayList<ItemInfo> getWorkspaceItems(Context context) {
        ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
        // Runs on the caller's thread and reads only placement columns; ids, titles and intents
        // stay unset in the returned items.
        Cursor c = context.getContentResolver().query(LauncherSettings.CONTENT_URI,
                new String[] { "itemType", "container", "screen", "cellX", "cellY", "spanX",
                        "spanY" }, null, null, null);
        if (c == null) {
            return items;
        }
        try {
            while (c.moveToNext()) {
                ItemInfo item = new ItemInfo();
                item.itemType = c.getInt(0);
                item.container = c.getLong(1);
                item.screen = c.getInt(2);
                item.cellX = c.getInt(3);
                item.cellY = c.getInt(4);
                // A stored span of 0 or less is read as 1, so each returned item covers at least
                // one cell.
                item.spanX = Math.max(1, c.getInt(5));
                item.spanY = Math.max(1, c.getInt(6));
                items.add(item);
            }
        } finally {
            c.close();
        }
        return items;
    }

    /**
     * True when a favorites row has this title and intent.
     */
    static boolean shortcutExists(Context context, String title, Intent intent) {
        Cursor c = context.getContentResolver().query(LauncherSettings.CONTENT_URI,
                new String[] { "title", "intent" }, "title=? and intent=?",
                new String[] { title, intent.toUri(0) }, null);
        if (c == null) {
            return false;
        }
        try {
            // Any matching row is enough; the cursor is closed either way.
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /**
     * Adds a shortcut that another app asked for (INSTALL_SHORTCUT) to the workspace screen.
     * Returns null when the request carries no intent.
     */
    final ShortcutInfo addShortcut(Context context, Intent data, int screen, int cellX,
            int cellY) {
        // A request without a launch intent adds nothing and writes no row.
        Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        if (intent == null) {
            return null;
        }
        ShortcutInfo info = new ShortcutInfo();
        info.intent = intent;
        info.title = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        Parcelable bitmap = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        // The icon comes from the first available source: a bitmap extra, then an icon resource,
        // then the cache's default bitmap.
        if (bitmap instanceof Bitmap) {
            info.iconBitmap = IconUtils.createIconBitmap(
                    new BitmapDrawable(context.getResources(), (Bitmap) bitmap), context);
            info.customIcon = true;
        } else {
            Parcelable extra = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
            if (extra instanceof Intent.ShortcutIconResource) {
                Intent.ShortcutIconResource iconResource = (Intent.ShortcutIconResource) extra;
                // The package and resource names stay on the item even when loading the drawable
                // below fails.
                info.iconPackage = iconResource.packageName;
                info.iconResource = iconResource.resourceName;
                try {
                    Resources resources = context.getPackageManager()
                            .getResourcesForApplication(iconResource.packageName);
                    int id = resources.getIdentifier(iconResource.resourceName, null, null);
                    // getIdentifier returns 0 for an unknown name; iconBitmap then stays null and
                    // the default applies.
                    if (id != 0) {
                        Drawable drawable = resources.getDrawable(id);
                        info.iconBitmap = IconUtils.createIconBitmap(drawable, context);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Could not load shortcut icon: " + extra);
                }
            }
        }
        if (info.iconBitmap == null) {
            // Every returned shortcut therefore carries some bitmap.
            info.iconBitmap = this.iconCache.getDefaultBitmap();
        }
        // -100 places the shortcut on the workspace at the given screen and cell; the row is
        // inserted on the worker, but the returned info already carries its id.
        addItemToDatabase(context, info, -100L, screen, cellX, cellY);
        return info;
    }

    // ---------------------------------------------------------------------------------- loading

    /**
     * Loads the drawer and the workspace on the worker thread and binds them to the attached
     * Launcher. While the Launcher is starting the load runs at normal priority, otherwise in
     * the background.
     */
    final void startLoader(Context context, final boolean isLaunching) {
        final int generation;
        synchronized (this.lock) {
            // Raising the number here, on the caller's thread, makes every loader already queued
            // or running stale as soon as it next checks isCurrent.
            generation = ++this.loaderGeneration;
        }
        // The application context is used, so the posted task does not hold on to the caller's
        // context.
        final Context appContext = context.getApplicationContext();
        sWorker.post(new Runnable() {
            @Override
            public void run() {
                // The worker is shared by every write, so the launch-time priority is put back to
                // background in finally, even if loading throws.
                Process.setThreadPriority(isLaunching ? Process.THREAD_PRIORITY_DEFAULT
                        : Process.THREAD_PRIORITY_BACKGROUND);
                try {
                    loadAndBind(appContext, generation);
                } finally {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                }
            }
        });
    }

    /**
     * Reloads after the data changed behind the Launcher's back (e.g. the favorites observer).
     * clearIcons drops the cached icons and labels, reloadApps matches the drawer against the
     * installed apps again; the workspace is rebound when reloadWorkspace is set or apps were
     * reloaded.
     */
    final void reload(Context context, final boolean isLaunching, boolean reloadApps,
            boolean clearIcons, boolean reloadWorkspace) {
        // The cached icons and labels are dropped first, so the reload rebuilds them.
        if (clearIcons) {
            this.iconCache.clearCache();
        }
        // Clearing the cache also forces the apps to load again. Bumping appsGeneration keeps a
        // load that is already running from marking the apps loaded with old data.
        if (reloadApps || clearIcons) {
            synchronized (this.lock) {
                this.appsLoaded = false;
                this.appsGeneration++;
            }
        }
        // Without a Launcher nothing is rebound now, but appsLoaded is already false, so the next
        // startLoader reads the apps again.
        if (getLauncher() == null || !(reloadWorkspace || reloadApps || clearIcons)) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        // prepareReload and then the new loader start from the main thread, in that order.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Launcher.prepareReload();
                startLoader(appContext, isLaunching);
            }
        });
    }

    /**
     * Called by the drawer when it has shown its items for the first time: on a first run it
     * creates the preset category folders on the workspace.
     */
    final void onFirstLoad(final Launcher launcher) {
        // Nothing is built unless the category manager holds presets.
        if (this.categoryManager.presets == null) {
            return;
        }
        sWorker.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker; buildFolders receives mainQueue, so its binds follow any
                // bind steps already queued there.
                categoryManager.buildFolders(app, mainQueue, launcher);
            }
        });
    }

    /**
     * True while the drawer has no automatic sort order, i.e. the user arranges it.
     */
    final boolean isCustomOrder() {
        // A missing preferences instance also counts as custom order.
        return AppPreferences.getInstance() == null
                || AppPreferences.getInstance().getAllAppSort() == null;
    }

    private boolean isCurrent(int generation) {
        synchronized (this.lock) {
            return generation == this.loaderGeneration;
        }
    }

    private void loadAndBind(Context context, int generation) {
        boolean loadApps;
        int appsGen;
        synchronized (this.lock) {
            // Both values are read in one locked step, so they describe the same moment.
            loadApps = !this.appsLoaded;
            appsGen = this.appsGeneration;
        }
        if (loadApps) {
            loadApps(context);
            synchronized (this.lock) {
                // If a reload was requested while loadApps ran, appsGeneration has moved on and
                // appsLoaded stays false, so the next load reads the apps again.
                if (appsGen == this.appsGeneration) {
                    this.appsLoaded = true;
                }
            }
        }
        // When a newer startLoader has taken over, the workspace read and all binds are skipped;
        // the apps just loaded stay in ItemDatabase and appsList.
        if (!isCurrent(generation)) {
            return;
        }
        ArrayList<ItemInfo> workspaceItems = new ArrayList<ItemInfo>();
        HashMap<Long, FolderInfoBase> folders = new HashMap<Long, FolderInfoBase>();
        loadWorkspace(context, workspaceItems, folders);
        // Checked again because loadWorkspace reads and deletes rows, which can take long enough
        // for another load to start.
        if (!isCurrent(generation)) {
            return;
        }
        // The workspace steps are queued before the drawer step, so the Launcher gets
        // finishBindingItems before setApps.
        bindWorkspace(generation, workspaceItems);
        bindDrawer(generation);
    }

    /**
     * The launcher activities installed, by component.
     */
    private static HashMap<ComponentName, ResolveInfo> queryLauncherActivities(
            PackageManager packageManager, String packageName) {
        // The MAIN/LAUNCHER query returns the activities that appear as app entries; a package
        // name narrows it to that one package.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        if (packageName != null) {
            mainIntent.setPackage(packageName);
        }
        List<ResolveInfo> infos = packageManager.queryIntentActivities(mainIntent, 0);
        HashMap<ComponentName, ResolveInfo> result = new HashMap<ComponentName, ResolveInfo>();
        if (infos != null) {
            for (ResolveInfo info : infos) {
                // Keyed by component: a component reported twice keeps the last ResolveInfo.
                result.put(getComponentName(info), info);
            }
        }
        return result;
    }

    /**
     * Reads all_app, drops rows of apps no longer installed and adds rows for new apps. Fills
     * ItemDatabase (drawer items and folders) and appsList.
     */
    private void loadApps(Context context) {
        PackageManager packageManager = context.getPackageManager();
        HashMap<ComponentName, ResolveInfo> installed = queryLauncherActivities(packageManager,
                null);
        // Shared by every AppInfo built in this pass, so each label is resolved once per key.
        HashMap<Object, CharSequence> labelCache = new HashMap<Object, CharSequence>();
        Map<Long, TitledItemInfo> items = ItemDatabase.getItemMap();
        HashMap<Long, FolderInfoBase> drawerFolders = ItemDatabase.getFolderMap();
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        ArrayList<FolderInfoBase> presetFolders = new ArrayList<FolderInfoBase>();
        ArrayList<Long> staleIds = new ArrayList<Long>();
        ArrayList<AppInfo> folderApps = new ArrayList<AppInfo>();
        HashMap<Long, FolderInfo> folders = new HashMap<Long, FolderInfo>();
        // Stays true only when all_app yields no rows (or the query fails); then every installed
        // app counts as new and is sorted by title.
        boolean firstRun = true;

        Cursor c = context.getContentResolver().query(ItemUris.CONTENT_URI,
                new String[] { "_id", "package_name", "class_name", "title", "app_index",
                        "item_type", "hide", "container", "is_classify_folder",
                        "is_new_install", "folder_type" }, null, null, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    firstRun = false;
                    long id = c.getLong(0);
                    int itemType = c.getInt(5);
                    // Item type 1 is a drawer folder. It is always top-level (container -200), and
                    // its contents are filled in after the scan.
                    if (itemType == 1) {
                        FolderInfo folder = new FolderInfo();
                        folder.itemId = id;
                        folder.title = c.getString(3) == null ? "" : c.getString(3);
                        folder.rank = c.getInt(4);
                        folder.container = -200L;
                        folder.label = c.getString(10) == null ? "" : c.getString(10);
                        // is_classify_folder set to 1 marks a preset folder; only those go to
                        // appsList.folders.
                        folder.presetFolder = c.getInt(8) == 1;
                        folders.put(Long.valueOf(id), folder);
                        if (folder.presetFolder) {
                            presetFolders.add(folder);
                        }
                        continue;
                    }
                    String packageName = c.getString(1);
                    String className = c.getString(2);
                    // Rows without a component cannot be matched, so they are deleted after the
                    // scan.
                    if (packageName == null || className == null) {
                        staleIds.add(Long.valueOf(id));
                        continue;
                    }
                    ComponentName component = new ComponentName(packageName, className);
                    // remove rather than get: whatever stays in installed after the loop is an
                    // activity without a row. A second row for the same component finds nothing
                    // and is deleted as stale.
                    ResolveInfo resolveInfo = installed.remove(component);
                    if (resolveInfo == null) {
                        staleIds.add(Long.valueOf(id));
                        continue;
                    }
                    AppInfo info = new AppInfo(packageManager, resolveInfo, this.iconCache,
                            labelCache);
                    info.itemId = id;
                    info.rank = c.getInt(4);
                    info.container = c.getLong(7);
                    info.isHidden = c.getInt(6) == 1;
                    info.isNewInstall = c.getInt(9) == 1;
                    apps.add(info);
                    // Apps whose container is not -200 sit in a drawer folder and are attached to
                    // it once all the folders are known.
                    if (info.container != -200L) {
                        folderApps.add(info);
                    }
                }
            } finally {
                c.close();
            }
        }
        // The stale rows are deleted only after the cursor is closed, outside the read loop.
        for (int i = 0; i < staleIds.size(); i++) {
            ItemDatabase.deleteItemImmediately(context, staleIds.get(i).longValue());
        }

        // The shared maps are rebuilt from scratch, so no entry from an earlier load survives.
        items.clear();
        drawerFolders.clear();
        for (FolderInfo folder : folders.values()) {
            items.put(Long.valueOf(folder.itemId), folder);
            drawerFolders.put(Long.valueOf(folder.itemId), folder);
        }
        for (int i = 0; i < apps.size(); i++) {
            AppInfo info = apps.get(i);
            // Hidden apps stay in the map; getWorkspaceItems leaves them out of the drawer.
            if (info.container == -200L) {
                items.put(Long.valueOf(info.itemId), info);
            }
        }
        for (int i = 0; i < folderApps.size(); i++) {
            AppInfo info = folderApps.get(i);
            // All folder rows were read first, so a miss here means the folder row no longer
            // exists.
            FolderInfo folder = folders.get(Long.valueOf(info.container));
            if (folder == null) {
                // The folder is gone: the app returns to the drawer.
                info.container = -200L;
                ItemDatabase.moveItem(context, info, -200L, true);
            } else if (!info.isHidden) {
                folder.contents.add(info);
            }
        }
        for (FolderInfo folder : folders.values()) {
            // Folder contents are ordered by rank.
            Collections.sort(folder.contents, RANK_COMPARATOR);
        }

        // Launcher activities without a row are new.
        ArrayList<AppInfo> added = new ArrayList<AppInfo>();
        for (ResolveInfo resolveInfo : installed.values()) {
            AppInfo info = new AppInfo(packageManager, resolveInfo, this.iconCache, labelCache);
            // On a first run no app is badged as new; on later runs every unknown activity is.
            info.isNewInstall = !firstRun;
            added.add(info);
        }
        if (firstRun) {
            // Only the first run sorts by title; later additions keep the map's iteration order
            // until AppSortUtil runs.
            Collections.sort(added, APP_COMPARATOR);
        }
        // A first run numbers from 0 in title order; otherwise numbering starts one past
        // getNextAppIndex. If that returns 41, three new apps get ranks 42, 43 and 44 before any
        // sorting.
        int nextRank = firstRun ? 0 : ItemDatabase.getNextAppIndex(context) + 1;
        for (int i = 0; i < added.size(); i++) {
            added.get(i).rank = nextRank + i;
        }
        // The drawer's sort order places the new apps among the stored ones before they are
        // stored themselves.
        if (!firstRun && added.size() > 0) {
            AppSortUtil.sortItems(context, added, null);
        }
        for (int i = 0; i < added.size(); i++) {
            AppInfo info = added.get(i);
            // Each new app is written through ItemDatabase.addItem and joins the apps list after
            // the stored ones.
            ItemDatabase.addItem(context, info, false);
            apps.add(info);
        }

        // The list is locked while it is replaced, because updatePackages also locks it while
        // editing.
        synchronized (this.appsList.data) {
            this.appsList.data.clear();
            this.appsList.data.addAll(apps);
        }
        synchronized (this.appsList.folders) {
            this.appsList.folders.clear();
            this.appsList.folders.addAll(presetFolders);
        }
        // Only a first run that found apps asks for the one-time page arrangement and hands the
        // apps to the category manager.
        if (firstRun && added.size() > 0) {
            this.needsReorder = true;
            this.categoryManager.loadCategories(context, added, true);
        }
    }

    /**
     * Reads favorites into workspace and hotseat items; workspace folders receive their
     * shortcuts.
     */
    private void loadWorkspace(Context context, ArrayList<ItemInfo> workspaceItems,
            HashMap<Long, FolderInfoBase> folders) {
        ContentResolver resolver = context.getContentResolver();
        // All columns are requested. getColumnIndexOrThrow below throws if one is missing, which
        // ends the load; finally still closes the cursor.
        Cursor c = resolver.query(LauncherSettings.CONTENT_URI, null, null, null, null);
        if (c == null) {
            return;
        }
        // Folder shortcuts are held back until every folder has been read, since a shortcut row
        // may come before its folder row.
        ArrayList<ShortcutInfo> inFolders = new ArrayList<ShortcutInfo>();
        // Rows that cannot be used are collected here and deleted after the cursor is closed.
        ArrayList<Long> invalidIds = new ArrayList<Long>();
        try {
            int idIndex = c.getColumnIndexOrThrow("_id");
            int titleIndex = c.getColumnIndexOrThrow("title");
            int intentIndex = c.getColumnIndexOrThrow("intent");
            int containerIndex = c.getColumnIndexOrThrow("container");
            int screenIndex = c.getColumnIndexOrThrow("screen");
            int cellXIndex = c.getColumnIndexOrThrow("cellX");
            int cellYIndex = c.getColumnIndexOrThrow("cellY");
            int spanXIndex = c.getColumnIndexOrThrow("spanX");
            int spanYIndex = c.getColumnIndexOrThrow("spanY");
            int itemTypeIndex = c.getColumnIndexOrThrow("itemType");
            int appWidgetIdIndex = c.getColumnIndexOrThrow("appWidgetId");
            int iconTypeIndex = c.getColumnIndexOrThrow("iconType");
            int iconPackageIndex = c.getColumnIndexOrThrow("iconPackage");
            int iconResourceIndex = c.getColumnIndexOrThrow("iconResource");
            int iconIndex = c.getColumnIndexOrThrow("icon");
            int goalIndex = c.getColumnIndexOrThrow("goal");
            int nativeTitleIndex = c.getColumnIndexOrThrow("nativeTitle");
            int appIndexIndex = c.getColumnIndexOrThrow("app_index");
            int codeIndex = c.getColumnIndexOrThrow("code");
            int downloadDescIndex = c.getColumnIndexOrThrow("downloadDesc");
            int folderTypeIndex = c.getColumnIndexOrThrow("folder_type");
            int sizeIndex = c.getColumnIndexOrThrow("size");
            int appIdIndex = c.getColumnIndexOrThrow("appId");
            int googlePlayIndex = c.getColumnIndexOrThrow("googlePlay");

            while (c.moveToNext()) {
                int itemType = c.getInt(itemTypeIndex);
                ItemInfo item;
                switch (itemType) {
                    case 0:
                    // Types 0 and 1 both become a ShortcutInfo; the stored type is kept on the
                    // item.
                    case 1: {
                        ShortcutInfo info = new ShortcutInfo();
                        info.itemType = itemType;
                        String intentUri = c.getString(intentIndex);
                        try {
                            // A null intent is allowed; only an unparseable one marks the row for
                            // deletion.
                            info.intent = intentUri == null ? null : Intent.parseUri(intentUri, 0);
                        } catch (URISyntaxException e) {
                            invalidIds.add(Long.valueOf(c.getLong(idIndex)));
                            continue;
                        }
                        info.title = c.getString(titleIndex);
                        info.code = c.getString(codeIndex);
                        info.appId = c.getString(appIdIndex);
                        info.description = c.getString(downloadDescIndex);
                        info.size = c.getInt(sizeIndex);
                        info.category = c.getString(folderTypeIndex);
                        info.recommended = c.getString(googlePlayIndex);
                        info.iconPackage = c.getString(iconPackageIndex);
                        info.iconResource = c.getString(iconResourceIndex);
                        // iconType 1 means the icon is stored in the row itself; customIcon is set
                        // only when the blob decodes to a bitmap.
                        if (c.getInt(iconTypeIndex) == 1) {
                            byte[] data = c.getBlob(iconIndex);
                            if (data != null) {
                                info.iconBitmap = BitmapFactory.decodeByteArray(data, 0,
                                        data.length);
                                info.customIcon = info.iconBitmap != null;
                            }
                        }
                        if (info.iconBitmap == null && info.intent != null) {
                            ComponentName component = info.intent.getComponent();
                            // A non-empty code with a component asks the cache for a bitmap by
                            // component, title and code. Otherwise, or when that yields null, the
                            // intent decides the icon.
                            if (!TextUtils.isEmpty(info.code) && component != null) {
                                info.iconBitmap = this.iconCache.getNamedBitmap(component,
                                        info.title == null ? null : info.title.toString(),
                                        info.code);
                            }
                            if (info.iconBitmap == null) {
                                info.iconBitmap = this.iconCache.getIntentBitmap(info.intent);
                            }
                        }
                        item = info;
                        break;
                    }
                    case 2: {
                        // Type 2 is a workspace folder; its shortcuts are attached after the scan.
                        ShortcutFolderInfo folder = new ShortcutFolderInfo();
                        folder.title = c.getString(titleIndex);
                        if (folder.title == null) {
                            folder.title = "";
                        }
                        folder.label = c.getString(folderTypeIndex);
                        item = folder;
                        break;
                    }
                    case 4:
                        // Type 4 keeps only the app widget id from the row.
                        item = new LauncherAppWidgetInfo(c.getInt(appWidgetIdIndex));
                        break;
                    case 5: {
                        // Type 5 stores a class name in the intent column and is built by
                        // reflection. A class that cannot be loaded or created skips the row but
                        // leaves it in the table.
                        String className = c.getString(intentIndex);
                        try {
                            item = (LauncherItemBase) Class.forName(className).newInstance();
                        } catch (Exception e) {
                            Log.w(TAG, "Unknown built-in item " + className);
                            continue;
                        }
                        break;
                    }
                    case 6:
                        // Type 6 also keeps only its widget id, as a CmaWidgetInfo.
                        item = new CmaWidgetInfo(c.getInt(appWidgetIdIndex));
                        break;
                    default:
                        // Rows of unknown types are skipped and kept.
                        continue;
                }
                item.itemId = c.getLong(idIndex);
                item.container = c.getLong(containerIndex);
                item.screen = c.getInt(screenIndex);
                item.cellX = c.getInt(cellXIndex);
                item.cellY = c.getInt(cellYIndex);
                // As in getWorkspaceItems, spans below 1 count as 1.
                item.spanX = Math.max(1, c.getInt(spanXIndex));
                item.spanY = Math.max(1, c.getInt(spanYIndex));
                item.rank = c.getInt(appIndexIndex);
                item.nativeTitle = c.getString(nativeTitleIndex);
                String goal = c.getString(goalIndex);
                // An empty goal leaves item.goal unchanged; a malformed one sets it to null.
                if (!TextUtils.isEmpty(goal)) {
                    try {
                        item.goal = Intent.parseUri(goal, 0);
                    } catch (URISyntaxException e) {
                        item.goal = null;
                    }
                }
                if (item instanceof FolderInfoBase) {
                    folders.put(Long.valueOf(item.itemId), (FolderInfoBase) item);
                }
                // -100 and -101 are the two top-level containers. Any other container must be a
                // workspace folder, and only shortcuts may sit in one.
                if (item.container == -100L || item.container == -101L) {
                    workspaceItems.add(item);
                } else if (item instanceof ShortcutInfo) {
                    inFolders.add((ShortcutInfo) item);
                } else {
                    // Folders, widgets and built-in items placed inside a container are invalid,
                    // so their rows are deleted.
                    invalidIds.add(Long.valueOf(item.itemId));
                }
            }
        } finally {
            c.close();
        }
        for (int i = 0; i < inFolders.size(); i++) {
            ShortcutInfo info = inFolders.get(i);
            FolderInfoBase folder = folders.get(Long.valueOf(info.container));
            // A shortcut whose container is not a loaded ShortcutFolderInfo has lost its folder,
            // so its row is deleted.
            if (folder instanceof ShortcutFolderInfo) {
                ((ShortcutFolderInfo) folder).contents.add(info);
            } else {
                invalidIds.add(Long.valueOf(info.itemId));
            }
        }
        for (FolderInfoBase folder : folders.values()) {
            // Each folder's shortcuts are put into cell order, row by row.
            Collections.sort(((ShortcutFolderInfo) folder).contents, SHORTCUT_ORDER_COMPARATOR);
        }
        for (int i = 0; i < invalidIds.size(); i++) {
            // Runs synchronously here on the worker, after the cursor is closed.
            resolver.delete(LauncherSettings.getContentUri(invalidIds.get(i).longValue()), null,
                    null);
        }
    }

    /**
     * Hands the workspace items to the Launcher in steps, then tells it binding is finished.
     */
    private void bindWorkspace(final int generation, final ArrayList<ItemInfo> items) {
        // For 14 items this posts steps for [0,6), [6,12) and [12,14), then one finish step.
        for (int i = 0; i < items.size(); i += ITEMS_CHUNK) {
            final int start = i;
            final int end = Math.min(i + ITEMS_CHUNK, items.size());
            this.mainQueue.post(new Runnable() {
                @Override
                public void run() {
                    Launcher launcher = getLauncher();
                    // Each step looks up the Launcher and the generation when it runs, so a newer
                    // load or a detached Launcher quietly drops the remaining steps.
                    if (launcher != null && isCurrent(generation)) {
                        launcher.bindItems(items, start, end);
                    }
                }
            });
        }
        this.mainQueue.post(new Runnable() {
            @Override
            public void run() {
                Launcher launcher = getLauncher();
                if (launcher != null && isCurrent(generation)) {
                    launcher.finishBindingItems();
                }
            }
        });
    }

    /**
     * Gives the drawer its items.
     */
    private void bindDrawer(final int generation) {
        // The drawer items are taken on the worker, before the main thread runs the step.
        final ArrayList<TitledItemInfo> drawerItems = ItemDatabase.getWorkspaceItems();
        this.mainQueue.post(new Runnable() {
            @Override
            public void run() {
                Launcher launcher = getLauncher();
                if (launcher != null && isCurrent(generation)
                        && launcher.getAppsCustomizePagedView() != null) {
                    launcher.getAppsCustomizePagedView().setApps(drawerItems);
                }
            }
        });
    }

    // --------------------------------------------------------------------- package broadcasts

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)
                || Intent.ACTION_PACKAGE_REMOVED.equals(action)
                || Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
            // Package broadcasts name the package in a package: data URI; without one there is
            // nothing to update.
            if (intent.getData() == null) {
                return;
            }
            String packageName = intent.getData().getSchemeSpecificPart();
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            // A changed package is matched again, since its activities may have been enabled,
            // disabled or relabelled.
            if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
                enqueuePackageUpdate(context, new String[] { packageName }, false, true);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                // An app update sends REMOVED with EXTRA_REPLACING before the matching ADDED, so
                // only a real uninstall drops the apps; the ADDED that follows refreshes them in
                // place.
                if (!replacing) {
                    enqueuePackageUpdate(context, new String[] { packageName }, true, true);
                }
            } else {
                // ADDED: new activities are added, and the package's existing apps are refreshed.
                enqueuePackageUpdate(context, new String[] { packageName }, false, true);
            }
        } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
            // The returning apps still have their rows: match the drawer again.
            reload(context, false, true, false, false);
        } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
            // The apps stay stored: they return when the storage is back.
            String[] packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            // With removed set and persist cleared, the apps leave the drawer and appsList but
            // keep their rows.
            if (packages != null) {
                enqueuePackageUpdate(context, packages, true, false);
            }
        } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            // Labels are per locale: reload them with the apps.
            reload(context, false, true, true, true);
        }
        // Configuration, search and battery broadcasts need nothing from the model: the
        // Launcher follows the configuration and locale itself.
    }

    /**
     * Matches the drawer with the launcher activities of the packages on the worker thread.
     * removed: the packages are gone; persist: their rows are updated too.
     */
    private void enqueuePackageUpdate(Context context, final String[] packages,
            final boolean removed, final boolean persist) {
        final Context appContext = context.getApplicationContext();
        // All package work runs on the worker, after any load already queued there.
        sWorker.post(new Runnable() {
            @Override
            public void run() {
                updatePackages(appContext, packages, removed, persist);
            }
        });
    }

    private void updatePackages(Context context, String[] packages, boolean removed,
            boolean persist) {
        synchronized (this.lock) {
            if (!this.appsLoaded) {
                // The next load picks the change up.
                return;
            }
        }
        PackageManager packageManager = context.getPackageManager();
        HashMap<Object, CharSequence> labelCache = new HashMap<Object, CharSequence>();
        final ArrayList<AppInfo> addedApps = new ArrayList<AppInfo>();
        final ArrayList<AppInfo> updatedApps = new ArrayList<AppInfo>();
        final ArrayList<AppInfo> removedApps = new ArrayList<AppInfo>();
        HashSet<String> removedPackages = new HashSet<String>();

        for (String packageName : packages) {
            // A removed package contributes no activities, so every one of its apps falls into
            // removedApps below.
            HashMap<ComponentName, ResolveInfo> activities = removed
                    ? new HashMap<ComponentName, ResolveInfo>()
                    : queryLauncherActivities(packageManager, packageName);
            synchronized (this.appsList.data) {
                // The loop runs backwards, so remove(i) never shifts an entry that has yet to be
                // visited.
                for (int i = this.appsList.data.size() - 1; i >= 0; i--) {
                    AppInfo info = this.appsList.data.get(i);
                    if (!packageName.equals(info.getPackageName())) {
                        continue;
                    }
                    // remove leaves in activities only the components that have no app yet; those
                    // are added further down.
                    ResolveInfo resolveInfo = activities.remove(info.componentName);
                    if (resolveInfo == null) {
                        this.appsList.data.remove(i);
                        removedApps.add(info);
                    } else {
                        // The old cache entry goes first, so applyToItem loads a fresh icon and
                        // label.
                        this.iconCache.removeEntry(info.componentName);
                        this.iconCache.applyToItem(info, resolveInfo, labelCache);
                        updatedApps.add(info);
                    }
                }
            }
            // Only a full removal records the package, so its shortcuts are matched by package
            // name as well as by component.
            if (activities.isEmpty() && removed) {
                removedPackages.add(packageName);
            }
            for (ResolveInfo resolveInfo : activities.values()) {
                // Skips a component already in appsList, for example when the same package is
                // listed twice.
                AppInfo info = this.appsList.findApp(getComponentName(resolveInfo));
                if (info != null) {
                    continue;
                }
                info = new AppInfo(packageManager, resolveInfo, this.iconCache, labelCache);
                info.isNewInstall = true;
                // New apps get consecutive ranks after the current highest: if getNextAppIndex
                // returns 41, two new apps get 42 and 43.
                info.rank = ItemDatabase.getNextAppIndex(context) + 1 + addedApps.size();
                synchronized (this.appsList.data) {
                    this.appsList.data.add(info);
                }
                addedApps.add(info);
            }
        }
        // Without persist (the storage case in onReceive), rows and folder contents stay
        // untouched.
        if (persist) {
            for (int i = 0; i < removedApps.size(); i++) {
                AppInfo info = removedApps.get(i);
                // An app inside a drawer folder is taken out of that folder before its row is
                // deleted.
                FolderInfoBase folder = ItemDatabase.getFolderMap().get(
                        Long.valueOf(info.container));
                if (folder instanceof FolderInfo) {
                    synchronized (((FolderInfo) folder).contents) {
                        ((FolderInfo) folder).contents.remove(info);
                    }
                }
                ItemDatabase.deleteItem(context, info);
            }
        }
        // Short-circuits: the shortcut query runs only when stored apps were actually removed.
        boolean shortcutsRemoved = persist && removedApps.size() > 0
                && deleteShortcutsOfPackages(context, removedPackages, removedApps);

        final boolean rebindWorkspace = shortcutsRemoved;
        final boolean store = persist;
        final Context appContext = context;
        // Runs on the main thread, after any bind steps queued before it.
        this.mainQueue.post(new Runnable() {
            @Override
            public void run() {
                // The search menu lists the apps again (SearchMenuReceiver).
                for (String packageName : packages) {
                    // One broadcast is sent per package, whether or not a Launcher is attached.
                    appContext.sendBroadcast(new Intent(removed
                            ? "com.zenlanor.cma.searchmenu.package.removed"
                            : "com.zenlanor.cma.searchmenu.package.added")
                            .putExtra("key_package_name", packageName));
                }
                Launcher launcher = getLauncher();
                if (launcher == null) {
                    // With no Launcher, the new apps are still stored, with the ranks computed on
                    // the worker.
                    storeAddedApps(appContext, addedApps, store);
                    return;
                }
                AppsCustomizePagedView drawer = launcher.getAppsCustomizePagedView();
                if (drawer != null) {
                    // The drawer first drops removed apps, then redraws updated ones, then takes
                    // the new ones.
                    if (removedApps.size() > 0) {
                        drawer.onAppsRemoved(removedApps);
                    }
                    if (updatedApps.size() > 0) {
                        // The apps were updated in place: their views only need redrawing.
                        drawer.refreshPages();
                    }
                    if (addedApps.size() > 0) {
                        // The drawer ranks the new apps by its sort order before they are stored.
                        drawer.onAppsAdded(addedApps);
                    }
                }
                // Stored only after onAppsAdded, so the rows receive the ranks the drawer gave
                // them.
                storeAddedApps(appContext, addedApps, store);
                // The workspace drops the items of removed apps and refreshes the updated ones.
                Workspace workspace = launcher.getWorkspace();
                if (workspace != null) {
                    if (removedApps.size() > 0) {
                        workspace.onPackagesChanged(removedApps);
                    }
                    if (updatedApps.size() > 0) {
                        workspace.onAppsUpdated(updatedApps);
                    }
                }
                // Shortcut rows were deleted underneath the workspace, so it is reloaded from the
                // database.
                if (rebindWorkspace) {
                    Launcher.prepareReload();
                    startLoader(appContext, false);
                }
            }
        });
    }

    /**
     * Stores new apps as drawer rows, with the ranks they have now.
     */
    private static void storeAddedApps(Context context, ArrayList<AppInfo> apps,
            boolean persist) {
        // persist is false in the unmounted-storage case; then nothing is written.
        if (!persist) {
            return;
        }
        for (int i = 0; i < apps.size(); i++) {
            // Each app is written as a drawer row with its current rank.
            ItemDatabase.addItem(context, apps.get(i));
        }
    }

    /**
     * Deletes the workspace rows that launch one of the removed apps. Returns whether any went.
     */
    private static boolean deleteShortcutsOfPackages(Context context, HashSet<String> packages,
            ArrayList<AppInfo> removedApps) {
        // Components cover apps whose package still exists but lost a launcher activity; packages
        // cover every activity of an uninstalled package.
        HashSet<ComponentName> components = new HashSet<ComponentName>();
        for (int i = 0; i < removedApps.size(); i++) {
            components.add(removedApps.get(i).componentName);
        }
        ContentResolver resolver = context.getContentResolver();
        // Only type 0 rows are examined; rows of other types are never deleted here.
        Cursor c = resolver.query(LauncherSettings.CONTENT_URI, new String[] { "_id", "intent" },
                "itemType=?", new String[] { "0" }, null);
        if (c == null) {
            return false;
        }
        ArrayList<Long> ids = new ArrayList<Long>();
        try {
            while (c.moveToNext()) {
                String uri = c.getString(1);
                if (uri == null) {
                    continue;
                }
                try {
                    // Rows whose intent has no component are left alone.
                    ComponentName component = Intent.parseUri(uri, 0).getComponent();
                    if (component != null && (components.contains(component)
                            || packages.contains(component.getPackageName()))) {
                        ids.add(Long.valueOf(c.getLong(0)));
                    }
                } catch (URISyntaxException e) {
                    // not a launch intent
                }
            }
        } finally {
            c.close();
        }
        for (int i = 0; i < ids.size(); i++) {
            // Deleted one by one on the worker, after the cursor is closed; a true result makes
            // updatePackages reload the workspace.
            resolver.delete(LauncherSettings.getContentUri(ids.get(i).longValue()), null, null);
        }
        return ids.size() > 0;
    }
}
