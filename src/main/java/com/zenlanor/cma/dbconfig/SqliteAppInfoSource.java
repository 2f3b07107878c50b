/*
 * Reads the preset app list for this device's manufacturer from a caller-supplied SQLite database.
 * It first finds the tb_factory row whose fac_name contains Build.MANUFACTURER, using LIKE with
 * wildcards on both sides. It then loads every tb_appinfo row linked to that factory id into
 * AppInfo objects. close closes that database.
 */
package com.zenlanor.cma.dbconfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public final class SqliteAppInfoSource implements AppInfoSource {

    private SQLiteDatabase mDb;

    public SqliteAppInfoSource(SQLiteDatabase db) {
        mDb = db;
    }

    @Override
    public List<AppInfo> loadAppInfos() {
        Cursor factoryCursor = null;
        Cursor infoCursor = null;
        List<AppInfo> appInfos = null;
        try {
            // 首先查询到该厂商对应的pk_fac_id
            factoryCursor = mDb.query("tb_factory", new String[] { "pk_fac_id" },
                    "fac_name like ?", new String[] { "%" + Build.MANUFACTURER + "%" },
                    null, null, null);
            // Exactly one matching factory is required. No match, or several (for example two
            // names that both contain the manufacturer text), returns null rather than an empty
            // list.
            if (factoryCursor.getCount() == 1) {
                factoryCursor.moveToFirst();
                int cacId = factoryCursor.getInt(0);
                // The three columns are read back by position 0, 1 and 2 in the order listed here.
                infoCursor = mDb.query("tb_appinfo", new String[] {
                        "ai_code", "ai_pkg_name", "ai_clz_name"
                }, "fk_fac_id = ?", new String[] {
                    String.valueOf(cacId)
                }, null, null,
                        null);
                // For an empty result, moveToFirst leaves the cursor after last, so the loop is
                // skipped and an empty list is returned.
                infoCursor.moveToFirst();

                appInfos = new ArrayList<AppInfo>();
                while (!infoCursor.isAfterLast()) {
                    AppInfo appInfo = new AppInfo();
                    appInfo.code = infoCursor.getString(0);
                    appInfo.packageName = infoCursor.getString(1);
                    appInfo.className = infoCursor.getString(2);
                    appInfos.add(appInfo);
                    infoCursor.moveToNext();
                }

            }
        } catch (Exception e) {
            // Any query or read error is printed and the result becomes null. The finally block
            // still closes both cursors.
            e.printStackTrace();
            appInfos = null;
        } finally {

            if (factoryCursor != null) {
                factoryCursor.close();
            }
            if (infoCursor != null) {
                infoCursor.close();
            }
        }
        return appInfos;
    }

    @Override
    public void close() {
        // A null database is skipped.
        if (mDb != null) {
            mDb.close();
        }

    }

}
