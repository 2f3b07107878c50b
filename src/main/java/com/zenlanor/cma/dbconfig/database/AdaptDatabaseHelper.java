package com.zenlanor.cma.dbconfig.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the bundled per-device adaptation database (asset "adapt.db": tables tb_factory and
 * tb_appinfo), copying it out of the APK into the databases directory on first use.
 */
public final class AdaptDatabaseHelper {
    private static final String NAME = "adapt.db";

    private final Context mContext;

    public AdaptDatabaseHelper(Context context) {
        mContext = context;
    }

    /**
     * Returns the database opened read-only, or null when the APK carries none.
     */
    public SQLiteDatabase openDatabase() {
        File file = mContext.getDatabasePath(NAME);
        if (!file.exists()) {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = mContext.getAssets().open(NAME);
                out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } catch (IOException e) {
                Log.w("AdaptDatabaseHelper", "No adapt database: " + e);
                file.delete();
                return null;
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        try {
            return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            Log.w("AdaptDatabaseHelper", "Could not open adapt database", e);
            return null;
        }
    }
}
