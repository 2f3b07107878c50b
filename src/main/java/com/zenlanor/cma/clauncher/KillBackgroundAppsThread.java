/*
 * Background thread that asks the activity manager to kill the background processes of running
 * apps. It reads a comma-separated white list from preferences and finds the package of the top
 * running task. It then kills each package of every running process, unless the launcher's kill
 * option is off. It also spares a package that is white-listed, is the top package, or contains
 * this code's own package prefix or the text lock.
 */
package com.zenlanor.cma.clauncher;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class KillBackgroundAppsThread extends Thread {
    final Launcher launcher;
    private Context context;

    public KillBackgroundAppsThread(Launcher launcher, Context context) {
        super();
        this.launcher = launcher;
        this.context = context;
    }

    @Override
    public final void run() {
        super.run();
        ActivityManager manager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        LauncherApplication app = (LauncherApplication) this.launcher
                .getApplication();
        SharedPreferences prefs = app.getSharedPreferences(
                app.getPackageName() + "_preferences", 4);

        // 获取白名单信息
        String whiteListStr = prefs.getString("clean_white_list", "");
        ArrayList whiteList = new ArrayList();
        // An empty or missing preference leaves the white list empty, so only the other rules
        // protect a package.
        if (whiteListStr != null && whiteListStr.length() > 0) {
            for (String item : whiteListStr.split(","))
                whiteList.add(item);
        }

        String topPackageName = null;
        List rtis = manager.getRunningTasks(1);
        if (rtis != null) {
            // Only the most recent task is requested, so topPackageName is the package of the
            // foreground activity.
            ComponentName cn = ((ActivityManager.RunningTaskInfo) rtis.get(0)).topActivity;
            cn.getClassName();
            topPackageName = cn.getPackageName();
        }

        Iterator iterator = manager.getRunningAppProcesses().iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo appProcess = (ActivityManager.RunningAppProcessInfo) iterator
                    .next();
            String[] pkgList = appProcess.pkgList;
            for (String packageName : pkgList) {
                if ((launcher.mKillBackgroundEnabled)
                        && (!packageName.contains("com.zenlanor"))
                        && (!whiteList.contains(packageName))
                        && (!packageName.equals(topPackageName))
                        && (!packageName.contains("lock")))
                    manager.killBackgroundProcesses(packageName);
            }
        }
    }
}
