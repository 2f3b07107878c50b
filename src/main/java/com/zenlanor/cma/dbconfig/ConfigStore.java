/*
 * An enum singleton that maps app codes to "package,class" strings in a private SharedPreferences
 * file called configs. init must run first: it creates the preferences and the single editor every
 * method uses, and without it those calls throw NullPointerException. Every write commits
 * synchronously through that one shared editor. A stored version of 1 marks the store as filled.
 * Bulk saves and saveEntryWithManufacturer also record Build.MANUFACTURER.
 */
package com.zenlanor.cma.dbconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.zenlanor.cma.clauncher.ShortcutInfo;

import java.util.ArrayList;
import java.util.List;

public enum ConfigStore {

    INSTANCE;

    private SharedPreferences mPrefs;

    /**
     * One editor is reused for all writes. Each commit flushes everything put on it so far.
     */
    private SharedPreferences.Editor mEditor;

    private final String NAME = "configs";

    private final String SEP = ",";

    private final String MANUFACTURER = "manufacturer";

    private final String VERSION = "version";

    public void init(Context context) {
        mPrefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        mEditor = mPrefs.edit();
    }

    public void saveAppInfos(List<AppInfo> appInfos) {
        // A null list writes no entries or manufacturer, yet still commits version 1, so
        // needsUpgrade becomes false.
        if (appInfos != null) {
            for (AppInfo appInfo : appInfos) {
                // A later duplicate code overwrites an earlier one. Package "com.a" with class
                // "Main" is stored as "com.a,Main".
                mEditor.putString(appInfo.code, appInfo.packageName + SEP + appInfo.className);
            }
            mEditor.putString(MANUFACTURER, Build.MANUFACTURER);
        }
        mEditor.putInt(VERSION, 1);
        mEditor.commit();
    }

    public void saveEntry(String code, String packageName, String className) {
        mEditor.putString(code, packageName + SEP + className);
        mEditor.commit();
    }

    public boolean needsUpgrade() {
        // True when no version was ever stored (default -1) or a value other than 1 was.
        return mPrefs.getInt(VERSION, -1) != 1;
    }

    public AppInfo loadEntry(String code) {
        // "n/a" stands for a missing key and is compared ignoring case. A missing code returns
        // null.
        String field = mPrefs.getString(code, "n/a");
        AppInfo mAppInfo = null;
        if (!field.equalsIgnoreCase("n/a")) {
            // The stored value must contain the separator, or reading index 1 throws
            // ArrayIndexOutOfBoundsException.
            String[] appInfos = field.split(SEP);
            mAppInfo = new AppInfo();
            mAppInfo.code = code;
            mAppInfo.packageName = appInfos[0];
            mAppInfo.className = appInfos[1];
        }
        return mAppInfo;
    }

    public void saveEntryWithManufacturer(String code, String packageName, String className) {
        mEditor.putString(code, packageName + SEP + className);
        mEditor.putString(MANUFACTURER, Build.MANUFACTURER);
        mEditor.commit();
    }

    /**
     * 通过pkgname和cls查找code
     */
    public String findEntryKey(String pkgName, String cls) {
        // Returns null for a null argument or when no entry matches.
        String code = null;
        if (pkgName == null || cls == null)
            return code;

        // Only these sixteen fixed codes are searched, and absent ones are skipped. An entry saved
        // under any other code is never found here.
        List<AppInfo> mList = new ArrayList<AppInfo>(15);
        AppInfo mAppInfo = loadEntry("dial");
        if (mAppInfo != null)
            mList.add(mAppInfo);
        mAppInfo = loadEntry("people");
        if (mAppInfo != null)
            mList.add(mAppInfo);
        mAppInfo = loadEntry("mms");
        if (mAppInfo != null)
            mList.add(mAppInfo);
        mAppInfo = loadEntry("browser");
        if (mAppInfo != null)
            mList.add(mAppInfo);
        mAppInfo = loadEntry("camera");
        if (mAppInfo != null)
            mList.add(mAppInfo);
        mAppInfo = loadEntry("gallery");
        if (mAppInfo != null)
            mList.add(mAppInfo);
        mAppInfo = loadEntry("music");
        if (mAppInfo != null)
            mList.add(mAppInfo);
        mAppInfo = loadEntry("setting");
        if (mAppInfo != null)
            mList.add(mAppInfo);
        mAppInfo = loadEntry("calculator");
        if (mAppInfo != null)
            mList.add(mAppInfo);
        mAppInfo = loadEntry("clock");
        if (mAppInfo != null)
            mList.add(mAppInfo);
        mAppInfo = loadEntry("download");
        if (mAppInfo != null)
            mList.add(mAppInfo);
        mAppInfo = loadEntry("calendar");
        if (mAppInfo != null)
            mList.add(mAppInfo);
        mAppInfo = loadEntry("email");
        if (mAppInfo != null)
            mList.add(mAppInfo);
        mAppInfo = loadEntry("search");
        if (mAppInfo != null)
            mList.add(mAppInfo);
        mAppInfo = loadEntry("video");
        if (mAppInfo != null)
            mList.add(mAppInfo);
        mAppInfo = loadEntry("beautify");
        if (mAppInfo != null)
            mList.add(mAppInfo);
        // The first match in the order loaded above wins, with both names compared ignoring case.
        for (int i = 0; i < mList.size(); i++) {
            mAppInfo = mList.get(i);
            if (pkgName.equalsIgnoreCase(mAppInfo.packageName)
                    && cls.equalsIgnoreCase(mAppInfo.className)) {
                return mAppInfo.code;
            }
        }
        return code;
    }

    /**
     * 是否所有应用标志
     */
    public static boolean isAllAppEntry(Object tag) {

        // True only for a ShortcutInfo whose code is exactly "allapp"; null or any other type
        // gives false.
        if (tag instanceof ShortcutInfo) {
            if ("allapp".equals(((ShortcutInfo) tag).code))
                return true;
        }
        return false;
    }
}
