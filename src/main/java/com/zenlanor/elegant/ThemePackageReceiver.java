/*
 * Refreshes the local theme list whenever a broadcast's package extra contains the theme package
 * name, by posting a RefreshRunnable to the fragment's handler.
 */
package com.zenlanor.elegant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ThemePackageReceiver extends BroadcastReceiver {
	final LocalTabFragment fragment;

	ThemePackageReceiver(LocalTabFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		String packageName = intent.getStringExtra("package");
		if (packageName != null
				&& packageName.contains("com.zenlanor.cma.clauncher.theme")) {
			// While the fragment's reloading flag is set, the broadcast is dropped rather than
			// queuing another reload.
			if(!fragment.reloading.get()){
				fragment.handler.post(new RefreshRunnable(this));
			}
		}
		
	}
	
}
