/*
 * Orders AppInfo entries by install time, newest first, for sorting the installed-apps list.
 */
package com.zenlanor.cma.clauncher.latestinstalled;

import com.zenlanor.cma.clauncher.AppInfo;

import java.util.Comparator;

final class InstallTimeComparator implements Comparator {
    final LatestInstalledManager manager;

    InstallTimeComparator(LatestInstalledManager latestinstalledmanager) {
        manager = latestinstalledmanager;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        AppInfo appInfo1 = (AppInfo) obj1;
        AppInfo appInfo2 = (AppInfo) obj2;
        // The comparison is reversed: install times 200 and 100 give -1, so the app installed at
        // 200 sorts ahead. Equal times give 0, and Collections.sort, which is stable, keeps their
        // relative order.
        if (appInfo1.getInstallTime() > appInfo2.getInstallTime()) {
            return -1;
        } else if (appInfo1.getInstallTime() < appInfo2.getInstallTime()) {
            return 1;
        } else {
            return 0;
        }
    }
}
