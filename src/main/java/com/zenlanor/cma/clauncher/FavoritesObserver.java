/*
 * Content observer that reacts to a change only while the application is not visible. It logs the
 * change and asks the app change receiver to reload with the flags given.
 */
package com.zenlanor.cma.clauncher;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

final class FavoritesObserver extends ContentObserver {
	final LauncherApplication application;

	FavoritesObserver(LauncherApplication application, Handler handler) {
		super(handler);

		this.application = application;
	}

	@Override
	public final void onChange(boolean selfChange) {
		if (!application.visible) {
			Log.i("app", "mFavoritesObserver onchange");
			application.appChangeReceiver.reload(application, 
					false, false, false, true);
		}
	}
}
