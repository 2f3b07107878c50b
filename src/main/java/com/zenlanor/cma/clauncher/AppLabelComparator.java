/*
 * Orders chooser entries by title, treating a null title as an empty string, so untitled apps need
 * no special case.
 */
package com.zenlanor.cma.clauncher;

import java.util.Comparator;

final class AppLabelComparator implements Comparator {

    final ChooseApps owner;

    AppLabelComparator(ChooseApps paramChooseApps) {
        owner = paramChooseApps;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        AppEntry appEntry1 = (AppEntry) lhs;
        AppEntry appEntry2 = (AppEntry) rhs;
        int sort = AppComparators.compareTitles((appEntry1.app.title == null ? "" : appEntry1.app.title.toString()), appEntry2.app.title == null ? "" : appEntry2.app.title
                .toString());

        // Equal titles fall back to component name, so two apps that share a label still get a
        // fixed relative order.
        if (sort == 0) {
            sort = appEntry1.app.componentName.compareTo(appEntry2.app.componentName);
        }

        return sort;
    }

}
