package com.zenlanor.elegant.util;

import android.util.Log;

/**
 * Debug logging under one tag for the download and recommendation code.
 */
public final class LogUtil {

	private static final String TAG = "CLauncher";

	private LogUtil() {
	}

	public static void log(String msg) {
		// String.valueOf turns a null message into "null" instead of passing null to Log.d.
		Log.d(TAG, String.valueOf(msg));
	}
}
