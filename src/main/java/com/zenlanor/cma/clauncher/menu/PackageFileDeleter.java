/*
 * Run on its own thread by SettingsUtils.deletePackageFiles, it scans the download folder on
 * external storage and deletes each file that parses as a package archive of the given package
 * name. Only the folder's direct entries are checked.
 */
package com.zenlanor.cma.clauncher.menu;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.zenlanor.cma.imagecache.CacheConfig;

import java.io.File;

final class PackageFileDeleter implements Runnable {

    private final Context context;
    private final String packageName;

    PackageFileDeleter(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        File baseFolder = new File(Environment.getExternalStorageDirectory()
                + File.separator + CacheConfig.downloadDir);
        // A missing folder, or a plain file at that path, deletes nothing.
        if (baseFolder.isDirectory()) {
            // listFiles returns null when the directory cannot be listed, and then nothing is
            // deleted.
            File[] files = baseFolder.listFiles();
            if (files == null) {
                return;
            }
            for (File apk : files) {
                // Files that do not parse as archives give no PackageInfo, so they never match a
                // named package.
                String pkg = "";
                PackageInfo archiveInfo = context.getPackageManager()
                        .getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                if (archiveInfo != null) {
                    pkg = archiveInfo.applicationInfo.packageName;
                }
                if (pkg.equals(packageName)) {
                    // The result of delete() is ignored, so a file that cannot be removed stays
                    // without notice.
                    apk.delete();
                }
            }
        }
    }
}
