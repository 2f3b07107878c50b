/*
 * Creates and versions the SQLite file named by PathConfig.dbPath. The file holds one theme table
 * whose columns are all TEXT, with only_id as the primary key. One helper instance is reused
 * through getInstance, and BaseDao opens its writable handle from it.
 */
package com.zenlanor.elegant.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlanor.elegant.util.PathConfig;

/**
 * 主题数据库管理类
 * 
 */
public final class ThemeDbHelper extends SQLiteOpenHelper {
	private static final String dbName = PathConfig.dbPath;
	private static ThemeDbHelper instance = null;

	public static ThemeDbHelper getInstance(Context context) {
		if (instance == null ) {
			instance = new ThemeDbHelper(context);
		}
		return instance;
	}

	private ThemeDbHelper(Context context) {
		// The schema version is 1; changing it triggers onUpgrade or onDowngrade.
		super(context, dbName, null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {//数据库表
		db.execSQL("CREATE TABLE theme("
				+ "only_id TEXT PRIMARY KEY,"
				+ "theme_id TEXT,"
				+ "url TEXT,"
				+ "thumbnail TEXT,"
				+ "preview TEXT,"
				+ "title TEXT,"
				+ "description TEXT,"
				+ "author TEXT,"
				+ "category TEXT,"
				+ "totalsize TEXT,"
				+ "resource_from TEXT,"
				+ "download_time TEXT,"
				+ "in_use TEXT"
				+ ")");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table and recreates it, so every stored theme is lost. The column
		// list here must match onCreate.
		db.execSQL("DROP TABLE IF EXISTS theme");
		db.execSQL("CREATE TABLE theme("
			+ "only_id TEXT PRIMARY KEY,"
			+ "theme_id TEXT,"
			+ "url TEXT,"
			+ "thumbnail TEXT,"
			+ "preview TEXT,"
			+ "title TEXT,"
			+ "description TEXT,"
			+ "author TEXT,"
			+ "category TEXT,"
			+ "totalsize TEXT,"
			+ "resource_from TEXT,"
			+ "download_time TEXT,"
			+ "in_use TEXT"
			+ ")");
	}

	@Override
	public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A downgrade is handled the same way, by dropping and recreating the table.
		onUpgrade(db, oldVersion, newVersion);
	}
}
