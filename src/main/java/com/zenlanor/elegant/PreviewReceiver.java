/*
 * Keeps an open preview in step with theme changes made elsewhere. A local-tab broadcast naming
 * this theme's package updates themeInfo's status and then redraws the bottom buttons. The
 * theme-applied broadcast closes the activity. findTheme looks the shown theme up among stored
 * themes, falling back to the online cache.
 */
package com.zenlanor.elegant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlanor.elegant.model.ThemeInfo2;
import com.zenlanor.elegant.util.AppManager;

import java.util.ArrayList;

final class PreviewReceiver extends BroadcastReceiver {
	final ThemePreviewActivity activity;

	PreviewReceiver(ThemePreviewActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String localAction = "com.zenlanor.elegant.LocalTabFragment";
		if (TextUtils.equals(action, localAction)) {
			String packageName = "com.zenlanor.cma.clauncher.theme.v"
					+ activity.themeInfo.dbId;
			// Only broadcasts for the package name built from this theme's dbId are acted on.
			if (TextUtils.equals(intent.getStringExtra("package"), packageName)) {
				String data = intent.getStringExtra("data");
				if (TextUtils.equals(data, "add")) {
					// A newly added theme is replaced by its stored copy when one is found.
					// Otherwise status 0 makes the buttons offer Apply, and the file url is taken
					// from the broadcast.
					ThemeInfo2 findInLocal = findTheme(false);
					if (findInLocal != null) {
						activity.themeInfo = findInLocal;
					} else {
						activity.themeInfo.status = "0";
						activity.themeInfo.url = intent.getStringExtra("url");
					}
				} else if (TextUtils.equals(data, "remove")) {
					// Status -1 makes the buttons offer Download again.
					activity.themeInfo.status = String
							.valueOf(-1);
				}
				// Runs for any data value, including values other than add and remove.
				activity.initBottomButtons();
			}
		} else if ("cyou.cma.clauncher.theme.apply.active".equals(action)) {
			// when apply a theme.finish this activity
			activity.finish();
		}
	}

	/**
	 * Searches for activity.themeInfo in themes loaded without the online cache. Only when that
	 * list is null or empty does it retry once with the cache; a miss in a non-empty list returns
	 * null without a retry.
	 */
	private ThemeInfo2 findTheme(boolean loadOnlineCache) {
		ArrayList<ThemeInfo2> localList = AppManager.getInstance().loadThemes(
				loadOnlineCache);
		if (localList == null || localList.isEmpty()) {
			if (!loadOnlineCache) {
				return findTheme(true);
			}
			return null;
		}
		// indexOf matches entries through ThemeInfo2.equals.
		int findIndex = localList.indexOf(activity.themeInfo);
		return (findIndex != -1) ? localList.get(findIndex) : null;
	}

}
