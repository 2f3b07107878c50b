package com.zenlanor.elegant.util;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the intents that take the user from the theme centre back to the launcher.
 */
public final class IntentUtils {

	private IntentUtils() {
	}

	/**
	 * The intent that reaches the launcher's home screen activity in this package; callers add
	 * the extras the launcher should act on.
	 */
	public static Intent createBaseIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// setPackage limits resolution to this app's home activity, so no other launcher is
		// offered.
		intent.setPackage(context.getPackageName());
		// NEW_TASK lets a non-activity context start the intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
