/*
 * Collects keyguard helpers that read and write launcher preferences and check whether the
 * notification listener or accessibility service is on. They also supply package names and icons
 * for phone, messaging and social apps. Preferences come from the AppPreferences singleton, and
 * each method falls back to a default when it is null. The social package map and the messaging
 * package name are cached in static fields after the first lookup.
 */
package com.zenlanor.cma.keyguard.password;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.clauncher.Launcher;
import com.zenlanor.cma.dbconfig.AppInfo;
import com.zenlanor.cma.dbconfig.ConfigStore;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class KeyguardHelper {
	/**
	 * Maps each package name to itself and is filled from the classify_group XML, so it acts as a
	 * set.
	 */
	private static Map<String, String> socialPackages = new HashMap<String, String>();
	private static String phonePackage;
	private static String mmsPackage;

	/**
	 * Reading consumes the flag: when the tip setting is on, it returns true and turns the setting
	 * off, so only the first call sees true.
	 */
	public static boolean isKeyguardActive() {
		boolean result = false;
		final AppPreferences appPreference = AppPreferences.getInstance();
		if (appPreference != null) {
			result = appPreference.isKeyguardMsgTipsEnabled();
			if (result) {
				appPreference.disableKeyguardMsgTips();
			}
		}
		return result;
	}

	public static boolean isAccessibilityEnabled(Context context) {
		// On API 18 and later this stays true without reading any setting. Below that, a missing
		// setting leaves the value at 0, so the result is false.
		boolean enabled = true;

		if (Build.VERSION.SDK_INT < 18) {// before android 4.3
			int accessibilityEnabled = 0;
			try {
				accessibilityEnabled = Settings.Secure.getInt(
						context.getContentResolver(),
						Settings.Secure.ACCESSIBILITY_ENABLED);
				String info = "accessibility services enable "
						+ accessibilityEnabled;
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
			enabled = accessibilityEnabled == 1 ? true : false;

		}
		return enabled;
	}

	public static boolean isNotificationListenerEnabled(Context context) {
		boolean enabled = true;
		// On API 18+ this is a substring test of the package name against the enabled listener
		// list, so any entry containing the name counts.
		if (Build.VERSION.SDK_INT >= 18) {// 4.3
			String pkgName = context.getPackageName();
			final String keyguardService = Settings.Secure.getString(
					context.getContentResolver(),
					"enabled_notification_listeners");
			enabled = keyguardService != null
					&& keyguardService.contains(pkgName);
		} else {
			// Below API 18 it needs accessibility on and this exact component in the
			// colon-separated services list, matched case-insensitively.
			enabled = false;
			if (isAccessibilityEnabled(context)) {
				final String ACCESSIBILITY_SERVICE = "com.cma.skylauncher.lite/com.zenlanor.cma.keyguard.notification.KeyguardNotificationService";
				TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(
						':');
				final String settingValue = Settings.Secure.getString(context
						.getContentResolver(),
						Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
				if (settingValue != null) {
					String info = "accessibility services list " + settingValue;
					splitter.setString(settingValue);
					while (splitter.hasNext()) {
						String componentName = splitter.next();
						if (componentName.equalsIgnoreCase(ACCESSIBILITY_SERVICE)) {
							enabled = true;
							break;
						}
					}
				}
			}
		}

		return enabled;
	}

	public static boolean isLockEnabled() {
		final AppPreferences appPreference = AppPreferences.getInstance();
		// Defaults to locked when preferences are unavailable.
		return appPreference != null ? appPreference.getLockerSwitch() : true;
	}

	public static void setLockEnabled(boolean enable) {
		final AppPreferences appPreference = AppPreferences.getInstance();
		if (appPreference != null) {
			appPreference.setLockerSwitch(enable);
		}
	}

	/**
	 * Reads the preference that setKeyguardSaved writes. Only the exact text true counts, and
	 * missing preferences give false.
	 */
	public static boolean isNotifyEnabled() {
		final AppPreferences appPreference = AppPreferences.getInstance();
		return "true".equals(appPreference != null ? appPreference
				.getLockerMessage() : null);
	}

	public static void setKeyguardSaved(boolean saved) {
		final AppPreferences appPreference = AppPreferences.getInstance();
		if (appPreference != null) {
			appPreference.setLockerMessage(String.valueOf(saved));
		}
	}

	public static String getMsgString() {
		final AppPreferences appPreference = AppPreferences.getInstance();
		return appPreference != null ? appPreference
				.getKeyguardMsgEnableList() : "";
	}

	/**
	 * Splits on colons, so a:b becomes [a, b]. An empty or missing string yields null, not an
	 * empty list. The list is fixed-size, so entries can't be added or removed.
	 */
	public static List<String> getMsgList() {
		String msgList = getMsgString();

		if (!TextUtils.isEmpty(msgList)) {
			return Arrays.asList(msgList.split(":"));
		} else {
			return null;
		}
	}

	/**
	 * Joins with colons, so [a, b, c] is stored as a:b:c and an empty list as an empty string;
	 * null changes nothing. An entry containing a colon comes back as several entries.
	 */
	public static void setMsgList(List<String> msgList) {
		if (msgList != null) {
			int size = msgList.size();
			StringBuffer buff = new StringBuffer();
			for (int i = 0; i < size; i++) {
				buff.append(msgList.get(i));
				if (i != (size - 1)) {
					buff.append(":");
				}
			}
			String info = "setKeyguardMsgList " + buff.toString();
			final AppPreferences appPreference = AppPreferences.getInstance();
			if (appPreference != null) {
				appPreference.setKeyguardMsgEnableList(buff.toString());
			}
		}
	}

	public static Map<String, String> getSocialPackages(Context context) {
		// Parses only while the map is empty. If parsing fails partway, the entries added so far
		// stay cached, and no later call reparses.
		if (socialPackages == null || socialPackages.size() <= 0) {
			XmlPullParser parser = null;
			boolean tagSocial = false;
			String pkgName = "";
			int type = 0;
			parser = context.getResources().getXml(R.xml.classify_group);
			try {
				type = parser.getEventType();
				while (type != XmlPullParser.END_DOCUMENT) {
					switch (type) {
					case XmlPullParser.START_DOCUMENT:
						break;
					// A component tag records its name and opens the social section for
					// folder_social. Item tags add their package only inside that section, until
					// the matching end tag closes it.
					case XmlPullParser.START_TAG:
						if (parser.getName().equals("component")) {
							pkgName = parser.getAttributeValue(null, "name");
							if ("folder_social".equals(pkgName)) {
								tagSocial = true;
							}
						} else if (parser.getName().equals("item") && tagSocial
								&& "folder_social".equals(pkgName)) {
							String itemPackage = parser.getAttributeValue(null, "package");
							socialPackages.put(itemPackage, itemPackage);
						}
						break;
					case XmlPullParser.END_TAG:
						if (parser.getName().equals("component") && tagSocial
								&& "folder_social".equals(pkgName)) {
							tagSocial = false;
						}
						break;

					}
					type = parser.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return socialPackages;
	}

	/**
	 * Asks the launcher's icon cache for the configured dial app. It falls back to the bundled
	 * call drawable when there is no launcher, no entry with both package and class, or the cache
	 * throws.
	 */
	public static final Bitmap getDialIcon(Context context) {
		if (Launcher.getInstance() != null) {
			final AppInfo app = ConfigStore.INSTANCE.loadEntry("dial");
			if (app != null) {
				final Intent intent = new Intent();
				if (!TextUtils.isEmpty(app.packageName)
						&& !TextUtils.isEmpty(app.className)) {
					intent.setClassName(app.packageName, app.className);
					try {
						return Launcher.getInstance().getIconCache().getIntentBitmap(intent);
					} catch (Exception e) {

					}
				}
			}
		}
		return ((BitmapDrawable) context.getResources().getDrawable(
				R.drawable.keyguard_notify_call)).getBitmap();
	}

	/**
	 * Same lookup as getDialIcon, using the mms entry and the bundled sms drawable.
	 */
	public static final Bitmap getMmsIcon(Context context) {
		if (Launcher.getInstance() != null) {
			final AppInfo app = ConfigStore.INSTANCE.loadEntry("mms");
			if (app != null) {
				final Intent intent = new Intent();
				if (!TextUtils.isEmpty(app.packageName)
						&& !TextUtils.isEmpty(app.className)) {
					intent.setClassName(app.packageName, app.className);
					try {
						return Launcher.getInstance().getIconCache().getIntentBitmap(intent);
					} catch (Exception e) {

					}
				}
			}
		}
		return ((BitmapDrawable) context.getResources().getDrawable(
				R.drawable.keyguard_notify_sms)).getBitmap();
	}

	/**
	 * Always returns the fixed system phone package.
	 */
	public static final String getPhonePackage() {
		phonePackage = "com.android.phone";

		String info = "call package name = " + phonePackage;

		return phonePackage;
	}

	/**
	 * Resolves once and caches the result. A missing entry or a blank package falls back to the
	 * stock messaging package, so later changes to the entry are not seen.
	 */
	public static final String getMmsPackage() {
		if (!TextUtils.isEmpty(mmsPackage)) {
			return mmsPackage;
		}

		final AppInfo app = ConfigStore.INSTANCE.loadEntry("mms");
		if (app != null) {
			String packageName = app.packageName;
			if (!TextUtils.isEmpty(packageName)) {
				mmsPackage = packageName;
			} else {
				mmsPackage = "com.android.mms";
			}
		} else {
			mmsPackage = "com.android.mms";
		}

		String info = "mms package name = " + mmsPackage;

		return mmsPackage;
	}
}
