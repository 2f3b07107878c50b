/*
 * Runs off the main thread to record the confirmed white-list apps. Each package name is added to
 * the activity's whiteList and appended to a comma-joined string, which is committed to prefs
 * under "clean_white_list".
 */
package com.zenlanor.cma.clauncher.settings;

import android.content.SharedPreferences;

import com.zenlanor.cma.clauncher.AppInfo;

import java.util.ArrayList;

final class WhiteListSaveThread extends Thread {
    private final ArrayList list;
    final AdvancedActivity activity;

    WhiteListSaveThread(AdvancedActivity advancedactivity, String s, ArrayList arraylist) {
        super(s);
        activity = advancedactivity;
        list = arraylist;
    }

    @Override
    public final void run() {
        super.run();
        String s = "";
        for (int i = 0; i < list.size(); i++) {
            AppInfo appinfo = (AppInfo) list.get(i);
            String s1 = appinfo.getPackageName();
            activity.whiteList.add(s1);
            s = (new StringBuilder(String.valueOf(s))).append(s1).append(",").toString();
        }

        // Strips the trailing comma, so two apps give "a,b," and then "a,b". With no apps, s stays
        // empty and an empty string is stored, which loadWhiteList reads as no entries.
        if (s != null && s.length() > 0) {
            s = s.substring(0, s.lastIndexOf(","));
        }
        SharedPreferences.Editor editor = activity.prefs.edit();
        editor.putString("clean_white_list", s);
        editor.commit();
    }
}
