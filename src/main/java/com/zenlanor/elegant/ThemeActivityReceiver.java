/*
 * Finishes the owning ThemeActivity when the theme-apply action arrives, the same action the
 * preview screen listens for. Any other action delivered here is ignored.
 */
package com.zenlanor.elegant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ThemeActivityReceiver extends BroadcastReceiver {
	final ThemeActivity activity;

	ThemeActivityReceiver(ThemeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// when a theme is applied, close this screen
		if ("cyou.cma.clauncher.theme.apply.active".equals(action)) {
			activity.finish();
		}
	}
}
