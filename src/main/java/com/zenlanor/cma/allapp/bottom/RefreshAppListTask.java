package com.zenlanor.cma.allapp.bottom;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.AppCategoryManager;
import com.zenlanor.cma.clauncher.AppInfo;
import com.zenlanor.cma.clauncher.AppsCustomizePagedView;
import com.zenlanor.cma.clauncher.Launcher;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Smart classify: sorts the drawer's loose apps (not private, not in a folder) into category
 * folders, one folder for each category that has at least two of them. The categories are found
 * on a worker thread; the folders are made on the main thread, then the progress over the drawer
 * goes away.
 */
final class RefreshAppListTask extends AsyncTask<Void, Void, ArrayList<CategoryBucket>> {

    final AllAppBottomMenu menu;

    RefreshAppListTask(AllAppBottomMenu allAppBottomMenu) {
        this.menu = allAppBottomMenu;
    }

    @Override
    protected final void onPreExecute() {
        // Runs on the main thread before the work starts. onPostExecute removes the progress view
        // by its id.
        menu.launcher.mAppsCustomizeHost.showClassifyProgress();
    }

    @Override
    protected final ArrayList<CategoryBucket> doInBackground(Void... params) {
        Context context = menu.getContext();
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        ArrayList<AppInfo> all = menu.launcher.getModel().appsList.data;
        // Locked while copying, because updatePackages changes this same list under this same
        // lock.
        synchronized (all) {
            for (AppInfo app : all) {
                // Container -200 is the drawer itself, the same value AppComparators.loadApps uses
                // for apps outside folders.
                if (!app.isHidden && app.container == -200L) {
                    apps.add(app);
                }
            }
        }
        // Reads the category rules once; no preset folders are made here.
        new AppCategoryManager().loadCategories(context, apps, false);
        // A LinkedHashMap keeps categories in the order they are first met, so the folders are
        // created in that order.
        LinkedHashMap<String, CategoryBucket> buckets = new LinkedHashMap<String, CategoryBucket>();
        for (AppInfo app : apps) {
            // Depends on the rules loaded on the line above; the two must stay in this order.
            CategoryRule rule = AppCategoryManager.findCategory(app.getPackageName());
            if (rule == null || rule.key == null) {
                continue;
            }
            CategoryBucket bucket = buckets.get(rule.key);
            if (bucket == null) {
                bucket = new CategoryBucket();
                bucket.key = rule.key;
                bucket.title = rule.title;
                buckets.put(rule.key, bucket);
            }
            bucket.add(app);
        }
        ArrayList<CategoryBucket> result = new ArrayList<CategoryBucket>();
        for (CategoryBucket bucket : buckets.values()) {
            // For example, a category with only one app makes no folder, and that app stays loose.
            if (bucket.apps.size() >= 2) {
                result.add(bucket);
            }
        }
        return result;
    }

    @Override
    protected final void onPostExecute(ArrayList<CategoryBucket> buckets) {
        Launcher launcher = menu.launcher;
        AppsCustomizePagedView pagedView = launcher.getAppsCustomizePagedView();
        for (CategoryBucket bucket : buckets) {
            // Runs on the main thread. One folder is made per bucket, titled with the category
            // title.
            pagedView.createFolderFromApps(bucket.apps.toArray(new AppInfo[bucket.apps.size()]),
                    bucket.title);
        }
        View progress = launcher.findViewById(R.id.apps_customize_progressbar_lauyout);
        // The progress view is taken out of its parent rather than hidden. If it is already gone,
        // nothing happens.
        if (progress != null && progress.getParent() instanceof ViewGroup) {
            ((ViewGroup) progress.getParent()).removeView(progress);
        }
    }
}
