/*
 * Deletes the preview activity's theme. If its theme package is installed, the system uninstall
 * screen is started. Otherwise the database row, files and AppManager entry are removed and result
 * 564 is set. The activity is finished in both cases.
 */
package com.zenlanor.elegant;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.zenlanor.elegant.database.SQLiteThemeDao;
import com.zenlanor.elegant.util.AppManager;

final class UninstallRunnable implements Runnable {
	final ThemePreviewActivity activity;

	UninstallRunnable(ThemePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			String prefixPackageName = "com.zenlanor.cma.clauncher.theme.v";
			String packageName = prefixPackageName + activity.themeInfo.dbId;
			// Serves only as an existence check: NameNotFoundException for a package that is not
			// installed selects the local cleanup path.
			activity.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
			Uri packageUri = Uri.parse("package:" + packageName);
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
					packageUri);
			activity.startActivity(uninstallIntent);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			activity.themeManager.deleteTheme(activity.themeInfo.dbId);
			SQLiteThemeDao.deleteThemeFile(activity.themeInfo);
			AppManager.getInstance().removeTheme(activity.themeInfo.dbId);
			activity.setResult(564);
		}
		activity.finish();
	}
}
