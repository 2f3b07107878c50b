/*
 * Static helpers for the recommend_app table. createTable rebuilds the schema, and the other
 * methods update icons, insert rows, delete by app id and query a folder through a
 * ContentResolver. Icon updates, inserts and folder queries are posted as tasks to
 * AppComparators.getQueue(), while deletes run on the calling thread.
 */
package com.zenlanor.cma.clauncher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenlanor.cma.recommend.RecommendCallback;
import com.zenlanor.cma.recommend.RecommendApp;
import com.zenlanor.cma.recommend.ValuesWritable;

import java.util.ArrayList;
import java.util.Comparator;

public final class RecommendDatabase {
	public static final Comparator<ValuesWritable> ID_COMPARATOR = new AppIdComparator();
	public static void createTable(final SQLiteDatabase paramSQLiteDatabase) {
		// Dropping the table first discards any existing rows each time it is created.
		paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS recommend_app");
		paramSQLiteDatabase
				.execSQL("CREATE TABLE recommend_app(_id INTEGER PRIMARY KEY AUTOINCREMENT,appId INTEGER,appName TEXT,description TEXT,appDownloadUrl TEXT,appSize INTEGER,packageName TEXT,versionCode TEXT,versionName TEXT,googlePlayUrl TEXT,iconUrl TEXT,sourceIcon BLOB,itemType INTEGER,olderIndex INTEGER,folderId TEXT,folderType TEXT,category TEXT,screen INTEGER,posX INTEGER,posY INTEGER,previews INTEGER,downloadUrl TEXT,downloadType INTEGER);");
	}
	static void updateIcon(final Context paramContext,
			final String paramString, final ValuesWritable itemInfo) {
		if ((paramString == null) || ("".equals(paramString)))
			return;
		// itemInfo must be a RecommendApp, or this cast throws; an app with no icon skips the
		// update.
		if (((RecommendApp) itemInfo).getIcon() == null)
			return;
		ContentResolver localContentResolver = paramContext
				.getContentResolver();
		AppComparators.getQueue().post(
				new IconUpdateTask((RecommendApp) itemInfo,
						localContentResolver, paramString));
	}
	static void insertItem(final Context paramContext,
			final ValuesWritable paramItemInfo) {
		ContentResolver paramContentResolver = paramContext
				.getContentResolver();
		paramContext.getApplicationContext();
		ContentValues values = new ContentValues();
		// fillValues runs now on the caller's thread, and only the resulting ContentValues is
		// handed to the queued insert.
		paramItemInfo.fillValues(values);
		AppComparators
				.getQueue()
				.post(new InsertTask(paramContentResolver, values));
	}
	static void deleteByAppId(final Context paramContext,
			final String paramString, final ValuesWritable itemInfo) {
		// The folder type only gates the call: the where clause matches appId alone, so every row
		// with that appId is removed, whatever its folder.
		if ((paramString == null) || ("".equals(paramString))
				|| !(itemInfo instanceof RecommendApp))
			return;
		try {
			// Unlike the queued insert and icon update, the delete goes through CONTENT_URI rather
			// than the no-notification URI.
			paramContext.getContentResolver().delete(RecommendUris.CONTENT_URI,
					"appId=" + ((RecommendApp) itemInfo).getAppId(), null);
			return;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
	static void queryFolderItems(final Context paramContext,
			final String paramString,
			final RecommendCallback paramCallback) {
		// A missing folder type is reported synchronously with onError(1) on the caller's thread,
		// before anything is queued.
		if ((paramString == null) || ("".equals(paramString))) {
			paramCallback.onError(1);
			return;
		}
		ContentResolver localContentResolver = paramContext
				.getContentResolver();
		AppComparators.getQueue().post(
				new QueryFolderTask(localContentResolver, paramString,
						paramContext, new ArrayList(), paramCallback));
	}
}
