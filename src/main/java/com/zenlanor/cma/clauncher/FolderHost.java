package com.zenlanor.cma.clauncher;

import java.util.ArrayList;

/**
 * What the app picker (a SelectAppLayout opened by Launcher.showAppPicker) works for: it supplies
 * the items chosen already and the title, hides its views while the picker shows, and takes the
 * chosen apps back when the choice is done.
 */
interface FolderHost {

    void onLayoutChanged(int rows, int cols);

    void onCancel();

    /**
     * apps are the apps chosen in the picker; title is the title as the picker ends with it.
     */
    void onDone(ArrayList<AppInfo> apps, CharSequence title);

    void onHide();

    void onShow(boolean animate);

    /**
     * Items already in the folder, so the picker can show them as chosen.
     */
    ArrayList<? extends ItemInfo> getItems();

    CharSequence getTitle();

    FolderInfoBase getFolderInfo();

    boolean isEditable();
}
