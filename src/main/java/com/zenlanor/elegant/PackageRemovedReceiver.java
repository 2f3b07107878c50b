/*
 * Watches for removed packages. When the removed package carries the theme package prefix, it
 * posts a DeleteThemeTask for the trailing theme id to the local fragment's handler.
 */
package com.zenlanor.elegant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PackageRemovedReceiver extends BroadcastReceiver {
	final LocalTabFragment fragment;

	PackageRemovedReceiver(LocalTabFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			// For a package URI, the scheme-specific part is the bare package name.
			String dataString = intent.getData().getSchemeSpecificPart();
			String prefixString = "com.zenlanor.cma.clauncher.theme.v";
			if (dataString.startsWith(prefixString)) {
				// Splitting on the prefix gives an empty first piece and the id second; for
				// example, the prefix followed by 42 yields ["", "42"].
				String[] strArray = dataString
						.split("com.zenlanor.cma.clauncher.theme.v");
				if (strArray != null && strArray.length == 2) {
					String themeId = strArray[1];
					// Posting makes the deletion run on the handler's thread after onReceive
					// returns.
					fragment.handler.post(new DeleteThemeTask(this, themeId));
				}
			}
		}
	}
}
