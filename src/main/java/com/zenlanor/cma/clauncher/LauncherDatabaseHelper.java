/*
 * Builds and upgrades the launcher's SQLite store: a favorites table for desktop and folder items,
 * an all_app table for the app drawer, and a recommend_app table. SQLiteOpenHelper calls onCreate
 * or onUpgrade on first open. onCreate either copies rows from an older favorites provider or
 * fills the desktop from a workspace XML resource plus a few installed social apps. onUpgrade runs
 * numbered steps that alter columns, rewrite rows or merge workspace XML. Every insert draws its
 * _id from an in-memory counter that is seeded with MAX(_id) and advanced by nextFavoriteId, so
 * the counter must be set before any row is added. Widget rows hold ids allocated from one
 * AppWidgetHost and bound through AppWidgetManager.
 */
package com.zenlanor.cma.clauncher;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import com.android.internal.app.ResolverActivity;
import com.android.internal.util.XmlUtils;
import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.ApiUrls;
import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.dbconfig.AppInfo;
import com.zenlanor.cma.dbconfig.ConfigStore;
import com.zenlanor.cma.clauncher.util.AnimationSupport;
import com.zenlanor.cma.diytheme.DiyThemeInfo;
import com.zenlanor.cma.search.GoogleSearchWidget;
import com.zenlanor.cma.search.GoogleSearchWidgetInfo;
import com.zenlanor.cma.theme.DefaultTheme;
import com.zenlanor.cma.theme.ThemeManager;
import com.zenlanor.cma.theme.ThemeSelector;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Opens database file "000.db" at schema version 25. It also owns the AppWidgetHost whose ids are
 * stored in favorites rows, and the two _id counters that LauncherProvider uses when it adds rows.
 */
final class LauncherDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Used for resources, the package manager, preferences, the content resolver and system
     * services throughout the helper.
     */
    private final Context context;
    /**
     * Host id 1024 identifies this launcher's widget host. deleteHost in onCreate and resetTables
     * frees every id it allocated before the tables are refilled.
     */
    private final AppWidgetHost appWidgetHost;
    /**
     * Highest favorites _id handed out so far. -1 means not yet read from the table, and
     * nextFavoriteId refuses to run in that state.
     */
    private long maxFavoritesId = -1L;
    /**
     * Same role as maxFavoritesId, but for the all_app table. -1 means it still has to be queried.
     */
    private long maxAllAppId = -1L;
    /**
     * Version the database is being upgraded from. loadWorkspace reads it to skip versioned XML
     * items the user already received. It stays 0 unless onUpgrade sets it before a merge.
     */
    private int upgradeVersion;

    LauncherDatabaseHelper(Context context) {
        // getWritableDatabase below is what triggers onCreate or onUpgrade for this name and
        // version.
        super(context, "000.db", null, 25);
        this.context = context;
        this.appWidgetHost = new AppWidgetHost(context, 1024);
        // getWritableDatabase runs first and may run onCreate, which inserts rows and sets the
        // counter to 1 or higher. queryMaxId then overwrites that with the table's real MAX(_id),
        // so the counter always ends at the stored maximum.
        if (this.maxFavoritesId == -1L) {
            this.maxFavoritesId = queryMaxId(getWritableDatabase(), "favorites");
        }

        // The database is already open at this point, so the query only seeds the drawer counter.
        initMaxAllAppId();
    }

    /**
     * Called for a brand-new database, and also from the end of onUpgrade when old data must be
     * thrown away. Drops and recreates all three tables, resets widget ids, then loads either
     * migrated or default desktop items.
     */
    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        // A fresh file reports version 0 here. When onUpgrade calls this method on an existing
        // database, the version is non-zero, so the reset flag and the icon-sorting switch are set
        // only on first install.
        if (sqLiteDatabase.getVersion() == 0) {
            LauncherProvider.resetPending = true;
            AppPreferences.getInstance().disableIconSortingNew();
        }
        // The first id handed out is 2, because nextFavoriteId increments before it returns.
        this.maxFavoritesId = 1L;
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS favorites");
        sqLiteDatabase.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY,title TEXT,intent TEXT,container INTEGER,screen INTEGER,cellX INTEGER,cellY INTEGER,spanX INTEGER,spanY INTEGER,itemType INTEGER,appWidgetId INTEGER NOT NULL DEFAULT -1,isShortcut INTEGER,iconType INTEGER,iconPackage TEXT,iconResource TEXT,icon BLOB,uri TEXT,displayMode INTEGER,goal TEXT,nativeTitle TEXT,app_index INTEGER,code TEXT,downloadDesc TEXT,folder_type TEXT,size INTEGER,googlePlay TEXT,version TEXT,appId TEXT);");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS all_app");
        sqLiteDatabase.execSQL("CREATE TABLE all_app(_id INTEGER PRIMARY KEY AUTOINCREMENT,package_name TEXT,class_name TEXT,title TEXT,app_index INTEGER,item_type INTEGER,hide INTEGER,container INTEGER, is_classify_folder INTEGER NOT NULL DEFAULT 0,is_new_install INTEGER NOT NULL DEFAULT 0,folder_type TEXT);");
        // all_app is left empty here. The helper call receives only the context.
        DeviceUtils.createAllAppFlag(context);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS recommend_app");
        RecommendDatabase.createTable(sqLiteDatabase);
        // Widget ids bound to the old rows are released, and observers of APP_WIDGET_RESET_URI are
        // told to drop their widget views.
        if (appWidgetHost != null) {
            appWidgetHost.deleteHost();
            context.getContentResolver().notifyChange(LauncherProvider.APP_WIDGET_RESET_URI, null);
        }

        // Default workspace and social shortcuts are loaded only when no rows came from the old
        // provider. A partial migration counts as migrated.
        if (!this.migrateOldFavorites(sqLiteDatabase)) {
            this.loadWorkspace(sqLiteDatabase, R.xml.default_workspace);
            this.addDefaultSocialShortcuts(sqLiteDatabase);
        }

    }

    /**
     * Left empty, so a downgrade keeps the existing tables instead of failing as the default
     * SQLiteOpenHelper implementation does.
     */
    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Copies rows from the settings provider's old_favorites URI into favorites. Returns true only
     * when at least one row was inserted.
     */
    private boolean migrateOldFavorites(SQLiteDatabase db) {
        // notify=true asks the provider to notify observers when the rows are deleted below.
        Uri uri = Uri.parse("content://settings/old_favorites?notify=true");
        ContentResolver resolver = this.context.getContentResolver();
        Cursor cursor = null;

        // Both a thrown exception and a null cursor fall through to the not-migrated branch.
        try {
            cursor = resolver.query(uri, null, null, null, null);
        }
        catch (Exception e) {
            // the old favorites provider may not exist
        }

        boolean migrated;
        // An empty result counts the same as no provider.
        if (cursor != null && cursor.getCount() > 0) {
            int count;

            // Any throwable from the copy closes the cursor and is then rethrown to onCreate.
            try {
                count = copyOldFavorites(db, cursor);
            }
            catch (Throwable e) {
                cursor.close();
                throw e;
            }

            // copyOldFavorites returns 0 both for a rolled-back transaction and for a cursor with
            // no rows, so both leave the old rows untouched.
            migrated = count > 0;

            cursor.close();
            // The source rows are deleted only after they were committed here, so a failed copy
            // can be retried on the next create.
            if (migrated) {
                resolver.delete(uri, null, null);
            }
        }
        else {
            migrated = false;
        }

        // The copied rows all carry appWidgetId -1. Legacy widget item types among them are turned
        // into real bound widgets here.
        if (migrated) {
            allocateExistingWidgetIds(db);
        }

        return migrated;
    }

    /**
     * Reads every cursor row into memory first and then inserts them in one transaction. Returns
     * the number inserted, or 0 if any insert fails, in which case nothing is committed.
     */
    private static int copyOldFavorites(SQLiteDatabase db, Cursor cursor) {
        final int idIndex = cursor.getColumnIndexOrThrow("_id");
        final int intentIndex = cursor.getColumnIndexOrThrow("intent");
        final int titleIndex = cursor.getColumnIndexOrThrow("title");
        final int iconTypeIndex = cursor.getColumnIndexOrThrow("iconType");
        final int iconIndex = cursor.getColumnIndexOrThrow("icon");
        final int iconPackageIndex = cursor.getColumnIndexOrThrow("iconPackage");
        final int iconResourceIndex = cursor.getColumnIndexOrThrow("iconResource");
        final int containerIndex = cursor.getColumnIndexOrThrow("container");
        final int itemTypeIndex = cursor.getColumnIndexOrThrow("itemType");
        int screenIndex = cursor.getColumnIndexOrThrow("screen");
        int cellXIndex = cursor.getColumnIndexOrThrow("cellX");
        int cellYIndex = cursor.getColumnIndexOrThrow("cellY");
        int uriIndex = cursor.getColumnIndexOrThrow("uri");
        int displayModeIndex = cursor.getColumnIndexOrThrow("displayMode");
        // Sized by getCount. If the cursor yields fewer rows than that, the tail stays null.
        ContentValues[] rows = new ContentValues[cursor.getCount()];

        int rowIndex = 0;
        // Old _id values are kept, so references from folder children to their container ids stay
        // valid.
        while (cursor.moveToNext()) {
            ContentValues values = new ContentValues(cursor.getColumnCount());
            values.put("_id", Long.valueOf(cursor.getLong(idIndex)));
            values.put("intent", cursor.getString(intentIndex));
            values.put("title", cursor.getString(titleIndex));
            values.put("iconType", Integer.valueOf(cursor.getInt(iconTypeIndex)));
            values.put("icon", cursor.getBlob(iconIndex));
            values.put("iconPackage", cursor.getString(iconPackageIndex));
            values.put("iconResource", cursor.getString(iconResourceIndex));
            values.put("container", Integer.valueOf(cursor.getInt(containerIndex)));
            values.put("itemType", Integer.valueOf(cursor.getInt(itemTypeIndex)));
            // Old rows have no widget id. allocateExistingWidgetIds assigns ids later by item
            // type.
            values.put("appWidgetId", Integer.valueOf(-1));
            values.put("screen", Integer.valueOf(cursor.getInt(screenIndex)));
            values.put("cellX", Integer.valueOf(cursor.getInt(cellXIndex)));
            values.put("cellY", Integer.valueOf(cursor.getInt(cellYIndex)));
            values.put("uri", cursor.getString(uriIndex));
            values.put("displayMode", Integer.valueOf(cursor.getInt(displayModeIndex)));
            rows[rowIndex] = values;
            rowIndex++;
        }

        // All inserts share one transaction, so the copy is all or nothing.
        db.beginTransaction();
        int count = 0;
        try {
            for (ContentValues values : rows) {
                // Returning from inside the try skips setTransactionSuccessful. The finally block
                // then ends the transaction, which rolls it back.
                if (LauncherProvider.insertRow(db, "favorites", values) < 0L) {
                    return 0;
                }
                count++;
            }
            // Reached only after every row was inserted. Example: three old rows inserted in turn
            // return 3 and are committed.
            db.setTransactionSuccessful();
            return count;
        }
        finally {
            db.endTransaction();
        }
    }

    /**
     * Steps run in ascending order. Each is guarded by "oldVersion < N" and normally advances
     * oldVersion, so one call replays every step from the stored version up to 25. A step whose
     * SQL fails leaves oldVersion unchanged, and later steps still run.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Counter seeding happens before any step that inserts rows, such as the workspace merges.
        if (this.maxFavoritesId == -1L) {
            this.maxFavoritesId = queryMaxId(db, "favorites");
        }

        // Adds the widget id column and, only if that commit succeeded, gives existing widget rows
        // real ids.
        if (oldVersion < 3) {
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE favorites ADD COLUMN appWidgetId INTEGER NOT NULL DEFAULT -1;");
                db.setTransactionSuccessful();
                oldVersion = 3;
            }
            catch (SQLException e) {
                Log.e("Launcher.LauncherProvider", e.getMessage(), e);
            }
            finally {
                db.endTransaction();
            }

            // oldVersion is 3 only when the ALTER above committed. A logged failure skips the id
            // allocation.
            if (oldVersion == 3) {
                allocateExistingWidgetIds(db);
            }
        }

        // No schema change for version 4. The version is only advanced.
        if (oldVersion < 4) {
            oldVersion = 4;
        }

        // Shifts every favorite one screen to the right, for example screen 0 becomes screen 1,
        // before the contact shortcuts are rewritten.
        if (oldVersion < 6) {
            db.beginTransaction();
            try {
                db.execSQL("UPDATE favorites SET screen=(screen + 1);");
                db.setTransactionSuccessful();
            }
            catch (SQLException e) {
                Log.e("Launcher.LauncherProvider", e.getMessage(), e);
            }
            finally {
                db.endTransaction();
            }

            // The version is only marked 6 when the contact shortcut pass committed.
            if (upgradeContactsShortcuts(db)) {
                oldVersion = 6;
            }
        }

        // Runs the widget id allocation again for rows with legacy widget item types.
        if (oldVersion < 7) {
            allocateExistingWidgetIds(db);
            oldVersion = 7;
        }

        // Rewrites every stored custom bitmap icon (iconType 1) through IconUtils.createIconBitmap
        // so that all icons share one size and format.
        if (oldVersion < 8) {
            Log.d("Launcher.LauncherProvider", "normalizing icons");
            db.beginTransaction();
            Cursor cursor = null;
            SQLiteStatement update = null;
            try {
                update = db.compileStatement("UPDATE favorites SET icon=? WHERE _id=?");
                // The update statement is compiled once and rebound for each row.
                cursor = db.rawQuery("SELECT _id, icon FROM favorites WHERE iconType=1", null);
                int idIndex = cursor.getColumnIndexOrThrow("_id");
                int iconIndex = cursor.getColumnIndexOrThrow("icon");
                boolean logged = false;

                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idIndex);
                    byte[] data = cursor.getBlob(iconIndex);

                    try {
                        // A decode or resize failure throws inside this inner try, so one broken
                        // icon is logged and the loop moves on to the next row.
                        Bitmap bitmap = IconUtils.createIconBitmap(BitmapFactory.decodeByteArray(data, 0, data.length), this.context);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            update.bindLong(2, id);
                            // The id is bound before the bytes. If no bytes are produced, the row
                            // is skipped and its old icon stays.
                            byte[] normalized = ItemInfo.bitmapToBytes(bitmap);
                            if (normalized != null) {
                                update.bindBlob(1, normalized);
                                update.execute();
                            }

                            bitmap.recycle();
                        }
                    }
                    catch (Exception e) {
                        // Only the first failure logs a stack trace. Later ones log just the row
                        // id, which keeps the log short.
                        if (!logged) {
                            Log.e("Launcher.LauncherProvider", "Failed normalizing icon " + id, e);
                        }
                        else {
                            Log.e("Launcher.LauncherProvider", "Also failed normalizing icon " + id);
                        }

                        logged = true;
                    }
                }

                // Committed even when some icons failed, because per-row errors never leave the
                // loop.
                db.setTransactionSuccessful();
            }
            catch (SQLException e) {
                Log.w("Launcher.LauncherProvider", "Problem while allocating appWidgetIds for existing widgets", e);
            }
            finally {
                db.endTransaction();
                if (update != null) {
                    update.close();
                }

                if (cursor != null) {
                    cursor.close();
                }
            }

            // Set even when the transaction failed, so this step is never retried.
            oldVersion = 8;
        }

        // Merges the update_workspace XML into the existing desktop.
        if (oldVersion < 9) {
            this.loadWorkspace(db, R.xml.update_workspace);
            oldVersion = 9;
        }

        // Versions before 11 are not migrated; the data is rebuilt below.
        if (oldVersion < 11) {
            // Every version still below 11 is pushed to 26. That passes every later "< N" check,
            // and because 26 is not 25, the last check rebuilds all tables with onCreate.
            oldVersion = 26;
        }

        // Reached only from version 11. Later steps add is_classify_folder, is_new_install and
        // folder_type to this table.
        if (oldVersion < 12) {
            db.execSQL("CREATE TABLE all_app(_id INTEGER PRIMARY KEY AUTOINCREMENT,package_name TEXT,class_name TEXT,title TEXT,app_index INTEGER,item_type INTEGER,hide INTEGER, container INTEGER );");
            oldVersion = 12;
        }

        // Custom icon choices are cleared before the schema changes. Both ALTERs and the update
        // commit together or not at all.
        if (oldVersion < 13) {
            ThemeIconManager.getInstance(this.context).clearCustomization();
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE favorites ADD COLUMN code TEXT;");
                db.execSQL("ALTER TABLE all_app ADD COLUMN is_classify_folder INTEGER NOT NULL DEFAULT 0;");
                db.execSQL("UPDATE all_app  SET is_classify_folder=is_classify_folder where item_type=1");
                db.setTransactionSuccessful();
                oldVersion = 13;
            }
            catch (SQLException e) {
                Log.e("Launcher.LauncherProvider", e.getMessage(), e);
            }
            finally {
                db.endTransaction();
            }
        }

        // upgradeVersion makes loadWorkspace add only versioned items newer than this version. For
        // example, with upgradeVersion 13 an item marked 14 is added and one marked 13 is skipped.
        if (oldVersion < 14) {
            this.upgradeVersion = oldVersion;
            // Merges the upgrade_workspace XML into the existing rows, placing versioned items in
            // free cells.
            this.loadWorkspace(db, R.xml.upgrade_workspace);
            AppPreferences.getInstance().markBoutiqueCenterUpgraded();
            oldVersion = 14;
        }

        // These ALTERs run outside a transaction. A duplicate column throws out of onUpgrade.
        if (oldVersion < 15) {
            db.execSQL("ALTER TABLE all_app ADD COLUMN is_new_install INTEGER NOT NULL DEFAULT 0;");
            db.execSQL("ALTER TABLE favorites ADD COLUMN app_index INTEGER;");
            SharedPreferences preferences = this.context.getSharedPreferences("screen_setting", Context.MODE_PRIVATE);
            // Defaults are written only when the preference was never set: 5 screens, with screen
            // 2 as the home screen.
            if (preferences.getInt("screen_count", -1) < 0) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("screen_count", 5);
                editor.commit();
            }

            if (preferences.getInt("default_screen", -1) < 0) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("default_screen", 2);
                editor.commit();
            }

            // ThemeManager must be initialised before getCurrentTheme is read. The cast below
            // requires the context to be the LauncherApplication.
            ThemeManager.init(this.context);
            if (ThemeManager.getCurrentTheme() instanceof DefaultTheme

                    && !TextUtils.isEmpty("theme_default")) {
                ThemeSelector.applyTheme((LauncherApplication) this.context, "theme_default");
            }

            oldVersion = 15;
        }

        // Removes desktop shortcuts to the launcher's own boutique entrance activity. The intent
        // is built the same way the loaders store it.
        if (oldVersion < 16) {
            deleteFavoriteByComponent(db, new ComponentName("com.cma.skylauncher.lite", "com.zenlanor.cma.boutique.CenterEntrance"));
            oldVersion = 16;
        }

        if (oldVersion < 17) {
            deleteFavoriteByComponent(db, new ComponentName("com.cma.skylauncher.lite", "com.zenlanor.cma.clauncher.UserFeedBack"));
            oldVersion = 17;
        }

        // Unhides every drawer entry.
        if (oldVersion < 18) {
            db.execSQL("UPDATE all_app SET hide=0;");
            oldVersion = 18;
        }

        // Drops a leftover table, removes one activity shortcut and two widget items by class
        // name, and renames drawer folders to their new titles.
        if (oldVersion < 19) {
            db.execSQL("DROP TABLE IF EXISTS livewallpaper_new ");
            deleteFavoriteByComponent(db, new ComponentName("com.cma.skylauncher.lite", "com.zenlanor.cma.opti.center.OptiCenterActivity"));
            // Only folder rows (item_type 1) in all_app are renamed.
            renameFolders(db);
            // Widget items store their class name as the intent string, so an exact match on that
            // name removes them.
            deleteFavoriteByIntent(db, "com.zenlanor.cma.battery.BatteryWidgetInfo");
            deleteFavoriteByIntent(db, "com.zenlanor.cma.onekeyclean.OneKeyClearWidgetInfo");
            oldVersion = 19;
        }

        if (oldVersion < 20) {
            deleteFavoriteByIntent(db, "com.zenlanor.cma.survey.SurveyInfo");
            oldVersion = 20;
        }

        // The extra_allapp resource is loaded through the same XML loader as the workspaces, with
        // upgradeVersion still at its last value.
        if (oldVersion < 21) {
            this.loadWorkspace(db, R.xml.extra_allapp);
            oldVersion = 21;
        }

        // When the database was at 23, this step is skipped and the next one adds the column.
        if (oldVersion < 22) {
            db.execSQL("ALTER TABLE favorites ADD COLUMN downloadDesc TEXT;");
            oldVersion = 22;
        }

        // Versions 22 and 23 both run this step and then merge upgrade_workspace once more,
        // filtered by the version they came from.
        if (oldVersion < 24) {
            db.execSQL("ALTER TABLE favorites ADD COLUMN folder_type TEXT;");
            db.execSQL("ALTER TABLE all_app ADD COLUMN folder_type TEXT;");
            db.execSQL("ALTER TABLE favorites ADD COLUMN size INTEGER;");
            db.execSQL("ALTER TABLE favorites ADD COLUMN googlePlay TEXT;");
            db.execSQL("ALTER TABLE favorites ADD COLUMN version TEXT;");
            // The column already exists if step 22 ran in this same call, so the duplicate-column
            // error is swallowed.
            try {
                db.execSQL("ALTER TABLE favorites ADD COLUMN downloadDesc TEXT;");
            }
            catch (SQLException e) {
                // downloadDesc already exists from step 22
            }
            // For example, coming from 22, only versioned items above 22 are merged.
            this.upgradeVersion = oldVersion;
            this.loadWorkspace(db, R.xml.upgrade_workspace);
            oldVersion = 24;
        }

        // Adds appId, deletes favorites whose intent contains a fixed host string, creates
        // recommend_app, repoints the camera shortcut if needed, and tags the beautify shortcut
        // with code "beautify".
        if (oldVersion < 25) {
            db.execSQL("ALTER TABLE favorites ADD COLUMN appId TEXT;");
            // This is a substring match inside the stored intent URI.
            db.execSQL("DELETE  FROM favorites where intent like \'%" + "www.sojump.com" + "%\'");
            // recommend_app did not exist before this version.
            RecommendDatabase.createTable(db);
            this.updateCameraShortcut(db);
            ContentValues values = new ContentValues();
            new Intent().setComponent(new ComponentName(ApiUrls.BEAUTIFY_PACKAGE, ApiUrls.BEAUTIFY_CLASS));
            values.put("code", "beautify");
            // Rows are matched by substring on the beautify class name inside the intent URI, and
            // only the code column changes.
            db.update("favorites", values, "intent like \'%" + ApiUrls.BEAUTIFY_CLASS + "%\'", null);
            ConfigStore configStore = ConfigStore.INSTANCE;
            configStore.init(this.context);
            // ConfigStore needs init with the context before saveEntry. The beautify component is
            // recorded under the key "beautify".
            configStore.saveEntry("beautify", ApiUrls.BEAUTIFY_PACKAGE, ApiUrls.BEAUTIFY_CLASS);
            oldVersion = 25;
        }

        // Every normal path ends at 25. Only the "< 11" jump to 26 reaches this rebuild.
        if (oldVersion != 25) {
            Log.w("Launcher.LauncherProvider", "Destroying all old data.");
            this.onCreate(db);
        }

    }

    /**
     * Runs only when the stock camera activity is missing. It finds the image-capture handler and,
     * when its package exposes exactly two main activities, points every favorites row with code
     * "camera" at the one whose name contains "camera", and records that component in ConfigStore.
     */
    private void updateCameraShortcut(SQLiteDatabase db) {
        PackageManager packageManager = this.context.getPackageManager();

        // The lookup is only a presence test. Success means the existing shortcut is left as it
        // is.
        try {
            packageManager.getActivityInfo(new ComponentName("com.android.camera", "com.android.camera.Camera"), 0);
        }
        catch (PackageManager.NameNotFoundException e) {
            Intent captureIntent = new Intent();
            captureIntent.setAction("android.media.action.IMAGE_CAPTURE");
            captureIntent.addCategory("android.intent.category.DEFAULT");
            // The chooser is never accepted as the capture handler. The first matching activity is
            // used instead.
            ResolveInfo resolved = resolveLauncherActivity(packageManager, captureIntent);
            if (resolved != null) {
                Intent mainIntent = new Intent("android.intent.action.MAIN");
                mainIntent.addCategory("android.intent.category.INFO");
                mainIntent.setPackage(resolved.activityInfo.packageName);
                // INFO-category main activities are tried first, then LAUNCHER-category ones, in
                // the same way as findIntentForPackage.
                List<ResolveInfo> activities = packageManager.queryIntentActivities(mainIntent, 0);
                if (activities == null || activities.size() <= 0) {
                    mainIntent.removeCategory("android.intent.category.INFO");
                    mainIntent.addCategory("android.intent.category.LAUNCHER");
                    mainIntent.setPackage(resolved.activityInfo.packageName);
                    activities = packageManager.queryIntentActivities(mainIntent, 0);
                }

                // Exactly two activities are required. Any other count leaves the rows unchanged.
                if (activities != null && activities.size() == 2) {
                    for (ResolveInfo activity : activities) {
                        // If both activity names contain "camera", both updates run and the later
                        // activity is what remains stored.
                        if (activity.activityInfo.name.toLowerCase().contains("camera")) {
                            Intent cameraIntent = new Intent(mainIntent);
                            cameraIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            cameraIntent.setClassName(activity.activityInfo.packageName, activity.activityInfo.name);
                            ContentValues values = new ContentValues();
                            values.put("intent", cameraIntent.toUri(0));
                            // Matching on the code column relies on addFavoriteFromXml having
                            // stored "camera" as the row's code.
                            db.update("favorites", values, "code=?", new String[]{"camera"});
                            ConfigStore configStore = ConfigStore.INSTANCE;
                            configStore.init(this.context);
                            configStore.saveEntry("camera", activity.activityInfo.packageName, activity.activityInfo.name);
                        }
                    }
                }
            }
        }

    }

    /**
     * Each pair is {current title, old title}. Folder rows still titled with the old string get
     * the current one.
     */
    private void renameFolders(SQLiteDatabase db) {
        Resources resources = this.context.getResources();
        String[][] folderNames = new String[][]{
                {resources.getString(R.string.folder_name_game), resources.getString(R.string.old_folder_name_game)},
                {resources.getString(R.string.folder_name_social), resources.getString(R.string.old_folder_name_social)},
                {resources.getString(R.string.folder_name_tools), resources.getString(R.string.old_folder_name_effic)},
                {resources.getString(R.string.folder_name_education), resources.getString(R.string.old_folder_name_education)},
                {resources.getString(R.string.folder_name_personalization), resources.getString(R.string.old_folder_name_beautify)},
                {resources.getString(R.string.folder_name_trip), resources.getString(R.string.old_folder_name_travel)},
                {resources.getString(R.string.folder_name_life), resources.getString(R.string.old_folder_name_life)},
                {resources.getString(R.string.folder_name_business), resources.getString(R.string.old_folder_name_business)},
                {resources.getString(R.string.folder_name_news), resources.getString(R.string.old_folder_name_news)}};
        int length = folderNames.length;

        for (int i = 0; i < length; i++) {
            // Pairs whose titles match ignoring case are skipped, because the update would change
            // nothing.
            if (folderNames[i][0] != null && !folderNames[i][0].equalsIgnoreCase(folderNames[i][1])) {
                // Bound arguments keep titles with quotes from breaking the statement.
                db.execSQL("UPDATE all_app SET title=?  where item_type = 1 AND title=? ;",
                        new Object[]{folderNames[i][0], folderNames[i][1]});
            }
        }

    }

    /**
     * Builds the exact URI string that addFavoriteFromXml and addComponentShortcut store: MAIN
     * action, LAUNCHER category, the component, and the same two flags. Only an exact match on the
     * intent column is deleted.
     */
    private static void deleteFavoriteByComponent(SQLiteDatabase db, ComponentName componentName) {
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setComponent(componentName);
        // These flags must match the loaders' flags, or the URI strings differ and no row matches.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        try {
            // Any error is swallowed, so a missing row or failure never stops the upgrade.
            db.delete("favorites", "intent=?", new String[]{intent.toUri(0)});
        }
        catch (Exception e) {
            // nothing to delete
        }

    }

    /**
     * Deletes favorites whose intent column equals the given string exactly, as stored for widget
     * items.
     */
    private static void deleteFavoriteByIntent(SQLiteDatabase db, String intentUri) {
        try {
            // Errors are ignored, as in deleteFavoriteByComponent.
            db.delete("favorites", "intent=?", new String[]{intentUri});
        }
        catch (Exception e) {
            // nothing to delete
        }
    }

    /**
     * Exposes ThemeSelector.applyTheme to package callers with the same arguments.
     */
    static void applyTheme(LauncherApplication application, String themeId) {
        ThemeSelector.applyTheme(application, themeId);
    }

    /**
     * Rewrites contact VIEW shortcuts (itemType 1) into QUICK_CONTACT intents on the same contact
     * URI. Returns false only when the query or transaction raises SQLException.
     */
    private static boolean upgradeContactsShortcuts(SQLiteDatabase db) {
        // The OR clause selects rows whose itemType is in the given list, which here holds only 1.
        String selection = LauncherProvider.buildOrClause("itemType", new int[]{1});
        db.beginTransaction();
        Cursor cursor = null;

        try {
            cursor = db.query("favorites", new String[]{"_id", "intent"}, selection, null, null, null, null);
            ContentValues values = new ContentValues();
            int idIndex = cursor.getColumnIndex("_id");
            int intentIndex = cursor.getColumnIndex("intent");

            // The ContentValues object is cleared and reused for every row.
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(idIndex);
                String intentUri = cursor.getString(intentIndex);
                if (intentUri != null) {
                    try {
                        Intent intent = Intent.parseUri(intentUri, 0);
                        Log.d("Home", intent.toString());
                        Uri data = intent.getData();
                        // A shortcut intent with no data throws here. The RuntimeException catch
                        // logs it and only that row is skipped.
                        String dataString = data.toString();
                        // Both the legacy people URI and the lookup contacts URI are converted.
                        // Other VIEW shortcuts are left as they are.
                        if ("android.intent.action.VIEW".equals(intent.getAction())
                                && (dataString.startsWith("content://contacts/people/")
                                || dataString.startsWith("content://com.android.contacts/contacts/lookup/"))) {
                            Intent quickContact = new Intent("com.android.contacts.action.QUICK_CONTACT");
                            quickContact.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            quickContact.setData(data);
                            // The intent gets extras "mode" = 3 and a null "exclude_mimes" array.
                            quickContact.putExtra("mode", 3);
                            quickContact.putExtra("exclude_mimes", (String[]) null);
                            values.clear();
                            values.put("intent", quickContact.toUri(0));
                            // The id comes from the cursor's long column, so concatenating it into
                            // the where clause only ever adds digits.
                            db.update("favorites", values, "_id=" + id, null);
                        }
                    }
                    catch (RuntimeException e) {
                        Log.e("Launcher.LauncherProvider", "Problem upgrading shortcut", e);
                    }
                    catch (URISyntaxException e) {
                        Log.e("Launcher.LauncherProvider", "Problem upgrading shortcut", e);
                    }
                }
            }

            db.setTransactionSuccessful();
        }
        catch (SQLException e) {
            // Returning false makes onUpgrade leave oldVersion below 6. The finally block still
            // ends the transaction and closes the cursor.
            Log.w("Launcher.LauncherProvider", "Problem while upgrading contacts", e);
            return false;
        }
        finally {
            db.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }

        return true;
    }

    /**
     * Pre-increments the shared counter. With max 41, it returns 42 and the next call returns 43.
     * An id is used up even if the insert that takes it later fails.
     */
    public final long nextFavoriteId() {
        // The counter is -1 until queryMaxId or onCreate has run.
        if (this.maxFavoritesId < 0L) {
            throw new RuntimeException("Error: max id was not initialized");
        }
        else {
            ++this.maxFavoritesId;
            return this.maxFavoritesId;
        }
    }

    /**
     * Same pre-increment scheme for all_app rows, seeded by initMaxAllAppId.
     */
    public final long nextAllAppId() {
        if (this.maxAllAppId < 0L) {
            throw new RuntimeException("Error: mMaxAllappId id was not initialized");
        }
        else {
            ++this.maxAllAppId;
            return this.maxAllAppId;
        }
    }

    /**
     * The highest favorites _id handed out so far.
     */
    public final long getMaxFavoritesId() {
        return this.maxFavoritesId;
    }

    /**
     * Queries only while the counter is 0 or lower, so a counter that is already positive keeps
     * its in-memory value.
     */
    public final void initMaxAllAppId() {
        if (this.maxAllAppId <= 0L) {
            this.maxAllAppId = queryMaxId(this.getWritableDatabase(), "all_app");
        }

    }

    /**
     * Forces a fresh MAX(_id) read, for example after the drawer table was emptied.
     */
    public final void resetMaxAllAppId() {
        this.maxAllAppId = -1L;
        this.initMaxAllAppId();
    }

    /**
     * Returns the table's current MAX(_id). Throws when no result row could be read, which leaves
     * the -1 sentinel in place.
     */
    private static long queryMaxId(SQLiteDatabase db, String table) {
        long maxId = -1L;
        // The table name is concatenated into the SQL. Callers pass only the fixed names
        // "favorites" and "all_app".
        Cursor cursor = db.rawQuery("SELECT MAX(_id) FROM " + table, null);
        if (cursor != null && cursor.moveToNext()) {
            maxId = cursor.getLong(0);
        }

        if (cursor != null) {
            cursor.close();
        }

        // -1 here means the cursor was null or returned no row. A numeric result, even one read
        // from a NULL maximum, passes.
        if (maxId == -1L) {
            throw new RuntimeException("Error: could not query max id");
        }
        else {
            return maxId;
        }
    }

    /**
     * Converts rows with legacy widget item types into host-managed widgets: a new appWidgetId,
     * itemType 4, a fixed span, and a binding to a fixed provider. One row's failure is logged and
     * the loop continues.
     */
    private void allocateExistingWidgetIds(SQLiteDatabase sqLiteDatabase) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Type 1000 maps to the analog clock provider, 1002 to the photo frame provider, and 1001
        // to the search widget.
        String clause = LauncherProvider.buildOrClause("itemType", new int[]{1000, 1002, 1001});
        sqLiteDatabase.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.query("favorites", new String[]{"_id", "itemType"}, clause,
                    null, null, null, null);
            ContentValues contentValues = new ContentValues();
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                int itemType = cursor.getInt(1);
                try {
                    // Each row gets its own id from this helper's host, so the ids are released by
                    // deleteHost later.
                    int appWidgetId = appWidgetHost.allocateAppWidgetId();
                    contentValues.clear();
                    contentValues.put("itemType", 4);
                    contentValues.put("appWidgetId", appWidgetId);
                    // Type 1001 gets a 4x1 span. The other two types get 2x2.
                    if (itemType == 1001) {
                        contentValues.put("spanX", 4);
                        contentValues.put("spanY", 1);
                    } else {
                        contentValues.put("spanX", 2);
                        contentValues.put("spanY", 2);
                    }
                    sqLiteDatabase.update("favorites", contentValues, "_id=" + id, null);
                    // The binding targets fixed system component names. A failed bind throws
                    // RuntimeException and is caught per row.
                    if (itemType == 1000) {
                        appWidgetManager.bindAppWidgetId(appWidgetId, new ComponentName(
                                "com.android.alarmclock",
                                "com.android.alarmclock.AnalogAppWidgetProvider"));
                    } else if (itemType == 1002) {
                        appWidgetManager.bindAppWidgetId(appWidgetId, new ComponentName(
                                "com.android.camera",
                                "com.android.camera.PhotoAppWidgetProvider"));
                    } else if (itemType == 1001) {
                        appWidgetManager.bindAppWidgetId(appWidgetId, getSearchWidgetComponent());
                    }
                } catch (RuntimeException e) {
                    Log.e("Launcher.LauncherProvider", "Problem allocating appWidgetId", e);
                }
            }
            // Committed after the loop, even if some rows failed to allocate or bind.
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.w("Launcher.LauncherProvider",
                    "Problem while allocating appWidgetIds for existing widgets", e);
        } finally {
            sqLiteDatabase.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Empties the tables after a data reset and loads the default workspace again; the caller
     * adds the social shortcuts, ResetThread resets the drawer id counter. Widget ids held by the
     * host are released as in onCreate.
     */
    final void resetTables(SQLiteDatabase db) {
        // The tables are emptied rather than dropped, so their schema stays as upgraded.
        db.delete("favorites", null, null);
        db.delete("all_app", null, null);
        db.delete("recommend_app", null, null);
        // Matches onCreate, so the first item id after a reset is 2.
        this.maxFavoritesId = 1L;
        DeviceUtils.createAllAppFlag(context);
        if (appWidgetHost != null) {
            appWidgetHost.deleteHost();
            context.getContentResolver().notifyChange(LauncherProvider.APP_WIDGET_RESET_URI, null);
        }
        loadWorkspace(db, R.xml.default_workspace);
    }

    /**
     * Parses a workspace XML resource whose root tag is "favorites" and inserts one row per child
     * tag into favorites, all in one transaction. Returns how many top-level items were added.
     * Folder children are not counted separately.
     */
    private int loadWorkspace(SQLiteDatabase db, int workspaceResId) {
        // The five-row layout shifts rows down, and versioned items are placed within 5 rows
        // instead of 4.
        boolean fiveRows = ScreenConfig.isFiveRowLayout(this.context);
        Intent launcherIntent = new Intent("android.intent.action.MAIN", null);
        launcherIntent.addCategory("android.intent.category.LAUNCHER");
        ContentValues values = new ContentValues();
        db.beginTransaction();
        boolean searchWidgetAvailable = GoogleSearchWidget.isGlobalSearchAvailable(this.context);
        PackageManager packageManager = this.context.getPackageManager();
        int count = 0;

        try {
            XmlResourceParser parser = this.context.getResources().getXml(workspaceResId);
            AttributeSet attrs = Xml.asAttributeSet(parser);
            XmlUtils.beginDocument(parser, "favorites");
            // The loop stops at the end tag that closes the root, so only direct children of
            // <favorites> are read here.
            int depth = parser.getDepth();

            while (true) {
                int type = parser.next();
                // XmlPullParser uses 3 for END_TAG, 1 for END_DOCUMENT and 2 for START_TAG.
                if (type == 3 && parser.getDepth() <= depth) {
                    break;
                }

                if (type == 1) {
                    break;
                }

                // Each start tag gets a fresh styled attribute array, which must be recycled on
                // every path. The continue branches recycle it themselves.
                if (type == 2) {
                    String tagName = parser.getName();
                    TypedArray attributes = this.context.obtainStyledAttributes(attrs, R.styleable.Favorite);
                    // A missing container attribute means -100, the container value that
                    // addDefaultSocialShortcuts also uses for its desktop items.
                    long container = attributes.hasValue(2) ? Long.valueOf(attributes.getString(2)).longValue() : -100L;
                    String screen = attributes.getString(3);
                    String cellX = attributes.getString(4);
                    String cellY = attributes.getString(5);
                    // In five-row mode, rows 2 and below move down by one. For example, cellY "2"
                    // becomes "3" and "4" becomes "5", while "1" stays. Runs before the vacancy
                    // check below.
                    if (cellY != null && fiveRows) {
                        int row = Integer.parseInt(cellY);
                        if (row >= 2) {
                            cellY = Integer.toString(row + 1);
                        }
                    }

                    String nativeTitle = attributes.getString(13);
                    String goal = attributes.getString(14);
                    // Items with a version attribute are only added when upgrading from an older version.
                    if (attributes.hasValue(15)) {
                        // An item is added only when its version is above upgradeVersion. During
                        // onCreate, upgradeVersion is 0, so every versioned item qualifies.
                        int minVersion = Integer.parseInt(attributes.getString(15));
                        if (upgradeVersion >= minVersion) {
                            attributes.recycle();
                            continue;
                        }

                        int screenIndex = Integer.parseInt(screen);
                        int x = Integer.parseInt(cellX);
                        int y = Integer.parseInt(cellY);
                        int rows = fiveRows ? 5 : 4;
                        int[] vacantCell = new int[]{-1, -1};
                        // When the wanted cell is taken, CellFinder writes a free cell into
                        // vacantCell, or leaves -1 if it found none, in which case the item is
                        // dropped.
                        if (!CellFinder.isCellVacant(this.context, db, screenIndex, x, y, rows, vacantCell)) {
                            // Versioned items need numeric screen, cellX and cellY attributes, or
                            // the parse throws and ends the whole load.
                            if (vacantCell[0] < 0 || vacantCell[1] < 0) {
                                attributes.recycle();
                                continue;
                            }

                            cellX = Integer.toString(vacantCell[0]);
                            cellY = Integer.toString(vacantCell[1]);
                        }
                    }

                    values.clear();
                    values.put("container", Long.valueOf(container));
                    values.put("screen", screen);
                    values.put("cellX", cellX);
                    values.put("cellY", cellY);
                    if (!TextUtils.isEmpty(nativeTitle)) {
                        values.put("nativeTitle", nativeTitle);
                    }

                    if (!TextUtils.isEmpty(goal)) {
                        values.put("goal", goal);
                    }

                    boolean added;
                    // Each branch fills in item type, spans, _id and intent on top of the shared
                    // position values, then inserts the row.
                    if ("favorite".equals(tagName)) {
                        // Id-returning helpers signal failure with -1, so any result of 0 or more
                        // counts as added.
                        added = this.addFavoriteFromXml(db, values, attributes, packageManager, launcherIntent) >= 0L;
                    }
                    else if ("search".equals(tagName)) {
                        added = this.addAppWidget(db, values, this.getSearchWidgetComponent(), 4, 1);
                    }
                    else if ("clock".equals(tagName)) {
                        added = this.addAppWidget(db, values, new ComponentName("com.android.alarmclock", "com.android.alarmclock.AnalogAppWidgetProvider"), 2, 2);
                    }
                    else if ("appwidget".equals(tagName)) {
                        added = this.addAppWidgetFromXml(db, values, attributes, packageManager);
                    }
                    else if ("shortcut".equals(tagName)) {
                        added = this.addShortcutFromXml(db, values, attributes) >= 0L;
                    }
                    else if ("folder".equals(tagName)) {
                        // Without a title resource, the generic folder name string is used.
                        int titleResId = attributes.getResourceId(9, -1);
                        String title;
                        if (titleResId != -1) {
                            title = this.context.getResources().getString(titleResId);
                        }
                        else {
                            title = this.context.getResources().getString(R.string.folder_name);
                        }

                        values.put("title", title);
                        values.put("folder_type", attributes.getString(16));
                        values.put("itemType", Integer.valueOf(2));
                        values.put("spanX", Integer.valueOf(1));
                        values.put("spanY", Integer.valueOf(1));
                        // The folder row is inserted before its children so that they can use its
                        // _id as their container.
                        long folderId = this.nextFavoriteId();
                        values.put("_id", Long.valueOf(folderId));
                        // A failed insert sets folderId to -1. Every child then reaches the throw
                        // below, which aborts the rest of the file.
                        if (LauncherProvider.insertRow(db, "favorites", values) <= 0L) {
                            folderId = -1L;
                        }

                        added = folderId >= 0L;

                        // Collects the ids of children that were actually inserted, used for the
                        // size check after the folder's end tag.
                        ArrayList<Long> children = new ArrayList<>();
                        int folderDepth = parser.getDepth();
                        int appIndex = 1;

                        while (true) {
                            int childType = parser.next();
                            if (childType == 3 && parser.getDepth() <= folderDepth) {
                                break;
                            }

                            if (childType == 2) {
                                String childTagName = parser.getName();
                                TypedArray childAttributes = this.context.obtainStyledAttributes(attrs, R.styleable.Favorite);
                                values.clear();
                                values.put("container", Long.valueOf(folderId));
                                // Children are numbered in file order starting at 1, and this
                                // numbering also counts children that fail to insert.
                                values.put("app_index", Integer.valueOf(appIndex++));
                                String childNativeTitle = childAttributes.getString(13);
                                String childGoal = childAttributes.getString(14);
                                if (!TextUtils.isEmpty(childNativeTitle)) {
                                    values.put("nativeTitle", childNativeTitle);
                                }

                                if (!TextUtils.isEmpty(childGoal)) {
                                    values.put("goal", childGoal);
                                }

                                // Only favorite and shortcut tags are allowed inside a folder.
                                // Anything else throws, and the outer catch ends parsing while
                                // keeping the rows inserted so far.
                                if ("favorite".equals(childTagName) && folderId >= 0L) {
                                    long childId = this.addFavoriteFromXml(db, values, childAttributes, packageManager, launcherIntent);
                                    if (childId >= 0L) {
                                        children.add(Long.valueOf(childId));
                                    }
                                }
                                else {
                                    // Also reached for a favorite child of a folder whose insert
                                    // failed, so that case throws too.
                                    if (!"shortcut".equals(childTagName) || folderId < 0L) {
                                        throw new RuntimeException("Folders can contain only shortcuts");
                                    }

                                    long childId = this.addShortcutFromXml(db, values, childAttributes);
                                    if (childId >= 0L) {
                                        children.add(Long.valueOf(childId));
                                    }
                                }

                                childAttributes.recycle();
                            }
                        }

                        // A folder needs at least two items; otherwise it and its only child are removed.
                        if (children.size() < 2 && folderId >= 0L) {
                            // Example: a folder whose children resolved to one installed app
                            // deletes both the folder row and that child. With zero children, only
                            // the folder row is deleted.
                            LauncherProvider.deleteItem(db, folderId);
                            if (children.size() > 0) {
                                LauncherProvider.deleteItem(db, children.get(0));
                            }
                            added = false;
                        }
                    }
                    else {
                        // Any unknown tag counts as not added and is otherwise ignored.
                        added = "cmawidget".equals(tagName) ? this.addWidgetItem(db, values, attributes, searchWidgetAvailable) >= 0L : false;
                    }

                    if (added) {
                        count++;
                    }

                    attributes.recycle();
                }
            }
        }
        catch (XmlPullParserException e) {
            Log.w("Launcher.LauncherProvider", "Got exception parsing favorites.", e);
        }
        catch (IOException e) {
            Log.w("Launcher.LauncherProvider", "Got exception parsing favorites.", e);
        }
        catch (RuntimeException e) {
            Log.w("Launcher.LauncherProvider", "Got exception parsing favorites.", e);
        }

        // Committed even after a parse exception, so items inserted before the failure stay in the
        // database.
        db.setTransactionSuccessful();
        db.endTransaction();
        return count;
    }

    /**
     * Places shortcuts for up to four installed social apps from a fixed package list on screen 1
     * of the desktop. Adds nothing when fewer than two are installed.
     */
    final void addDefaultSocialShortcuts(SQLiteDatabase db) {
        boolean fiveRows = ScreenConfig.isFiveRowLayout(this.context);
        PackageManager packageManager = this.context.getPackageManager();
        // Order matters: the first installed packages in this list win the four slots.
        String[] socialPackages = new String[]{
                "com.facebook.katana",
                "com.whatsapp",
                "com.facebook.orca",
                "com.twitter.android",
                "com.viber.voip",
                "com.tencent.mm",
                "com.bsb.hike", "jp.naver.line.android",
                "com.instagram.android", "com.skype.raider",
                "com.google.android.apps.plus"};
        ArrayList<ComponentName> components = new ArrayList<>(4);
        int length = socialPackages.length;

        // Stops at four components. Packages without a launch activity are skipped.
        for (int i = 0; i < length && components.size() < 4; i++) {
            try {
                Intent launchIntent = packageManager.getLaunchIntentForPackage(socialPackages[i]);
                if (launchIntent != null && launchIntent.getComponent() != null) {
                    components.add(launchIntent.getComponent());
                }
            }
            catch (Exception e) {
                // skip packages that cannot be resolved
            }
        }

        // Placement expects 2 or 4 items. With 3, the last one found is dropped, for example A, B,
        // C becomes A, B.
        if (components.size() > 1) {
            if (components.size() == 3) {
                components.remove(components.size() - 1);
            }

            Intent launcherIntent = new Intent("android.intent.action.MAIN", null);
            launcherIntent.addCategory("android.intent.category.LAUNCHER");
            db.beginTransaction();
            // With two apps, the second goes to cellX 3 and the first to cellX 0, leaving the
            // middle cells free.
            if (components.size() == 2) {
                int cellX = 3;
                // cellY is row 3 in five-row mode and row 2 otherwise, matching the shift
                // loadWorkspace applies.
                for (int i = 1; i >= 0; i--) {
                    ContentValues values = new ContentValues();
                    values.put("container", Integer.valueOf(-100));
                    values.put("screen", Integer.valueOf(1));
                    values.put("cellY", Integer.valueOf(fiveRows ? 3 : 2));
                    values.put("cellX", Integer.valueOf(cellX));
                    this.addComponentShortcut(db, values, components.get(i), packageManager, launcherIntent);
                    cellX = 0;
                }
            }
            else if (components.size() == 4) {
                // With four apps, the loop walks backward, so the first found app lands at cellX 0
                // and the last at cellX 3.
                int cellX = 3;
                for (int i = components.size() - 1; i >= 0; i--) {
                    ContentValues values = new ContentValues();
                    values.put("container", Integer.valueOf(-100));
                    values.put("screen", Integer.valueOf(1));
                    values.put("cellY", Integer.valueOf(fiveRows ? 3 : 2));
                    values.put("cellX", Integer.valueOf(cellX));
                    this.addComponentShortcut(db, values, components.get(i), packageManager, launcherIntent);
                    cellX--;
                }
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        }

        AnimationSupport.isHoneycombOrLater();
    }

    /**
     * Inserts a one-cell launcher shortcut for the component, titled with the activity label.
     * Returns 0 after an insert that reported success, and -1 otherwise.
     */
    private long addComponentShortcut(SQLiteDatabase db, ContentValues values, ComponentName componentName, PackageManager packageManager, Intent launcherIntent) {
        long id = -1L;
        try {
            ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, 0);
            if (activityInfo != null) {
                values.put("title", activityInfo.loadLabel(packageManager).toString());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A component that is no longer installed adds nothing.
            return id;
        }

        // The caller's intent object is changed in place. Each call sets a new component before it
        // is serialized.
        launcherIntent.setComponent(componentName);
        launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        values.put("intent", launcherIntent.toUri(0));
        values.put("itemType", Integer.valueOf(0));
        values.put("spanX", Integer.valueOf(1));
        values.put("spanY", Integer.valueOf(1));
        values.put("_id", Long.valueOf(this.nextFavoriteId()));
        // The row's _id is not returned. Callers ignore the result.
        if (LauncherProvider.insertRow(db, "favorites", values) >= 0L) {
            id = 0L;
        }

        return id;
    }

    /**
     * Adds a launcher widget item (itemType 5) whose intent column holds its Java class name.
     * Returns the row id, or -1 when the item is skipped, cannot be created or fails to insert.
     */
    private long addWidgetItem(SQLiteDatabase db, ContentValues values, TypedArray attributes, boolean searchWidgetAvailable) {
        String className = attributes.getString(0);
        long id;
        // The search widget is skipped when unavailable, and the DIY theme item is skipped
        // on Honeycomb and later.
        if (!searchWidgetAvailable && GoogleSearchWidgetInfo.class.getName().equals(className)) {
            id = -1L;
        } else if (DiyThemeInfo.class.getName().equals(className) && AnimationSupport.isHoneycombOrLater()) {
            id = -1L;
        } else {
            // Spans from the XML win when positive. Otherwise the item's own getCellX and getCellY
            // supply them.
            int spanX = attributes.getInt(6, 0);
            int spanY = attributes.getInt(7, 0);
            id = -1L;
            try {
                // The named class must have a no-argument constructor and extend LauncherItemBase.
                // Otherwise the exception is logged and -1 is returned.
                LauncherItemBase item = (LauncherItemBase) Class.forName(className).getDeclaredConstructor().newInstance();
                id = this.nextFavoriteId();
                values.put("itemType", Integer.valueOf(5));
                // Example: a span attribute of 0 with getCellX returning 4 stores spanX 4.
                values.put("spanX", Integer.valueOf(spanX <= 0 ? item.getCellX() : spanX));
                values.put("spanY", Integer.valueOf(spanY > 0 ? spanY : item.getCellY()));
                values.put("_id", Long.valueOf(id));
                // deleteFavoriteByIntent relies on this: widget items are found by their class
                // name string.
                values.put("intent", className);
                id = LauncherProvider.insertRow(db, "favorites", values);
                if (id < 0L) {
                    id = -1L;
                }
            }
            catch (Exception e) {
                Log.w("Launcher.LauncherProvider", "Unable to add com.zenlanor.cma.clauncher: " + className, e);
            }
        }

        return id;
    }

    /**
     * Picks the activity for an XML favorite by trying several sources in order: model overrides,
     * saved adapt config, intent URI, package and class attributes, launch intents, then fixed
     * fallbacks. Inserts a one-cell shortcut tagged with the item's code and returns its id, or -1
     * if nothing was found or the insert failed.
     */
    private long addFavoriteFromXml(SQLiteDatabase db, ContentValues values, TypedArray attributes, PackageManager packageManager, Intent launcherIntent) {
        ComponentName componentName = null;
        // "n/a" stands for an item without a code. Such items are never saved to the adapt config.
        String code = attributes.getString(11);
        if (code == null) {
            code = "n/a";
        }

        ActivityInfo activityInfo;
        try {
            // Gallery and setting may have a component override keyed by device model plus code.
            if ("gallery".equalsIgnoreCase(code)) {
                componentName = LauncherProvider.componentOverrides.get(Build.MODEL + "gallery");
            }
            else if ("setting".equalsIgnoreCase(code)) {
                componentName = LauncherProvider.componentOverrides.get(Build.MODEL + "setting");
            }

            if (componentName != null) {
                activityInfo = packageManager.getActivityInfo(componentName, 0);
            }
            else {
                activityInfo = null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            activityInfo = null;
        }

        boolean saveToConfig;
        boolean found;
        // An override counts as found even when its activity lookup failed. In that case the row
        // gets no title.
        if (componentName != null) {
            found = true;
            saveToConfig = false;
        }
        else {
            saveToConfig = true;
            found = false;
        }

        // A component saved earlier for this code is used if its activity still exists, and then
        // it is not saved again.
        AppInfo adaptedApp = ConfigStore.INSTANCE.loadEntry(code);
        if (adaptedApp != null && !found) {
            try {
                componentName = new ComponentName(adaptedApp.packageName, adaptedApp.className);
                activityInfo = packageManager.getActivityInfo(componentName, 0);
                saveToConfig = false;
                Log.i("Launcher.LauncherProvider", "Found " + code + " in Adapt configs");
                found = true;
            }
            catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                componentName = null;
                found = false;
            }
        }

        // The intent attribute is resolved to one activity, never the chooser. When the boolean
        // attribute is true, the package's INFO or LAUNCHER main activity is preferred.
        if (!found) {
            String intentUri = attributes.getString(10);
            if (!TextUtils.isEmpty(intentUri)) {
                try {
                    ResolveInfo resolved = resolveLauncherActivity(packageManager, Intent.parseUri(intentUri, 0));
                    if (resolved != null) {
                        // For code "camera", findIntentForPackage picks an activity whose name
                        // contains "camera".
                        if (attributes.getBoolean(12, false)) {
                            Intent packageIntent = findIntentForPackage(packageManager, resolved.activityInfo.packageName, code);
                            if (packageIntent != null) {
                                componentName = packageIntent.getComponent();
                            }
                        }

                        if (componentName == null) {
                            componentName = new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
                        }

                        activityInfo = code.equals("") ? packageManager.getActivityInfo(componentName, 0) : activityInfo;
                        found = true;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    found = false;
                }
            }
        }

        // Explicit package and class attributes are tried only after the intent URI fails.
        String packageName = attributes.getString(1);
        String className = attributes.getString(0);
        // A name lookup failure leaves found false, so the launch-intent fallback runs next.
        if (!found && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
            try {
                componentName = new ComponentName(packageName, className);
                activityInfo = packageManager.getActivityInfo(componentName, 0);
                found = true;
                Log.i("Launcher.LauncherProvider", "Found " + code + " by package name and class name.");
            }
            catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                found = false;
            }
        }

        // Tries the saved package's launch activity first, then the XML package's.
        if (!found) {
            Intent launchIntent = null;
            if (adaptedApp != null) {
                launchIntent = packageManager.getLaunchIntentForPackage(adaptedApp.packageName);
            }

            if (launchIntent == null && packageName != null) {
                launchIntent = packageManager.getLaunchIntentForPackage(packageName);
            }

            if (launchIntent != null) {
                try {
                    componentName = launchIntent.getComponent();
                    activityInfo = packageManager.getActivityInfo(componentName, 0);
                    found = true;
                }
                catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    found = false;
                }
            }
        }

        // Components found by the intent, attribute or launch-intent routes are remembered per
        // code with the manufacturer. The two fallbacks below run afterwards and are not saved.
        if (saveToConfig && componentName != null && !code.equalsIgnoreCase("n/a")) {
            ConfigStore.INSTANCE.saveEntryWithManufacturer(code, componentName.getPackageName(), componentName.getClassName());
            Log.i("Launcher.LauncherProvider", "Found " + code + " and update to Adapt configs");
        }

        // On API 19 and later, a missing mms app falls back to a fixed messaging activity if it is
        // installed.
        if (!found && Build.VERSION.SDK_INT >= 19 && "mms".equalsIgnoreCase(code)) {
            try {
                componentName = new ComponentName("com.google.android.talk", "com.google.android.talk.SigningInActivity");
                activityInfo = packageManager.getActivityInfo(componentName, 0);
                found = true;
            }
            catch (Exception e) {
                e.printStackTrace();
                found = false;
                componentName = null;
            }
        }

        ComponentName target;
        // On API 21 and later, gallery uses a fixed photos activity whenever it exists, even over
        // an earlier match. If it is missing, the earlier component is kept.
        if (Build.VERSION.SDK_INT >= 21 && "gallery".equalsIgnoreCase(code)) {
            try {
                target = new ComponentName("com.google.android.apps.photos", "com.google.android.apps.photos.home.HomeActivity");
                activityInfo = packageManager.getActivityInfo(target, 0);
                found = true;
            }
            catch (Exception e) {
                e.printStackTrace();
                target = componentName;
            }
        }
        else {
            target = componentName;
        }

        long id;
        // The stored intent uses the same action, category and flags that
        // deleteFavoriteByComponent rebuilds for matching.
        if (found) {
            id = this.nextFavoriteId();
            launcherIntent.setComponent(target);
            launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            values.put("intent", launcherIntent.toUri(0));
            if (activityInfo != null) {
                values.put("title", activityInfo.loadLabel(packageManager).toString());
            }

            values.put("itemType", Integer.valueOf(0));
            values.put("spanX", Integer.valueOf(1));
            values.put("spanY", Integer.valueOf(1));
            values.put("_id", Long.valueOf(id));
            // The code is stored so that later passes, such as the camera update, can find this
            // row by code.
            values.put("code", code);
            if (LauncherProvider.insertRow(db, "favorites", values) < 0L) {
                id = -1L;
            }
        }
        else {
            id = -1L;
        }

        return id;
    }

    /**
     * Resolves an intent to a single activity. When the system chooser would be returned, the
     * first activity from queryIntentActivities is used instead, or null if there is none.
     */
    private static ResolveInfo resolveLauncherActivity(PackageManager packageManager, Intent intent) {
        ResolveInfo resolved = packageManager.resolveActivity(intent, 64);
        if (resolved != null && (resolved.activityInfo.packageName.equalsIgnoreCase("android")
                || resolved.activityInfo.name.equalsIgnoreCase(ResolverActivity.class.getName()))) {
            // The chooser was returned; fall back to the first matching activity.
            resolved = null;
            // When there are no matches, null is returned.
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
            if (activities.size() > 0) {
                resolved = activities.get(0);
            }
        }

        return resolved;
    }

    /**
     * Finds a main activity in the package, preferring INFO-category entries over LAUNCHER ones.
     * Returns an explicit intent with FLAG_ACTIVITY_NEW_TASK, or null when the package has none.
     */
    private static Intent findIntentForPackage(PackageManager packageManager, String packageName, String code) {
        Intent mainIntent = new Intent("android.intent.action.MAIN");
        mainIntent.addCategory("android.intent.category.INFO");
        mainIntent.setPackage(packageName);
        // setPackage limits matches to the given package.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(mainIntent, 0);
        if (activities == null || activities.size() <= 0) {
            mainIntent.removeCategory("android.intent.category.INFO");
            mainIntent.addCategory("android.intent.category.LAUNCHER");
            mainIntent.setPackage(packageName);
            activities = packageManager.queryIntentActivities(mainIntent, 0);
        }

        Intent result;
        if (activities != null && activities.size() > 0) {
            ResolveInfo match = null;
            // Only the camera code applies the name test. Other codes take the first result.
            if (code.equals("camera")) {
                for (ResolveInfo candidate : activities) {
                    if (candidate.activityInfo.name.toLowerCase().contains("camera")) {
                        match = candidate;
                        break;
                    }
                }
            }

            if (match == null) {
                match = activities.get(0);
            }

            result = new Intent(mainIntent);
            result.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            result.setClassName(match.activityInfo.packageName, match.activityInfo.name);
        }
        else {
            result = null;
        }

        return result;
    }

    /**
     * Returns the first installed widget provider from the package of the global search activity,
     * or null when no search activity or matching provider exists.
     */
    @SuppressLint({"NewApi"})
    private ComponentName getSearchWidgetComponent() {
        SearchManager searchManager = (SearchManager) this.context.getSystemService(Context.SEARCH_SERVICE);
        String searchPackage;
        // Above API 15 the public getGlobalSearchActivity is used. Older releases go through the
        // IconUtils helper.
        if (Build.VERSION.SDK_INT > 15) {
            ComponentName globalSearchActivity = searchManager.getGlobalSearchActivity();
            if (globalSearchActivity != null) {
                searchPackage = globalSearchActivity.getPackageName();
            }
            else {
                searchPackage = null;
            }
        }
        else {
            ComponentName globalSearchActivity = IconUtils.getGlobalSearchActivity(searchManager, SearchManager.class);
            if (globalSearchActivity != null) {
                searchPackage = globalSearchActivity.getPackageName();
            }
            else {
                searchPackage = null;
            }
        }

        // Without a search package, the search tag gets a null component.
        if (searchPackage == null) {
            return null;
        }

        // Providers are scanned in list order, so the first one from that package is chosen.
        List<AppWidgetProviderInfo> providers = AppWidgetManager.getInstance(this.context).getInstalledProviders();
        if (providers != null) {
            int size = providers.size();
            for (int i = 0; i < size; i++) {
                ComponentName provider = providers.get(i).provider;
                if (provider != null && provider.getPackageName().equals(searchPackage)) {
                    return provider;
                }
            }
        }

        return null;
    }

    /**
     * Adds an AppWidget from package and class attributes after checking that its receiver exists.
     * If it does not, the package name is mapped to its canonical name and checked again. Returns
     * false when both names are missing or neither lookup succeeds.
     */
    private boolean addAppWidgetFromXml(SQLiteDatabase db, ContentValues values, TypedArray attributes, PackageManager packageManager) {
        boolean receiverFound = true;
        boolean added = false;
        String packageName = attributes.getString(1);
        String className = attributes.getString(0);
        if (packageName != null && className != null) {
            ComponentName componentName = new ComponentName(packageName, className);

            try {
                // The lookup only tests presence. Its result is not used.
                packageManager.getReceiverInfo(componentName, 0);
            }
            catch (Exception e) {
                // currentToCanonicalPackageNames maps a renamed package back to the name the XML
                // may hold.
                String[] canonicalNames = packageManager.currentToCanonicalPackageNames(new String[]{packageName});
                componentName = new ComponentName(canonicalNames[0], className);

                try {
                    packageManager.getReceiverInfo(componentName, 0);
                }
                catch (Exception e1) {
                    receiverFound = false;
                }
            }

            if (receiverFound) {
                // Spans come from the same attribute indexes that addWidgetItem reads, with 0 when
                // missing.
                added = this.addAppWidget(db, values, componentName, attributes.getInt(6, 0), attributes.getInt(7, 0));
            }
        }

        return added;
    }

    /**
     * Allocates a host widget id, inserts a favorites row with itemType 4 and the given span, then
     * binds the id to the provider. Returns false only when a RuntimeException is thrown.
     */
    private boolean addAppWidget(SQLiteDatabase db, ContentValues values, ComponentName componentName, int spanX, int spanY) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.context);
        boolean added = false;

        try {
            // Allocation comes first, so its id can be stored in the row before binding.
            int appWidgetId = this.appWidgetHost.allocateAppWidgetId();
            values.put("itemType", Integer.valueOf(4));
            values.put("spanX", Integer.valueOf(spanX));
            values.put("spanY", Integer.valueOf(spanY));
            values.put("appWidgetId", Integer.valueOf(appWidgetId));
            values.put("_id", Long.valueOf(this.nextFavoriteId()));
            // The insert result is not checked. added becomes true once the call returns.
            LauncherProvider.insertRow(db, "favorites", values);
            added = true;
            appWidgetManager.bindAppWidgetId(appWidgetId, componentName);
        }
        catch (RuntimeException e) {
            Log.e("Launcher.LauncherProvider", "Problem allocating appWidgetId", e);
        }

        return added;
    }

    /**
     * Adds an intent shortcut (itemType 1) from XML. The intent URI, icon resource and title
     * resource are all required. Returns the new _id, or -1 when the URI is malformed, a resource
     * is missing or the insert fails.
     */
    private long addShortcutFromXml(SQLiteDatabase db, ContentValues values, TypedArray attributes) {
        long id = -1L;
        Resources resources = this.context.getResources();
        int iconResId = attributes.getResourceId(8, 0);
        int titleResId = attributes.getResourceId(9, 0);
        String intentUri = null;
        Intent intent;

        try {
            intentUri = attributes.getString(10);
            intent = Intent.parseUri(intentUri, 0);
        }
        catch (URISyntaxException e) {
            Log.w("Launcher.LauncherProvider", "Shortcut has malformed uri: " + intentUri);
            return id;
        }

        // Both resource ids default to 0 when absent, so either missing one logs a warning and
        // adds nothing.
        if (iconResId != 0 && titleResId != 0) {
            long newId = this.nextFavoriteId();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            values.put("intent", intent.toUri(0));
            values.put("title", resources.getString(titleResId));
            values.put("itemType", Integer.valueOf(1));
            values.put("spanX", Integer.valueOf(1));
            values.put("spanY", Integer.valueOf(1));
            values.put("iconType", Integer.valueOf(0));
            // The icon is stored as this package plus a resource name instead of bitmap bytes,
            // with iconType 0.
            values.put("iconPackage", this.context.getPackageName());
            // getResourceName gives the full package:type/name string, so the icon can be found
            // again by name and does not depend on a numeric id.
            values.put("iconResource", resources.getResourceName(iconResId));
            values.put("_id", Long.valueOf(newId));
            if (LauncherProvider.insertRow(db, "favorites", values) >= 0L) {
                id = newId;
            }
        } else {
            Log.w("Launcher.LauncherProvider", "Shortcut is missing title or icon resource ID");
        }

        return id;
    }

}
