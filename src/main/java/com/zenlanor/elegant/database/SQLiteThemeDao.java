/*
 * Stores theme records in the theme table through the shared handle that BaseDao opens. Writes go
 * through toContentValues, and reads map each cursor row back by column position, so the column
 * arrays must keep the order of the table definition. The preview list is saved as one
 * comma-joined string and split again on read. Every public method swallows exceptions, so a
 * failed call leaves the table unchanged and the query methods then return null.
 */
package com.zenlanor.elegant.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.zenlanor.elegant.model.PreviewImage;
import com.zenlanor.elegant.model.ThemeInfo;
import com.zenlanor.elegant.model.ThemeInfo2;
import com.zenlanor.elegant.util.FileUtils;
import com.zenlanor.elegant.util.PathConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 主题管理数据库
 * 
 */
public final class SQLiteThemeDao extends BaseDao implements ThemeDao {

	public SQLiteThemeDao(Context context) {//调用父类的构造函数
		super(context);
	}

	@Override
	public final synchronized void saveTheme(ThemeInfo theme) {//保存主题
		try {
			// With a null onlyId this lookup returns every row, so the insert happens only when
			// the table is empty.
			ArrayList<ThemeInfo> themes = queryThemeInfos(theme.onlyId);//根据唯一主题ID查询主题信息
			// Inserts only when no row has this onlyId, so saving a theme that already exists
			// keeps its stored values.
			if (themes == null || themes.size() <= 0) {//如果主题信息<=0
				db.insert("theme", null, toContentValues(theme));//插入主题信息
			}
		} catch (Exception e) {
		}
	}

	@Override
	public final synchronized void setThemeInUse(String onlyId) {//设置主题在使用
		try {
			// Both branches first reset every in-use flag to 0. A null id stops there; otherwise
			// the row with this only_id is then set to 1.
			if (onlyId == null) {
				clearInUse();
			} else {
				clearInUse();
				ContentValues values = new ContentValues();
				values.put("in_use", "1");
				db.update("theme", values, "only_id=?",
						new String[] { onlyId });
			}
		} catch (Exception e) {
		}
	}

	private static void clearInUse() {
		try {
			ContentValues values = new ContentValues();
			values.put("in_use", "0");
			db.update("theme", values, "in_use=?", new String[] { "1" });
		} catch (Exception e) {
		}
	}

	/**
	 * Fields left null are not put, so an insert leaves those columns NULL.
	 */
	private synchronized ContentValues toContentValues(ThemeInfo theme) {
		ContentValues cv = new ContentValues();
		if (theme.onlyId != null) {
			cv.put("only_id", theme.onlyId);
		}
		if (theme.themeId != null) {
			cv.put("theme_id", theme.themeId);
		}
		if (theme.url != null) {
			cv.put("url", theme.url);
		}
		if (theme.thumbnail != null) {
			cv.put("thumbnail", theme.thumbnail);
		}
		if (theme.preview != null) {
			// Each entry gets a trailing comma, so [a.png, b.png] becomes "a.png,b.png,".
			// String.split drops the trailing empty piece when it is read back.
			String previews = "";
			for (int i = 0; i < theme.preview.size(); i++) {
				previews += theme.preview.get(i) + ",";
			}
			cv.put("preview", previews);
		}
		if (theme.title != null) {
			cv.put("title", theme.title);
		}
		if (theme.description != null) {
			cv.put("description", theme.description);
		}
		if (theme.author != null) {
			cv.put("author", theme.author);
		}
		if (theme.category != null) {
			cv.put("category", theme.category);
		}
		if (theme.totalSize != null) {
			cv.put("totalsize", theme.totalSize);
		}
		if (theme.resourceFrom != null) {
			cv.put("resource_from", theme.resourceFrom);
		}
		if (theme.downloadTime != null) {
			cv.put("download_time", theme.downloadTime);
		}
		if (theme.inUse != null) {
			cv.put("in_use", theme.inUse);
		}
		return cv;
	}

	public final synchronized void deleteTheme(String onlyId) {//删除主题唯一ID数据库
		try {
			db.delete("theme", "only_id=?", new String[] { onlyId });
		} catch (Exception e) {

		}
	}

	/**
	 * Returns DIY-sourced themes newest first, ordered by download_time compared as text, or null
	 * if the query fails.
	 */
	public final synchronized ArrayList<ThemeInfo2> queryDiyThemes() {//查询来源为DIY的主题
		String[] columns = { "only_id", "theme_id", "url", "thumbnail",
				"preview", "title", "description", "author", "category",
				"totalsize", "resource_from", "download_time", "in_use" };
		try {
			ArrayList<ThemeInfo2> themes = cursorToThemes(db.query(
					"theme",
					columns,
					"resource_from=?",
					new String[] { "DIY" }, null, null,
					"download_time DESC"));
			return themes;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Without an onlyId it returns every theme. With one it returns at most one row, since only_id
	 * is the primary key.
	 */
	private synchronized ArrayList<ThemeInfo> queryThemeInfos(String onlyId) {
		String[] columns = { "only_id", "theme_id", "url", "thumbnail",
				"preview", "title", "description", "author", "category",
				"totalsize", "resource_from", "download_time", "in_use" };
		ArrayList<ThemeInfo> themes = null;
		try {
			if (onlyId == null) {
				themes = cursorToThemeInfos(db.query(
						"theme",
						columns,
						null,
						null, null, null, "download_time DESC"));
			} else {
				themes = cursorToThemeInfos(db.query(
						"theme",
						columns,
						"only_id=?",
						new String[] { onlyId }, null,
						null, "download_time DESC"));
			}
		} catch (Exception e) {
		}
		return themes;
	}

	/**
	 * Reads columns by index, matching the order of the columns array in queryThemeInfos, and
	 * closes the cursor after the last row.
	 */
	private synchronized ArrayList<ThemeInfo> cursorToThemeInfos(Cursor cur) {
		ArrayList<ThemeInfo> themes = new ArrayList<ThemeInfo>();
		while (cur.moveToNext()) {
			ThemeInfo theme = new ThemeInfo();
			theme.onlyId = cur.getString(0);
			theme.themeId = cur.getString(1);
			theme.url = cur.getString(2);
			theme.thumbnail = cur.getString(3);
			// An empty stored preview splits into one empty string, giving a one-element list.
			String[] preview = cur.getString(4).split(",");
			List<String> previews = new ArrayList<String>();
			for (int i = 0; i < preview.length; i++) {
				previews.add(preview[i]);
			}
			theme.preview = previews;
			theme.title = cur.getString(5);
			theme.description = cur.getString(6);
			theme.author = cur.getString(7);
			theme.category = cur.getString(8);
			theme.totalSize = cur.getString(9);
			theme.resourceFrom = cur.getString(10);
			theme.downloadTime = cur.getString(11);
			theme.inUse = cur.getString(12);
			themes.add(theme);
		}
		cur.close();
		return themes;
	}

	/**
	 * Maps rows into the view model: only_id becomes dbId, totalsize becomes size, resource_from
	 * becomes type and in_use becomes status. Category and download_time are not copied.
	 */
	private synchronized ArrayList<ThemeInfo2> cursorToThemes(Cursor cur) {
		ArrayList<ThemeInfo2> themes = new ArrayList<ThemeInfo2>();
		while (cur.moveToNext()) {
			ThemeInfo2 theme = new ThemeInfo2();
			theme.dbId = cur.getString(0);
			theme.themeId = cur.getString(1);
			theme.url = cur.getString(2);
			theme.thumbnail = cur.getString(3);
			String[] preview = cur.getString(4).split(",");
			List<PreviewImage> previews = new ArrayList<PreviewImage>();
			for (int i = 0; i < preview.length; i++) {
				PreviewImage p = new PreviewImage(preview[i]);
				previews.add(p);
			}
			theme.previews = previews;
			theme.title = cur.getString(5);
			theme.description = cur.getString(6);
			theme.author = cur.getString(7);
			theme.size = cur.getString(9);
			theme.type = cur.getString(10);
			theme.status = cur.getString(12);
			themes.add(theme);
		}
		cur.close();
		return themes;
	}
	
	/**
	 * Recursively deletes the theme's resource directory, which is named by its dbId. A null theme
	 * or an absent directory does nothing.
	 */
	public static void deleteThemeFile(ThemeInfo2 theme) {
		if (theme != null) {
			File file = new File(PathConfig.getThemeResourcesDir()
					+ File.separator + theme.dbId);
			if (file.exists()) {
				Log.v("dev", "deleteFile:" + file.getAbsolutePath());
				FileUtils.deleteRecursively(file);
			}
		}
	}
}
