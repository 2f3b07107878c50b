package com.zenlanor.elegant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenlanor.elegant.asset.ThemeInstaller;

/**
 * Registers a theme package, named with the theme prefix and an id, when it is installed: its
 * assets are copied into the theme folder and it gets a database row.
 */
public class PackageAddReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// For this action the data is a package: URI, whose scheme-specific part is the package
		// name.
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
			String packageName = intent.getData().getSchemeSpecificPart();
			// Installs without the theme prefix are ignored.
			if (packageName != null && packageName.startsWith("com.zenlanor.cma.clauncher.theme.v")) {
				try {
					new ThemeInstaller(context).addTheme(packageName);
				} catch (Exception e) {
					Log.e("PackageAddReceiver", "addTheme " + packageName + " failed", e);
				}
			}
		}
	}

}
