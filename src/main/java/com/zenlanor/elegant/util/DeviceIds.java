package com.zenlanor.elegant.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Identifies the device to the theme servers.
 */
public final class DeviceIds {

	private DeviceIds() {
	}

	/**
	 * The telephony device id; where the platform withholds it (no phone, no permission, or
	 * Android 10 and later), the ANDROID_ID. Empty when neither can be read.
	 */
	public static String getSerialNumber(Context context) {
		String serial = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// getDeviceId can throw without phone-state permission; the catch turns any
				// failure into the ANDROID_ID fallback.
				serial = tm.getDeviceId();
			}
		} catch (Exception e) {
			serial = null;
		}
		if (TextUtils.isEmpty(serial)) {
			serial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Never null, so callers can append the result directly.
		return serial == null ? "" : serial;
	}
}
