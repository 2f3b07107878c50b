package com.zenlanor.cma.keyguard.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.zenlanor.cma.keyguard.password.KeyguardHelper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads the launchable apps for the lock settings' list, one row per package, checked when the
 * app is on the saved list. Social apps come first, then the others by name.
 */
final class LoadAppsTask extends AsyncTask<Void, Void, List<NotifyAppInfo>> {
    final KeyguardSettingActivity activity;

    LoadAppsTask(KeyguardSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<NotifyAppInfo> doInBackground(Void... params) {
        final PackageManager pm = activity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        final Map<String, String> social = KeyguardHelper.getSocialPackages(activity);
        Set<String> seen = new HashSet<String>();
        List<NotifyAppInfo> apps = new ArrayList<NotifyAppInfo>();
        for (ResolveInfo info : infos) {
            String packageName = info.activityInfo.packageName;
            if (!seen.add(packageName)) {
                continue;
            }
            NotifyAppInfo app = new NotifyAppInfo();
            app.packageName = packageName;
            app.label = info.loadLabel(pm);
            app.icon = toBitmap(info.loadIcon(pm));
            app.checked = activity.isNotifyPackage(packageName);
            apps.add(app);
        }
        final Collator collator = Collator.getInstance();
        Collections.sort(apps, new Comparator<NotifyAppInfo>() {
            @Override
            public int compare(NotifyAppInfo a, NotifyAppInfo b) {
                boolean socialA = social.containsKey(a.packageName);
                boolean socialB = social.containsKey(b.packageName);
                if (socialA != socialB) {
                    return socialA ? -1 : 1;
                }
                return collator.compare(String.valueOf(a.label), String.valueOf(b.label));
            }
        });
        return apps;
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onPostExecute(List<NotifyAppInfo> apps) {
        activity.appList.clear();
        activity.appList.addAll(apps);
        activity.adapter.notifyDataSetChanged();
        activity.allSelected = AppListAdapter.isAllChecked(activity.adapter);
        activity.selectAllButton.setSelected(activity.allSelected);
        activity.updateAppListVisibility(activity.msgEnabled);
    }
}
