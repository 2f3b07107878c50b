/*
 * Backs the launcher's stored data as a content provider over one SQLite database owned by
 * LauncherDatabaseHelper. On creation it loads device adapt configs when ConfigStore asks for an
 * upgrade, then sets up preferences and the database helper and applies a default theme. It also
 * adjusts the enabled state of some of its own components, handles a pending reset and may start
 * the keyguard. Every insert, query, update and delete turns its URI and selection into table,
 * where and args with QueryParams, then notifies observers unless the URI carries notify set to
 * something other than true. Rows in all_app get app_index values placed after the current
 * maximum, and applyBatch runs a whole batch in one transaction.
 */
package com.zenlanor.cma.clauncher;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.dbconfig.AppInfoSource;
import com.zenlanor.cma.dbconfig.ConfigStore;
import com.zenlanor.cma.dbconfig.SqliteAppInfoSource;
import com.zenlanor.cma.dbconfig.database.AdaptDatabaseHelper;
import com.zenlanor.cma.keyguard.KeyguardLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LauncherProvider extends ContentProvider {
    /**
     * Per-device component replacements, keyed by model name plus item name.
     */
    public static Map<String, ComponentName> componentOverrides = new HashMap<String, ComponentName>();
    static {
        // Keys are the model string followed by a lowercase item name, such as "MB526gallery"; at
        // most one entry is added, and only for a matching device.
        if ("HTC Wildfire S A510e".equals(Build.MODEL)) {
            componentOverrides.put(Build.MODEL + "setting", new ComponentName("com.android.settings",
                            "com.android.settings.framework.activity.HtcSettings"));
        } else if ("MB526".equals(Build.MODEL)) {
            componentOverrides.put(Build.MODEL + "gallery", new ComponentName("com.motorola.gallery",
                    "com.motorola.gallery.TopScreen"));
        }
    }

    /**
     * whether restore flag
     */
    static boolean resetPending;

    static final Uri APP_WIDGET_RESET_URI = Uri
            .parse("content://com.cma.skylauncher.lite.settings/appWidgetReset");

    /**
     * Created in onCreate; every CRUD and id method uses it, so none of them can work before
     * onCreate has run.
     */
    private LauncherDatabaseHelper dbHelper;

    @Override
    public boolean onCreate() {

        // ConfigStore must be initialised before needsUpgrade is asked. If openDatabase returns
        // null, the app infos are not loaded and nothing is logged.
        ConfigStore.INSTANCE.init(getContext());
        if (ConfigStore.INSTANCE.needsUpgrade()) {
            AdaptDatabaseHelper adaptHelper = new AdaptDatabaseHelper(getContext());
            SQLiteDatabase readableDatabase = adaptHelper.openDatabase();
            if (readableDatabase != null) {
                AppInfoSource appInfoSource = new SqliteAppInfoSource(readableDatabase);
                ConfigStore.INSTANCE.saveAppInfos(appInfoSource.loadAppInfos());
                appInfoSource.close();
                Log.i("Launcher.LauncherProvider",
                        "Load adapt configs data for device successfully");
            }
        } else {
            Log.i("Launcher.LauncherProvider", "Adapt configs data existed");
        }
        // Cleared on every provider creation; isResetPending reads it.
        resetPending = false;

        AppPreferences.init(getContext());

        // attachProvider hands this provider to the application; the cast assumes the context is a
        // LauncherApplication.
        this.dbHelper = new LauncherDatabaseHelper(getContext());
        ((LauncherApplication) getContext()).attachProvider(this);

        // MODE_MULTI_PROCESS lets this read see values written by another process into the same
        // file.
        SharedPreferences prf = getContext().getSharedPreferences("spf_theme",
                Context.MODE_PRIVATE
                        | Context.MODE_MULTI_PROCESS);
        String resType = prf.getString("theme_resource_type_name", null);
        String resName = prf.getString("theme_name", null);
        // The default theme is applied only when both the type and the name are empty and
        // is_external_file is not "true"; a missing key falls back to "false".
        if (TextUtils.isEmpty(resType) && TextUtils.isEmpty(resName)) {
            // no theme chosen yet: apply the default one unless an external theme file is in use
            if (!Boolean.parseBoolean(getContext().getSharedPreferences("spf_theme",
                    Context.MODE_PRIVATE
                            | Context.MODE_MULTI_PROCESS)
                    .getString("is_external_file", String.valueOf(false)))) {
                LauncherDatabaseHelper.applyTheme((LauncherApplication) getContext(), "theme_default");
            }
        }

        // Disable DeskPreReceiver once; when not the default launcher, briefly enable
        // WelcomeActivity while resolving the home intent
        Context context = getContext();
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentDeskName = new ComponentName(context.getPackageName(),
                DeskPreReceiver.class.getName());
        boolean flag = packageManager.getComponentEnabledSetting(componentDeskName) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        if (flag) {
            if (!DeviceUtils.isDefaultLauncher(context)) {
                ComponentName componentName = new ComponentName(
                        context.getPackageName(), WelcomeActivity.class.getName());
                // WelcomeActivity is enabled only while the home intent is resolved and is
                // disabled again right after, so it ends up off.
                packageManager.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                intent.addCategory("android.intent.category.DEFAULT");
                packageManager.resolveActivity(intent, 0);
                packageManager.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
            }
            packageManager.setComponentEnabledSetting(componentDeskName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
        // The presence of the flag_reset file triggers a reset: tables are reset and default
        // social shortcuts are added on this thread before ResetThread is started with this
        // provider and the file.
        File dir = getContext().getFileStreamPath("flag_reset");
        if (dir.exists()) {
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            this.dbHelper.resetTables(writableDatabase);
            this.dbHelper.addDefaultSocialShortcuts(writableDatabase);
            new ResetThread(this, dir).start();
        }
        // The null check keeps getLockerSwitch from being called before AppPreferences has an
        // instance.
        if (!LauncherHelper.isLockerDisabled() && AppPreferences.getInstance() != null
                && AppPreferences.getInstance().getLockerSwitch()) {
            KeyguardLauncher.launch(getContext());
        }
        return true;
    }

    public static boolean isResetPending() {
        return resetPending;
    }

    @Override
    public String getType(Uri uri) {
        // No selection is passed, so the where clause comes only from the URI. An empty where
        // gives the dir type, for example "vnd.android.cursor.dir/favorites"; otherwise the item
        // type is used.
        QueryParams params = new QueryParams(uri, null, null);
        return TextUtils.isEmpty(params.where) ? "vnd.android.cursor.dir/"
                + params.table : "vnd.android.cursor.item/" + params.table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        QueryParams params = new QueryParams(uri, selection, selectionArgs);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(params.table);
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        Cursor cursor = qb.query(writableDatabase, projection, params.where,
                params.args, null, null, sortOrder);
        // Registers the URI so that a later notifyChange on it tells cursor observers to reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Every table except recommend_app gets app_index 0 when the caller set none; this changes the
     * caller's ContentValues.
     */
    static long insertRow(SQLiteDatabase db, String table, ContentValues values) {
        if (!table.equalsIgnoreCase("recommend_app")
                && !values.containsKey("app_index")) {
            values.put("app_index", 0);
        }
        return db.insert(table, null, values);
    }

    static void deleteItem(SQLiteDatabase db, long id) {
        // Reuses the URI-to-table mapping that QueryParams applies to provider calls; unlike
        // delete(), this sends no change notification.
        Uri uri = LauncherSettings.getContentUri(id);
        QueryParams params = new QueryParams(uri, null, null);
        db.delete(params.table, params.where, params.args);
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        long id = 0;
        QueryParams params = new QueryParams(uri);
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        // A new all_app row without an app_index goes after the current maximum, so it never
        // receives the default 0 from insertRow.
        if (params.table.equalsIgnoreCase("all_app")) {
            if (!initialValues.containsKey("app_index"))
                initialValues.put("app_index",
                        queryMaxAppIndex(writableDatabase) + 1);
        }
        id = insertRow(writableDatabase, params.table, initialValues);
        // SQLiteDatabase.insert returns -1 on failure; in that case the caller gets null and no
        // notification is sent.
        if (id <= 0)
            return null;
        uri = ContentUris.withAppendedId(uri, id);
        notifyChange2(uri);
        return uri;
    }

    private static long queryMaxAppIndex(SQLiteDatabase db) {
        // MAX over an empty table yields one NULL row, and the Android cursor's getLong reads it
        // as 0, so the first app gets index 1. The starting value 1 stays only if no row comes
        // back.
        long maxIndex = 1;
        String sql = "SELECT  MAX(app_index) FROM all_app";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                maxIndex = cursor.getLong(0);
            }
        }
        if (cursor != null)
            cursor.close();
        return maxIndex;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        QueryParams params = new QueryParams(uri);
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        // Indexes continue from the stored maximum: with a maximum of 7 and three values, the rows
        // get 8, 9 and 10.
        long appIndex = -1;
        boolean isAllApp = params.table.equalsIgnoreCase("all_app");

        if (isAllApp) {
            appIndex = queryMaxAppIndex(writableDatabase);
        }
        writableDatabase.beginTransaction();

        try {
            for (int i = 0; i < values.length; ++i) {
                if (isAllApp) {
                    // A preset _ID aborts the whole batch; the exception leaves the transaction
                    // unmarked, so endTransaction rolls back every earlier insert.
                    if (values[i].containsKey(BaseColumns._ID)) {
                        throw new RuntimeException(
                                "  when bulk insert , please do not set a ID for AllApp  ");
                    } else {
                        values[i].put("app_index", ++appIndex);
                    }
                }
                insertRow(writableDatabase, params.table, values[i]);
            }
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }
        // One notification covers the whole batch; the returned count is the number of values
        // supplied.
        notifyChange2(uri);
        return values.length;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        QueryParams params = new QueryParams(uri, where, whereArgs);
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        // Observers are told only when at least one row was removed.
        int count = writableDatabase.delete(params.table, params.where, params.args);
        if (count > 0)
            notifyChange2(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        QueryParams params = new QueryParams(uri, selection, selectionArgs);
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        int count = writableDatabase.update(params.table, values, params.where,
                params.args);
        if (count > 0)
            notifyChange2(uri);
        return count;
    }

    private void notifyChange2(Uri uri) {
        String notify = uri.getQueryParameter("notify");
        // Notification is sent when the notify parameter is absent or "true"; any other value,
        // such as "false", suppresses it.
        if (notify == null || "true".equals(notify)) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    public final long nextId() {
        // Id allocation is kept in the helper, so ids stay consistent with rows that the helper
        // writes itself.
        return this.dbHelper.nextFavoriteId();
    }

    public final long getLastId() {
        return this.dbHelper.getMaxFavoritesId();
    }

    /**
     * The next _id for a drawer row (all_app).
     */
    public final long generateNewId() {
        return this.dbHelper.nextAllAppId();
    }

    public final void reset() {
        // reset and restore only forward to the helper's all_app id counter methods.
        this.dbHelper.resetMaxAllAppId();
    }

    public final void restore() {
        this.dbHelper.initMaxAllAppId();
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {

        // Raises app_index by one for the items from start_index to the end of the list. With five
        // items and start_index 2, the ids of items 2, 3 and 4 go into the IN list. Item ids are
        // appended as numbers, not bound as arguments.
        if ("addAppListIndexByOne".equals(method)) {
            ArrayList<TitledItemInfo> appList = (ArrayList<TitledItemInfo>) extras
                    .getSerializable("app_list");
            int nextIndex = extras.getInt("start_index");
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            StringBuilder sql = new StringBuilder(120);
            sql.append("UPDATE all_app SET app_index=app_index+1 where _id in(");
            int size = appList.size();
            for (int i = nextIndex; i < size; i++) {
                TitledItemInfo item = appList.get(i);
                sql.append(item.itemId);
                if (i < size - 1) {
                    sql.append(",");
                }
            }
            sql.append(")");
            database.execSQL(sql.toString());
        } else if ("row4_to_row5".equals(method)) {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            StringBuilder sql = new StringBuilder(120);
            // Moves every favorites row at cellY 2 or greater down one row, except rows whose
            // app_index is -1025.
            sql.append(" UPDATE favorites SET cellY=cellY+1 where cellY>=2 and app_index != -1025");
            database.execSQL(sql.toString());
        }

        // Both methods work only through the SQL side effect; no result Bundle is ever produced.
        return null;
    }

    public final Bundle callProvider(String method, Bundle extras) {
        // Passes a null arg, because call() reads only the method and the extras.
        call(method, null, extras);
        return null;
    }

    /**
     * Builds a clause matching the column against each of the ids, joined with OR.
     */
    static String buildOrClause(String in, int[] ids) {
        StringBuilder selectWhereClause = new StringBuilder();
        // The loop runs backwards, so column "_id" with ids {3, 5} gives "_id=5 OR _id=3"; an
        // empty array gives an empty string.
        for (int i = ids.length - 1; i >= 0; --i) {
            selectWhereClause.append(in).append("=").append(ids[i]);
            if (i > 0) {
                selectWhereClause.append(" OR ");
            }
        }
        return selectWhereClause.toString();
    }

    @Override
    public ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // The operations run through this provider's own insert, update and delete on the same
        // database, so a failure in any of them leaves the transaction unmarked and rolls back the
        // whole batch.
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            ContentProviderResult[] result = super.applyBatch(operations);
            writableDatabase.setTransactionSuccessful();
            return result;
        } finally {
            writableDatabase.endTransaction();
        }
    }
}
