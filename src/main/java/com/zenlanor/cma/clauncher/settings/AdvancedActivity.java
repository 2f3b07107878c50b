/*
 * Hosts one of four settings screens in a single activity, chosen by the integer extra
 * "advanced_item" and placed into the content container as a fragment, and owns the dialogs those
 * screens open by numeric id through showDialog. Fragments and click listeners get this activity
 * and reach back into its package-visible fields: advancedItem, prefs, whiteList, appListView and
 * gridSettings. The white list of package names is read from shared preferences into whiteList on
 * create, edited in the white-list dialog, and written back by a background thread as a
 * comma-joined string. The exit, reset, privacy and white-list dialogs are removed in onDestroy.
 */
package com.zenlanor.cma.clauncher.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AlertDialogBuilder;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.clauncher.AppComparators;
import com.zenlanor.cma.clauncher.AppInfo;
import com.zenlanor.cma.clauncher.CmaFragmentSupportActivity;
import com.zenlanor.cma.clauncher.LauncherApplication;
import com.zenlanor.cma.clauncher.SelectAppList;
import com.zenlanor.cma.clauncher.WallpaperUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

public class AdvancedActivity extends CmaFragmentSupportActivity {
    private TextView titleView;
    private Drawable backgroundDrawable;

    /**
     * Dialog ids used with showDialog and removeDialog. AdvancedSettingsFragment calls showDialog
     * with the same literal numbers (2001, 2002, 2004, 2005), so changing a value here needs the
     * matching change there.
     */
    private final int resetDialogId = 2001;
    private final int exitDialogId = 2002;
    private final int workspaceDialogId = 2003;
    private final int privacyDialogId = 2004;
    private final int whiteListDialogId = 2005;
    private final String effectsSettingsKey = "effects_settings";
    /**
     * Sorted copy of the model's app list, rebuilt each time the white-list dialog is created;
     * after the filtering there it holds only apps that are not yet white-listed.
     */
    private ArrayList<AppInfo> allApps;
    /**
     * The picker inside the white-list dialog: non-null only while that dialog exists, cleared by
     * closeWhiteListDialog, and read by WhiteListSelectListener to retitle it.
     */
    SelectAppList appListView;
    /**
     * Preferences file named after the package plus "_preferences", opened in multi-process mode;
     * WhiteListSaveThread writes to it as well.
     */
    SharedPreferences prefs;

    /**
     * Package names on the memory-clean white list: refilled from prefs on create, cleared on
     * confirm, and refilled by WhiteListSaveThread on its own thread.
     */
    ArrayList<String> whiteList = new ArrayList<String>();
    /**
     * Set only when the grid screen (1004) is shown and null otherwise; GridResetClickListener
     * calls into it.
     */
    GridListFragment gridSettings;
    /**
     * Selects the screen: 1002 advanced, 1003 styles, 1004 grid, and any other value (1001 by
     * default) the effects list. The back handlers also read it to pick the analytics event.
     */
    int advancedItem = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.setFullScreenFlags(this);
        setContentView(R.layout.desktop_setting_layout);
        titleView = (TextView)findViewById(R.id.title);
        findViewById(R.id.btn_left).setOnClickListener(new BackClickListener(this));

        Intent sourceIntent = getIntent();
        // The value falls back to 1001 (effects), and the wallpaper background is applied only
        // when an intent is present.
        advancedItem = 1001;
        if (sourceIntent != null) {
            backgroundDrawable = WallpaperUtils.getWallpaperDrawable(this);
            findViewById(R.id.desktop).setBackgroundDrawable(backgroundDrawable);
            advancedItem = sourceIntent.getIntExtra("advanced_item", 1001);
        }

        Fragment fragment;
        // Unlisted numbers fall to the default branch, so 1001 or any unknown value opens the
        // effects list.
        switch (advancedItem) {
            case 1002:
                titleView.setText(R.string.desktop_title_advanced);
                fragment = new AdvancedSettingsFragment(this);
                break;
            case 1003:
                titleView.setText(R.string.title_style_setting);
                fragment = new StylesPreferenceFragment(this, (byte) 0);
                break;
            case 1004:
                titleView.setText(R.string.title_grid_settings);
                gridSettings = new GridListFragment(this, (byte) 0);
                fragment = gridSettings;
                break;
            default:
                titleView.setText(R.string.title_effects_setting);
                fragment = new EffectListFragment(this, (byte) 0);
                break;
        }

        // replace swaps out whatever fragment already sits in R.id.content instead of stacking
        // another on top.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        // prefs must be assigned before loadWhiteList, which reads from it.
        prefs = getSharedPreferences(getApplication().getPackageName()
                + "_preferences", Context.MODE_MULTI_PROCESS);
        loadWhiteList();
    }

    /**
     * Splits the stored comma-joined string back into whiteList; "a.b,c.d" gives two entries. The
     * length check keeps an empty or missing value from adding one empty name.
     */
    private void loadWhiteList() {
        whiteList.clear();
        String whiteListStr = prefs.getString("clean_white_list", "");
        if (whiteListStr != null && whiteListStr.length() > 0) {
            String[] whiteListSplit = whiteListStr.split(",");
            for (String str : whiteListSplit)
                whiteList.add(str);
        }
    }

    /**
     * Resets the picker and drops the reference before removing the dialog, so the next
     * showDialog(2005) goes through onCreateDialog again and rebuilds the lists from current data.
     * It is safe to call when no picker exists.
     */
    void closeWhiteListDialog() {
        if (appListView != null) {
            appListView.reset();
            appListView.removeAllViews();
            appListView = null;
        }

        removeDialog(whiteListDialogId);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The cancel event is logged only when the superclass reports the back key as handled, and
        // only for the effects screen.
        boolean result = super.onKeyUp(keyCode, event);
        if (result && keyCode == KeyEvent.KEYCODE_BACK) {
            switch (advancedItem) {
                case 1001:
                    MobclickAgent.onEvent(this, " desktop_settings_effects_cancel");
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeDialog(exitDialogId);
        removeDialog(resetDialogId);
        removeDialog(privacyDialogId);
        // closeWhiteListDialog is used in place of a plain removeDialog so the picker is reset
        // too.
        closeWhiteListDialog();
    }

    // The one-argument forms, which every host calls (the platform's Bundle forms call them);
    // no dialog here reads arguments.
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case privacyDialogId:
                // The privacy dialog is attached to the root desktop view; onPrepareDialog
                // refreshes its contents each time it is shown.
                dialog = new PrivacyDialog(this, (ViewGroup) findViewById(R.id.desktop));
                break;
            case whiteListDialogId :
                /**
                 *  Title:Select the application whitelist
                 */
                appListView = (SelectAppList) LayoutInflater.from(this).inflate(
                        R.layout.privacy_applist, null);
                // The model's list is cloned, so the removals below leave the model's own list
                // untouched.
                if (allApps != null) {
                    allApps.clear();
                }
                allApps = (ArrayList<AppInfo>) ((LauncherApplication) getApplication()).getModel().appsList.data
                		.clone();
                // Sorting comes first, so the selected list and the unselected list both keep the
                // comparator's order.
                Collections.sort(allApps, AppComparators.APP_COMPARATOR);

                ArrayList<AppInfo> selectedApps = new ArrayList<AppInfo>();
                // Drops the launcher's own entries; i-- keeps the index on the element that shifted
                // into slot i.
                for (int i = 0; i < allApps.size(); i++) {
                    AppInfo app = allApps.get(i);
                    if (app.getPackageName().contains(getPackageName())) {
                        allApps.remove(i);
                        i--;
                    }
                    // Checked even for removed apps, so a white-listed own entry still appears as
                    // selected.
                    if (whiteList.size() > 0 && whiteList.contains(app.getPackageName())) {
                        selectedApps.add(app);
                    }
                }

                // Takes white-listed apps out of allApps, so no app is listed twice when both
                // lists go to setApps.
                for (int i = 0; i < selectedApps.size(); i++) {
                    if (allApps.contains(selectedApps.get(i))) {
                        allApps.remove(selectedApps.get(i));
                    }
                }

                // white_list_title is a format string that takes the selected count, then the
                // total; 3 selected with 40 left gives (3, 43). The unformatted template also goes
                // to WhiteListSelectListener, which reformats it as the selection changes.
                String selectStr = getResources().getString(R.string.white_list_title);
                String title = String.format(selectStr, selectedApps.size(),
                        selectedApps.size() + allApps.size());
                appListView.setTitle(title);
                appListView.showButtons();

                appListView.setApps(selectedApps, allApps);
                appListView.setListener(new WhiteListSelectListener(this, selectStr));
                dialog = new WhiteListDialog(this, appListView, (ViewGroup) findViewById(R.id.desktop));
                break;
            case exitDialogId:
                // The message puts the lower-cased title into a shared template; the reset dialog
                // below follows the same pattern.
                dialog = new AlertDialogBuilder(this)
                    .setTitle(R.string.exit_desktop_title)
                    .setMessage(String.format(getString(R.string.desktop_setting_dialog_message),
                    getString(R.string.exit_desktop_title).toLowerCase()))
                    .setPositiveButton(R.string.str_ok, new ExitConfirmClickListener(this))
                    .setNegativeButton(R.string.str_cancel, new ExitCancelClickListener(this)).create();
                break;
            case resetDialogId:
                dialog = new AlertDialogBuilder(this)
                    .setTitle(R.string.reset_desktop_title)
                    .setMessage(String.format(getString(R.string.desktop_setting_dialog_message),
                    getString(R.string.reset_desktop_title).toLowerCase()))
                    .setPositiveButton(R.string.str_ok, new ResetConfirmClickListener(this))
                    .setNegativeButton(R.string.str_cancel, new ResetCancelClickListener(this)).create();
                break;
            case workspaceDialogId:
                // Confirming applies grid choice 0 through gridSettings, so this dialog expects
                // the grid screen (1004) to be the one shown.
                dialog = new AlertDialogBuilder(this)
                    .setTitle(R.string.workspace_row_row5_2_row4_title)
                    .setMessage(R.string.workspace_row_row5_2_row4_content)
                    .setPositiveButton(R.string.str_ok, new GridResetClickListener(this))
                    .setNegativeButton(R.string.cancel_action, null).create();
                break;
            default:
                // Unknown ids go to the platform's default handling.
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case privacyDialogId :
                PrivacyDialog privacyDialog = (PrivacyDialog) dialog;
                privacyDialog.refreshPrivacyView();
                break;
            default:
                break;
        }
    }
}
