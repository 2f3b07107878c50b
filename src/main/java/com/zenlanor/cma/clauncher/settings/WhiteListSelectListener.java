/*
 * Receives the white-list picker's events. A count change reformats the title from the unformatted
 * template; cancel closes the dialog; confirm clears whiteList, starts WhiteListSaveThread with
 * the chosen apps, then closes the dialog.
 */
package com.zenlanor.cma.clauncher.settings;

import com.zenlanor.cma.clauncher.AppInfo;
import com.zenlanor.cma.clauncher.AppSelectListener;

import java.util.ArrayList;

final class WhiteListSelectListener implements AppSelectListener {
    private final String title;
    final AdvancedActivity activity;

    WhiteListSelectListener(AdvancedActivity advancedactivity, String s) {
        activity = advancedactivity;
        title = s;
    }

    @Override
    public final void onCountChanged(int i, int j) {
        // i is the selected count and j the total, in the order that white_list_title expects.
        String s = String.format(title, Integer.valueOf(i), Integer.valueOf(j));
        activity.appListView.setTitle(s);
    }

    @Override
    public final void onCancel() {
        activity.closeWhiteListDialog();
    }

    @Override
    public final void onConfirm(ArrayList<AppInfo> arraylist) {
        // Cleared before the thread starts because the thread refills the list by adding; without
        // this step the confirmed names would be appended to the old ones.
        activity.whiteList.clear();
        WhiteListSaveThread whitelistsavethread = new WhiteListSaveThread(activity, "saveWhiteList", arraylist);
        whitelistsavethread.start();
        // The dialog closes at once, without waiting for the save thread to finish.
        activity.closeWhiteListDialog();
    }
}
