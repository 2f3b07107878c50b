/*
 * Static helpers that read display metrics, the package version code, the manifest channel
 * metadata and network connectivity, and that store the selected theme in the themeinfo
 * preferences. Several of them fall back to AppManager's stored context when given null. They
 * return a default such as 0, false, 2.0f or an empty string when no context is available.
 */
package com.zenlanor.elegant.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zenlanor.elegant.model.ThemeInfo2;

public final class DeviceUtil {

    public static float getDensity(Context context) {
    	if (context == null) {
    		// Without a context or a window service, the density defaults to 2.0f instead of
    		// failing.
    		return 2.0f;
    	}
    	WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    	if (wm == null) {
    		return 2.0f;
    	}
    	
    	DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }

    public static int getScreenHeight(Context context) {
    	if (context == null) {
    		// A null argument falls back to the application context held by AppManager; if that is
    		// also null, the result is 0.
    		context = AppManager.getInstance().getContext();
    	}
    	if (context == null) {
    		return 0;
    	}
    	
    	WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // heightPixels follows the current orientation, so height and width swap when the device
        // rotates.
        return dm.heightPixels;
    }
    
    public static int getScreenWidth(Context context) {
    	if (context == null) {
    		context = AppManager.getInstance().getContext();
    	}
    	if (context == null) {
    		return 0;
    	}
    	
    	WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

	public static int getVersionCode(Context activity) {
		// Stays 0 when activity is null or the package lookup throws NameNotFoundException.
		int versionCode = 0;
		try {
			if (activity != null) {
				PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
				versionCode = pi.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return versionCode;
	}
    
    public static String getChannel(Context activity) {
    	// There are three outcomes: the CYOU_CHANNEL metadata value as text, an empty string when
    	// there is no context, metadata or key, and the fixed channel 10008 when any exception is
    	// thrown.
    	String channel = "";
    	try {
        	if (activity != null) {
        		PackageManager packageManager = activity.getPackageManager();
        		ApplicationInfo info = packageManager.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
        		if (info != null && info.metaData != null) {
        			Object obj = info.metaData.get("CYOU_CHANNEL");
        			channel = obj != null ? obj.toString() : "";
        		}
        	}
    	} catch (Exception e) {
    		e.printStackTrace();
    		
    		channel = "10008";
		}
    	return channel;
    }
    
	public static boolean isNetworkConnected() {
		Context context = AppManager.getInstance().getContext();
		if (context == null) {
			return false;
		}
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnectivityManager == null) {
			return false;
		}
		// With no active network this is null, so the method returns false.
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo == null) {
			return false;
		}
		return mNetworkInfo.isConnected();
	}

	public static void saveThemeInfo(Context context, ThemeInfo2 info) {
		if (info == null) {
			return;
		}
		if (context == null) {
			context = AppManager.getInstance().getContext();
		}
		if (context == null) {
			return;
		}
		// Each call overwrites the same three keys; commit writes synchronously, so the calling
		// thread waits until they are stored.
		SharedPreferences sp = context.getSharedPreferences("themeinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		// dbId is saved under the key only_id, so readers must use that key.
		ed.putString("only_id", info.dbId);
		ed.putString("title", info.title);
		ed.putString("author", info.author);
		ed.commit();
	}
}
