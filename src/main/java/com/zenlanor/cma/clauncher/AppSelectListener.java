package com.zenlanor.cma.clauncher;

import java.util.ArrayList;

/**
 * Receives the choices of a SelectAppList: the counts as they change, cancel, and the chosen apps.
 */
public interface AppSelectListener {

    /**
     * selected is how many apps are chosen, out of total.
     */
    void onCountChanged(int selected, int total);

    void onCancel();

    void onConfirm(ArrayList<AppInfo> apps);
}
