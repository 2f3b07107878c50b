/*
 * Builds the themes site URL as a query string that describes this device: source tag, page name,
 * locale, serial, model, screen density and app version code.
 */
package com.zenlanor.elegant.diytheme;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zenlanor.elegant.util.DeviceIds;
import com.zenlanor.elegant.util.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * 
 * Url builder.
 * 
 */
public final class UrlBuilder {

	public static String buildUrl(Activity context, String pageName) {
		final StringBuffer sb = new StringBuffer();

		 sb.append("http://m.themes.example/?");

		sb.append("from=liteClauncher");
		sb.append("&view=" + pageName);
		// Locale values are appended as they are, e.g. country=US&lang=en; the page name is also
		// unencoded, so an empty name gives view=.
		sb.append("&country=" + Locale.getDefault().getCountry());
		sb.append("&lang=" + Locale.getDefault().getLanguage());

		String serial = DeviceIds.getSerialNumber(context);
		// The serial is added only when it is non-empty, so this parameter may be absent.
		if (!TextUtils.isEmpty(serial)) {
			sb.append("&serial=");
			sb.append(serial);
		}
		if (!TextUtils.isEmpty(android.os.Build.MODEL)) {
			sb.append("&model=");
			try {
				// Only the model is URL-encoded, e.g. "Pixel 7" becomes Pixel+7; if UTF-8 is
				// unavailable, the raw value is used.
				sb.append(URLEncoder.encode(android.os.Build.MODEL, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				sb.append(android.os.Build.MODEL);
				e.printStackTrace();
			}
		}
		sb.append("&density=");
		// density stays 0 when context is null; otherwise it is the display's dpi, e.g. 480 on an
		// xxhdpi screen.
		int density = 0;
		if (context != null) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			density = dm.densityDpi;
		}
		sb.append(density);
		sb.append("&version=" + DeviceUtil.getVersionCode(context));

		return sb.toString();
	}

}
