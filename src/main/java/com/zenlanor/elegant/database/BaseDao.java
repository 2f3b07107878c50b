/*
 * Keeps one writable SQLite handle and its helper in static fields that every DAO instance shares.
 * Constructing any DAO opens them if they are missing or closed. close() releases both, so the
 * next construction reopens them.
 */
package com.zenlanor.elegant.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库基类
 * 
 */
public class BaseDao {
	protected static SQLiteDatabase db = null;
	protected static ThemeDbHelper dbHelper = null;

	public BaseDao(Context context) {
		try {
			if (dbHelper == null) {
					dbHelper = ThemeDbHelper
							.getInstance(context);
			}
			if (db == null || !db.isOpen()) {
					db = dbHelper.getWritableDatabase();
			}
		} catch (Exception e) {
		}
	}

	public static void close() {
		try {
			if (db != null && db.isOpen()) {
				db.close();
			}
			if (db != null) {
				db = null;
			}
			if (dbHelper != null) {
				dbHelper.close();
				dbHelper = null;
			}
		} catch (Exception e) {
		}
	}
}
