/*
 * Sends a startup (type 1) or install (type 3) statistics event as a single HTTP GET. buildParams
 * collects device and app attributes into a map. sendStats encodes the map into a query string on
 * the stats host and queues a Volley JsonObjectRequest through AppManager. No listeners are
 * attached, so the response is never read.
 */
package com.zenlanor.elegant.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class StatsReporter {

	public static void reportStartup(Context c) {
		HashMap<String, String> p = buildParams(c, "1");
		sendStats(p);
	}
	
	public static void reportInstall(Context c) {
		HashMap<String, String> p = buildParams(c, "3");
		sendStats(p);
	}

	private static HashMap<String, String> buildParams(Context c, String type) {
		HashMap<String, String> params = new HashMap<String, String>();
		
		String sn = DeviceIds.getSerialNumber(c);
		params.put("serial", sn);
		
		String vid = String.valueOf(DeviceUtil.getVersionCode(c));
		params.put("versionId", vid);
		
		params.put("phoneModelName", Build.MODEL);
		
		DisplayMetrics dm = new DisplayMetrics();
		// The new DisplayMetrics object is replaced at once by the metrics the resources already
		// hold.
		dm = c.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// The larger side is written first so the value does not depend on orientation; for
		// example, a 720-wide, 1280-high portrait screen reports 1280x720.
		String resolution = width > height ? width + "x" + height : height + "x" + width;
		params.put("resolutionName", resolution);
		
		params.put("androidVersion", Build.VERSION.RELEASE);
		
		params.put("type", type);
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		String date = format.format(new Date());
		params.put("date", date);
		
		String aid = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
		params.put("androidId", aid);

		// A WebView is constructed only to read its default user agent string.
		String agent = new WebView(c).getSettings().getUserAgentString();
		params.put("ua", agent);
		
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Mobile networks report their subtype name and other networks their type name; with no
		// active network, or an empty name, the value becomes the literal text null.
		String networkName = "null";
		if (info != null) {
		    if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
		    	networkName = info.getSubtypeName();
		    } else {
		    	networkName = info.getTypeName();
		    }
		}
		networkName = (networkName == null || "".equals(networkName)) ? "null" : networkName;
		params.put("networkType", networkName);
		
		String channel = DeviceUtil.getChannel(c);
		params.put("channelId", channel);
		
		WifiManager wm = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
		// mac is null when there is no WifiManager; sendStats turns null values into the text null
		// through String.valueOf.
		String mac = wm != null ? wm.getConnectionInfo().getMacAddress() : null;
		params.put("mac", mac);
		
		Locale locale = Locale.getDefault();
		String languageCode = locale.getLanguage();
		String countryCode = locale.getCountry();
		// For example, language en and country US give en_US, while an empty country gives en_.
		params.put("locale", languageCode + "_" + countryCode);
		
		params.put("launcherType", "2");
		
		return params;
	}
	
	private static void sendStats(HashMap<String, String> params) {
		StringBuilder sb = new StringBuilder();
		// HashMap iteration order is unspecified, so the order of parameters in the query can vary
		// and only their names identify them.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(entry.getKey())
					.append("=")
					.append(encodeUrl(String.valueOf(entry.getValue())))
					.append("&");
		}
		// Removes the trailing ampersand; buildParams always fills the map, so the builder is
		// never empty at this point.
		sb.deleteCharAt(sb.length() - 1);
		// The host (and port) is a setting: the system property elegant.stats.host, e.g.
		// -Delegant.stats.host=api.stats.example for the local stub server.
		String url = "http://" + System.getProperty("elegant.stats.host", "203.0.113.10:8000")
				+ "/client/operate/add.do?"; 
		
		// Each value is encoded on its own above (ua and model hold spaces); the URL stays plain.
		String str = url + sb.toString();
		// Method 0 is Volley's GET; the null body and the null listeners mean both success and
		// error are ignored.
		JsonObjectRequest r = new JsonObjectRequest(0,
				str, null, null);
		AppManager.getInstance().requestData(r, -1, -1);
	}
	
	private static String encodeUrl(String str) {
		try {
			// UTF-8 is a required charset on Java platforms; if encoding threw anyway, the raw
			// value would be returned unencoded.
			str = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return str;
	}
}
