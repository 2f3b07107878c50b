/*
 * Relaunches a recent task when its grid cell is tapped. The task's base intent is copied and
 * resolved to a package, and that package is looked up in the launcher model's app list. When a
 * match is found, the intent's component is replaced with the app's own component. A failed start
 * shows a short toast, and the screen closes after any attempt.
 */
package com.zenlanor.cma.clauncher.latestused;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.AppInfo;
import com.zenlanor.cma.clauncher.LauncherApplication;

import java.util.ArrayList;

final class LatestUsedItemClickListener implements OnItemClickListener {
    final LatestUsedActivity activity;

    LatestUsedItemClickListener(LatestUsedActivity latestusedactivity) {
        activity = latestusedactivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        ActivityManager.RecentTaskInfo recentTaskInfo = (ActivityManager.RecentTaskInfo) activity.recentTasks.get(position);
        // Copying the intent means that setting the component below leaves the task's stored
        // intent unchanged.
        Intent intent = new Intent(recentTaskInfo.baseIntent);
        PackageManager packageManager = activity.getPackageManager();
        ResolveInfo resolveInfo = packageManager.resolveActivity(recentTaskInfo.baseIntent, 0);
        // When the intent no longer resolves or has no package name, nothing is started and the
        // screen stays open.
        if (resolveInfo != null) {
            String pkgName = resolveInfo.activityInfo.packageName;
            if (pkgName != null) {
                ArrayList<AppInfo> appInfos = ((LauncherApplication) activity
                        .getApplication()).getModel().appsList.data;
                AppInfo appInfo = null;
                // A linear search that stops at the first app with the same package; null entries
                // are skipped.
                for (int i = 0, len = appInfos.size(); i < len; i++) {
                    AppInfo candidate = appInfos.get(i);
                    if (candidate != null && pkgName.equals(candidate.getPackageName())) {
                        appInfo = candidate;
                        break;
                    }
                }
                // Without a matching app the task's own intent is started
                if (appInfo != null) {
                    ComponentName componentName = appInfo.componentName;
                    intent.setComponent(componentName);
                }
                // Any exception from the launch, such as the target activity no longer existing,
                // becomes a toast instead of a crash.
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.activity_not_found,
                            Toast.LENGTH_SHORT).show();
                }
                activity.finish();
            }
        }
    }
}
