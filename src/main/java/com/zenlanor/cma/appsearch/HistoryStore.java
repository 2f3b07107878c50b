/*
 * Persists up to ten app-search history entries in the app_search_history preferences. Each entry
 * is one "className#packageName" string under a key "0" to "9", in oldest-first order. Loading
 * drops entries whose package is no longer installed and rewrites the file when any were dropped.
 * Saving clears the file and writes the list under keys 0 to n-1, which keeps the keys contiguous.
 */
package com.zenlanor.cma.appsearch;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

public final class HistoryStore {
	/**
	 * 加载preferences文件的历史记录
	 */
	public static ArrayList<String> loadHistory(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"app_search_history",
				Context.MODE_PRIVATE);
		ArrayList<String> result = new ArrayList<String>();
		String temp = null;
		boolean save = false;
		// Reading stops at the first missing key, which is why saveHistory must keep the keys
		// contiguous from 0.
		for (int i = 0; i < 10; ++i) {
			temp = preferences.getString(i + "", "default");
			if (temp.equals("default")) {
				break;
			}
			String[] sp = temp.split("#");
			// For example, if keys 0, 1 and 2 are stored and the app at key 1 is uninstalled, two
			// entries are returned and then re-saved under keys 0 and 1.
			if (!isInstalled(context, sp[1])) {
				save = true;
			} else {
				result.add(temp);
			}
		}

		if (save) {
			// 需要重新保存
			saveHistory(result, context);
		}
		return result;
	}

	/**
	 * 保存最新历史记录到preferences文件
	 */
	public static void saveHistory(ArrayList<String> input, Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"app_search_history",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Clearing first removes leftover higher keys when the list has shrunk.
		editor.clear();
		for (int i = 0, size = input.size(); i < size; ++i) {
			editor.putString(i + "", input.get(i));
		}
		editor.commit();
		Log.d("AppSearchConstants",
				"String:" + preferences.getAll().toString());
	}

	/**
	 * 根据包名返回是否已安装
	 */
	private static boolean isInstalled(Context context, String packname) {
		// Any exception from the lookup, including an unknown package, counts as not installed.
		boolean result = false;
		try {
			context.getPackageManager().getPackageInfo(packname,
					0);
			result = true;
		} catch (Exception e) {
		}
		return result;
	}
}
