/*
 * Static helpers for the statistics code: they read device and app details, store a last-report
 * date, build and send GET requests, schedule random alarms and format dates. Most device readers
 * hide failures and return the literal string "null" instead of null or empty. formatDate always
 * uses the Asia/Shanghai zone. The only mutable state is the cached user agent.
 */
package com.zenlanor.cma.statistics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zenlanor.cma.AppConfig;
import com.zenlanor.cma.DeviceUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * Helper methods for statistics: device info, stored dates, alarms and requests.
 */
public final class StatisticsUtils {

    /**
     * Filled on the first getUserAgent call that gets a result. Later calls return it without
     * creating a WebView.
     */
    private static String cachedUserAgent = null;

    /**
     * Sends a GET with connect and read timeouts from AppConfig, using a new DefaultHttpClient for
     * each call. Network errors reach the caller as IOException.
     */
    public static HttpResponse httpGet(String url) throws ClientProtocolException,
            IOException {
        // timeouts keep the request from waiting forever.
        HttpGet get = new HttpGet(url);
        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT,
                AppConfig.connectionTimeout);
        client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT,
                AppConfig.socketTimeout);
        HttpResponse response = client.execute(get);
        return response;
    }

    /**
     * Get the device id.
     *
     * @param context The application context.
     * @return The device id reported by the telephony service, or "null" when it cannot be read.
     */
    public static String getDeviceId2(Context context) {
        final TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Starts as "null", so an exception from getDeviceId, such as a denied permission, leaves
        // that value.
        String tmDevice = "null";
        try {
            tmDevice = tm.getDeviceId();
        } catch (Exception e) {
        }
        // Both null and empty are folded into the text "null".
        if (tmDevice == null || "".equals(tmDevice)) {
            tmDevice = "null";
        }
        return tmDevice;
    }

    /**
     * Get channel from AndroidManifest.xml
     *
     * @param context The application context.
     * @return The channel id, if failed, empty returned.
     */
    public static String getChannel(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // Reads the CYOU_CHANNEL meta-data entry. A missing key makes get return null and
            // toString throw, and the catch turns that into an empty result.
            ApplicationInfo appInfo = pm.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                String channel = appInfo.metaData.get("CYOU_CHANNEL")
                        .toString();
                if (channel != null) {
                    return channel;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the version code as text, or "-1" when the package cannot be found.
     */
    public static String getVersionCode(Context context) {
        String version = "";
        int mVersionCode = -1;
        try {
            mVersionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Appending the int to an empty string gives its decimal text, so 42 becomes "42".
        return version += mVersionCode;
    }

    public static String getResolution(Context context) {
        // Height comes before width: height 1920 and width 1080 give "1920x1080".
        return new StringBuilder(String.valueOf(DeviceUtils.getScreenHeight(context)))
                .append("x")
                .append(DeviceUtils.getScreenWidth(context)).toString();
    }

    /**
     * Returns the yyyy-MM-dd date last written by saveDate, "" if none was stored, or null if
     * reading the preferences threw.
     */
    public static String getStoredDate(Context c) {
        String date = null;
        try {
            SharedPreferences preferences = c.getSharedPreferences(
                    "spf_stat", Context.MODE_PRIVATE);
            date = preferences.getString("spf_item_date", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static void saveDate(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "spf_stat", Context.MODE_PRIVATE);
        String date = formatDate("yyyy-MM-dd", new Date());
        // commit writes synchronously, so the date is on disk before this method returns.
        preferences.edit().putString("spf_item_date", date).commit();
    }

    /**
     * A separate preferences file, spf_beha, apart from the spf_stat file used for the stored
     * date.
     */
    public static SharedPreferences getBehaviorPrefs(Context context) {
        return context.getSharedPreferences("spf_beha", Context.MODE_PRIVATE);
    }

    /**
     * Build the report url with parameters.
     */
    public static String buildUrl(HashMap<String, String> params, String url)
            throws UnsupportedEncodingException {
        // Null or empty params leave the url unchanged.
        if (params == null || params.size() == 0)
            return url;

        StringBuilder sb = new StringBuilder();
        sb.append("?");
        // Only values are URL-encoded; keys are appended as they are. HashMap order is
        // unspecified, so parameter order can vary between calls.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            sb.append("&");
        }
        // Drops the trailing "&". For example, {a=1, b=x y} yields "?a=1&b=x+y", possibly with b
        // first.
        sb.deleteCharAt(sb.length() - 1);

        // The url must not already have a query, because a second "?" is appended.
        url += sb.toString();
        return url;
    }

    /**
     * Schedule an alarm at random time.
     *
     * @param c The application context.
     * @param t The StatisticsService intent.
     * @param requestCode Identier of this service.
     * @param min The minimum delay time.(unit: hour)
     * @param max The maximum delay time.(unit: hour)
     */
    public static void scheduleRandomAlarm(Context c, Intent t,
                                           int requestCode, int min, int max) {
        AlarmManager am = (AlarmManager) c.getApplicationContext()
                .getSystemService(Context.ALARM_SERVICE);
        // With flags 0 and the same request code and intent, the existing PendingIntent is reused,
        // so scheduling again replaces the earlier alarm.
        PendingIntent pi = PendingIntent.getService(c.getApplicationContext(),
                requestCode, t, 0);

        // nextInt(max - min) gives 0 to max-min-1, so the delay is min to max-1 whole hours: min 2
        // and max 6 give 2, 3, 4 or 5. max must be greater than min, or nextInt throws.
        int hour = new Random().nextInt(max - min) + min;
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(System.currentTimeMillis());
        start.add(Calendar.HOUR, hour);
        // RTC_WAKEUP wakes the device at that wall-clock time to deliver the intent to the
        // service.
        am.set(AlarmManager.RTC_WAKEUP, start.getTimeInMillis(), pi);
    }

    /**
     * Format the date with designated format, and return the formatted
     * datestring with zone of "Asia/Shanghai".
     *
     * @param k The pattern describing the date and time format
     * @param date the moment be formatted.
     * @return the formatted date string.
     */
    public static String formatDate(String k, Date date) {
        // Each call creates its own SimpleDateFormat, which is not thread-safe, so concurrent
        // callers never share one.
        SimpleDateFormat sdf = new SimpleDateFormat(k, Locale.CHINA);
        // Fixed zone: the same instant gives the same text on every device, whatever the device's
        // own time zone is.
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return sdf.format(date);
    }

    public static String getNetworkType(Context context) {
        String netType = "null";
        if (context == null)
            return netType;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            // Mobile networks report their subtype name, such as "LTE"; other networks report the
            // type name, such as "WIFI".
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                netType = info.getSubtypeName();
            } else {
                netType = info.getTypeName();
            }
        }
        // A null or empty name falls back to "null", as does having no active network.
        if (netType == null || "".equals(netType))
            netType = "null";
        return netType;
    }

    /**
     * Get the android id of the device.
     *
     * @param context The application context(to get content resolver).
     * @return the android_id string, if error occurred, return "null".
     */
    public static String getAndroidId(Context context) {
        String androidId = "null";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        // Null, empty or a thrown lookup all give "null".
        if (androidId == null || "".equals(androidId)) {
            androidId = "null";
        }
        return androidId;
    }

    /**
     * Get the MAC address of currenct wireless network adapter.
     *
     * @param context The application context(to get wifi service).
     * @return MAC address or "null" while error occurs.
     */
    public static String getMacAddress2(Context context) {
        String mac = "null";
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = wm.getConnectionInfo();
            mac = wi.getMacAddress();
        } catch (Exception e) {
        }
        // A failed lookup, or a null or empty address, gives "null".
        if (mac == null || "".equals(mac)) {
            mac = "null";
        }
        return mac;
    }

    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback address of the first interface that has one. It can
            // be an IPv6 address, and interface order is whatever the system lists.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ip = inetAddress.getHostAddress().toString();
                        if (ip == null || "".equals(ip)) {
                            ip = "null";
                        }
                        return ip;
                    }
                }
            }
        } catch (Exception ex) {
            // IGNORE
        }
        // Reached when no non-loopback address exists or the enumeration throws.
        return "null";
    }

    public static String getUserAgent(Context context) {
        // StatisticsService.onCreate calls this on the main thread, where the WebView is created.
        if (cachedUserAgent == null || "".equals(cachedUserAgent)) {
            cachedUserAgent = new WebView(context).getSettings()
                    .getUserAgentString();
            // Caching "null" means a failed first read is never retried, because the check above
            // treats only null and empty as unset.
            if (cachedUserAgent == null || "".equals(cachedUserAgent)) {
                cachedUserAgent = "null";
            }
        }
        return cachedUserAgent;
    }

    /**
     * Returns all system launcher names mixed with comma.
     *
     * @param context
     * @return Launcher names, maybe 'null'
     */
    public static String getLauncherNames(Context context) {
        // Queries every activity that answers the HOME intent.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> list = manager.queryIntentActivities(intent,
                PackageManager.GET_ACTIVITIES);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo info = list.get(i);
            try {
                Resources resources = manager
                        .getResourcesForApplication(info.activityInfo.packageName);
                ApplicationInfo appInfo = manager.getApplicationInfo(
                        info.activityInfo.packageName, 0);
                Configuration cfg = resources.getConfiguration();
                // Setting the resource locale to US makes the label come out in English where the
                // app provides English text.
                cfg.locale = Locale.US;
                resources.updateConfiguration(cfg, resources.getDisplayMetrics());
                int label = appInfo.labelRes;
                // A labelRes of 0 makes getString throw, which sends this entry to the loadLabel
                // fallback below.
                String name = resources.getString(label);
                /* Remove the comma, BracketOpen, BracketClose */
                name = name.replaceAll("[,()]", "");
                sb.append(name);
            } catch (Exception e) {
                // Fallback label in the device's current language.
                String name = info.loadLabel(manager).toString();
                if (name != null) {
                    name = name.replaceAll("[,()]", "");
                    sb.append(name);
                }
            }
            // Commas and parentheses are stripped from names and packages so the list can be split
            // again, for example "Home(com.a.home),Other(com.b)".
            sb.append("(").append(
                    info.activityInfo.packageName.replaceAll("[,()]", "")).append(")");
            if (i < list.size() - 1) {
                sb.append(",");
            }
        }

        // When no home activity is found, the empty result becomes "null".
        return sb.length() > 0 ? sb.toString() : "null";
    }

    /**
     * Returns an upper-case country code from the SIM, else from the network, else from the
     * default locale. It returns null only for a null context and "" if all three sources are
     * empty.
     */
    public static String getSimCountry(Context context) {
        if (context == null) {
            return null;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephonyManager.getSimCountryIso();

        // fall back to the network country, then the default locale
        if (TextUtils.isEmpty(country)) {
            country = telephonyManager.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            try {
                country = URLEncoder
                        .encode(Locale.getDefault().getCountry(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Example: "us" becomes "US". Upper-casing follows the default locale's rules.
        country = TextUtils.isEmpty(country) ? "" : country.toUpperCase(Locale
                .getDefault());

        return country;
    }
}
