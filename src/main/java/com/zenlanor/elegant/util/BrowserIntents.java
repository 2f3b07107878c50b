package com.zenlanor.elegant.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class BrowserIntents {
	/**
	 * Order is priority: an earlier entry wins even when a later listed browser is also installed.
	 */
	private static final String[] browserPackages = new String[] {
			"com.android.chrome", "com.UCMobile", "com.uc.browser.hd",
			"com.sec.android.app.sbrowser", "com.android.browser"};

	/**
	 * Create intent for opening browser<br>
	 * Try to use one of the known browser apps
	 */
	public static Intent createBrowserIntent(Context context, String url) {
		Intent intent = null;
		Intent querIntetn = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> set = pm.queryIntentActivities(querIntetn, 0);
		List<String> packageList = new ArrayList<String>(set.size());
		for (ResolveInfo resolveInfo : set) {
			packageList.add(resolveInfo.activityInfo.packageName);
		}
		intent = findBrowserIntent(packageList, url);

		// Resolve Activity
		if (intent != null) {
			ResolveInfo resolved = pm.resolveActivity(intent,
					PackageManager.MATCH_DEFAULT_ONLY);
			if (resolved == null) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			}
		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		}

		return intent;
	}

	private static Intent findBrowserIntent(List<String> packageList,
			String url) {
		Intent intent = null;
		if (packageList != null && packageList.size() > 0) {
			for (String brower_package : browserPackages) {
				String tempPackage = null;
				if (!TextUtils.isEmpty(brower_package)) {
					for (String packageName : packageList) {
						// Prefix match, so installed packages whose names extend a listed name
						// also count; the first such package in query order is taken.
						if (packageName.startsWith(brower_package)) {
							tempPackage = packageName;
							break;
						}
					}
				}
				if (!TextUtils.isEmpty(tempPackage)) {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.setPackage(tempPackage);
					break;
				}
			}
		}
		return intent;
	}
}
