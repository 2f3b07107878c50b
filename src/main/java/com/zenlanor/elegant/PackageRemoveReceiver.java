/*
 * Deletes the stored theme record when a package whose name starts with the theme prefix is
 * removed, using the rest of the name as the theme id.
 */
package com.zenlanor.elegant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlanor.elegant.database.SQLiteThemeDao;

public class PackageRemoveReceiver extends BroadcastReceiver {

	/**
	 * Created on the first matching broadcast and reused afterwards.
	 */
	private SQLiteThemeDao fragment;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			String dataString = intent.getData().getSchemeSpecificPart();
			if (dataString.startsWith("com.zenlanor.cma.clauncher.theme.v")) {
				// A name made of the prefix plus "12" splits into an empty string and "12", so
				// index 1 holds the id.
				String[] strings = dataString
						.split("com.zenlanor.cma.clauncher.theme.v");
				if (null != strings && 2 == strings.length) {
					String id = strings[1];
					if (null == fragment) {
						fragment = new SQLiteThemeDao(
								context);
					}
					fragment.deleteTheme(id);
				}
			}
		}
	}

}
