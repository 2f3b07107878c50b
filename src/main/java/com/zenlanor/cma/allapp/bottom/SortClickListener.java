/*
 * Applies a choice from the icon sort dialog. It closes the dialog and logs an analytics event for
 * the first three positions. It then maps the position to a sort mode string, saves it in
 * AppPreferences and asks the launcher to re-sort all apps.
 */
package com.zenlanor.cma.allapp.bottom;

import android.content.DialogInterface;

import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.clauncher.AppSortUtil;
import com.umeng.analytics.MobclickAgent;

/** 排序Item的点击事件 */
final class SortClickListener implements DialogInterface.OnClickListener {
    final AllAppBottomMenu menu;
    private final AppPreferences appList;

    SortClickListener(AllAppBottomMenu allAppBottomMenu, AppPreferences appList) {
        this.menu = allAppBottomMenu;
        this.appList = appList;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // which is the chosen row's position in R.array.all_app_sort. Positions 0 to 2 each log
        // their own event; any other position logs nothing but is still applied below.
        switch (which) {
            case 0:
                // 友盟统计
                MobclickAgent.onEvent(menu.getContext(), "more_sort_by_alphabetical");
                break;
            case 1:
                // 友盟统计
                MobclickAgent.onEvent(menu.getContext(), "more_sort_by_newest");
                break;
            case 2:
                // 友盟统计
                MobclickAgent.onEvent(menu.getContext(), "more_sort_by_oldest");
                break;
        }
        // which must be a valid index into sortModes, or this throws; the saved choice becomes
        // the preselected item next time.
        String sortType = AppSortUtil.sortModes[which];
        // 将结果保存
        appList.setAllAppSort(sortType);
        // 对原来的AppList进行重新排序
        menu.launcher.sortAllApps(sortType);
    }
}
