/*
 * Binds recent tasks to grid cells, each showing the resolved activity's label and an icon. The
 * constructor loads the installed apps through the installed-apps manager and indexes them by
 * package name into the activity's map. Each bind resolves the task's base intent and shortens the
 * label. It then looks up a cached icon using a component intent rebuilt from the resolved
 * activity, and falls back to a single default bitmap shared across cells.
 */
package com.zenlanor.cma.clauncher.latestused;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.AppInfo;
import com.zenlanor.cma.clauncher.IconUtils;
import com.zenlanor.cma.clauncher.LauncherApplication;
import com.zenlanor.cma.clauncher.ShadowBitmapDrawable;
import com.zenlanor.cma.clauncher.latestinstalled.LatestInstalledManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

final class LatestUsedAdapter extends BaseAdapter {
    final LatestUsedActivity activity;
    PackageManager packageManager;
    Intent mainIntent;

    public LatestUsedAdapter(LatestUsedActivity latestUsedActivity) {
        super();
        activity = latestUsedActivity;
        packageManager = activity.getPackageManager();
        mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        LatestInstalledManager latestinstalledmanager =LatestInstalledManager.getInstance();
        LauncherApplication launcherApplication = (LauncherApplication) activity.getApplication();
        List<AppInfo> appInfoList = latestinstalledmanager.loadInstalledApps(launcherApplication);
        activity.appInfoMap = new HashMap<String, AppInfo>();
        AppInfo localAppInfo;
        // The list is sorted newest first, so a later entry with the same package overwrites an
        // earlier one. The map ends up holding one entry per package, the oldest install among
        // equals.
        for (Iterator<AppInfo> iterator = appInfoList.iterator(); iterator.hasNext();) {
            localAppInfo = (AppInfo) iterator.next();
            activity.appInfoMap.put(localAppInfo.getPackageName(), localAppInfo);
        }
    }

    @Override
    public final int getCount() {
        // Count and items come from the activity's recentTasks, which the activity has already
        // checked to be non-empty before creating this adapter.
        return activity.recentTasks.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.recentTasks.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        PackageManager packageManager = activity.getPackageManager();
        LatestUsedViewHolder systemViewHolder = null;
        // Uses the same recycling rule and row layout as the installed-apps list.
        if (convertView == null || !(convertView instanceof LinearLayout)) {
            systemViewHolder = new LatestUsedViewHolder();
            convertView = View.inflate(activity, R.layout.item_latest_installed, null);
            systemViewHolder.title = (TextView) convertView.findViewById(R.id.tv_title_name);
            systemViewHolder.icon = (ImageView) convertView.findViewById(R.id.ic_icon);
            convertView.setTag(systemViewHolder);
        } else {
            systemViewHolder = (LatestUsedViewHolder) convertView.getTag();
        }
        ActivityManager.RecentTaskInfo recentTaskInfo = (ActivityManager.RecentTaskInfo) activity.recentTasks.get(position);
        // The recent-task loader only keeps tasks whose base intent resolved to an activity when
        // the list was built.
        ResolveInfo resolveInfo = packageManager.resolveActivity(recentTaskInfo.baseIntent, 0);
        String label = resolveInfo.loadLabel(packageManager).toString();
        // Labels are cut to four characters plus "..", so "Settings" becomes "Sett..".
        if (label.length() > 4) {
            label = new StringBuilder(String.valueOf(label.substring(0, 4))).append("..").toString();
        }
        systemViewHolder.title.setText(label);

        // The intent is stored on the activity and overwritten on every bind; here it only serves
        // as the icon-cache key for this cell.
        activity.launchIntent = new Intent();
        activity.launchIntent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
        // On a hit the cache is queried twice, once to test and once to build the shadow drawable.
        if (activity.iconCache.getIntentBitmap(activity.launchIntent) != null) {
            Drawable ResolveActivity = new ShadowBitmapDrawable(activity.iconCache.getIntentBitmap(activity.launchIntent));
            systemViewHolder.icon.setImageDrawable(ResolveActivity);
        } else {
            // The default icon is built once from the app's launcher drawable. Every cell that
            // misses the cache reuses it until the activity recycles it.
            if (activity.iconBitmap == null) {
                Drawable IntentString = activity.getResources().getDrawable(R.drawable.ic_launcher);
                activity.iconBitmap = IconUtils.createIconBitmap(IntentString, activity, 1);
            }
            Drawable PackageManagerReceiver = new ShadowBitmapDrawable(activity.iconBitmap);
            systemViewHolder.icon.setImageDrawable(PackageManagerReceiver);
        }
        return convertView;
    }
}
