/*
 * A single shared instance asks the system for recent tasks. It keeps only those that resolve to
 * an activity with a label and that do not belong to the fixed package name in the filter.
 */
package com.zenlanor.cma.clauncher.latestused;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 最近使用管理类
 */
public final class LatestUsedManager {

    private static LatestUsedManager instance = new LatestUsedManager();

    private LatestUsedManager() {
    }

    public static LatestUsedManager getInstance() {
        return instance;
    }
    
    /**
     * 最近任务信息列表
     * 
     * @param context
     * @see ActivityManager#getRecentTasks(int, int)
     */
    protected static ArrayList<ActivityManager.RecentTaskInfo> loadRecentTasks(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager packageManager = context.getPackageManager();
        ArrayList<ActivityManager.RecentTaskInfo> list = null;
        try {
            // Asks for at most 17 tasks, passing the flags value unchanged.
            List<ActivityManager.RecentTaskInfo> recentTaskInfos = activityManager.getRecentTasks(17, 8388608);
            list = new ArrayList<ActivityManager.RecentTaskInfo>();
            ActivityManager.RecentTaskInfo recentTaskInfo;
            ResolveInfo resolveInfo;
            for (Iterator<ActivityManager.RecentTaskInfo> iterator = recentTaskInfos.iterator(); iterator.hasNext();) {
                recentTaskInfo = iterator.next();
                resolveInfo = packageManager.resolveActivity(recentTaskInfo.baseIntent, 0);
                // A task is dropped if its base intent no longer resolves, if its label is null,
                // or if its package equals the fixed package name.
                if (resolveInfo != null && resolveInfo.loadLabel(packageManager) != null 
                        && !"com.cma.skylauncher.lite".equals(resolveInfo.activityInfo.applicationInfo.packageName))
                    list.add(recentTaskInfo);
            }
            return list;
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return list;
    }
}
