/*
 * Handles the system broadcast that asks a launcher to install a shortcut, and places it on the
 * first desktop screen with a free cell. onReceive checks the action and the self-install flag,
 * then picks a starting screen: the launcher's current page, or the default screen when no
 * launcher is running. It tries that screen first and then every other screen in index order.
 * tryInstallOnScreen builds an occupancy grid from the workspace items on that screen and asks
 * CellLayout.findVacantCell for a free cell, which lands in the shared cellXY array. It then adds
 * the shortcut through the model and binds it to a running launcher. A true result stops the
 * search, and is returned on purpose when a shortcut is skipped or is a duplicate, so no other
 * screen is tried.
 */
package com.zenlanor.cma.clauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.DeviceUtils;

import java.util.ArrayList;

/**
 * set the shortcut -- the special broadcast
 *
 */
public class InstallShortcutReceiver extends BroadcastReceiver {

    /**
     * Receives the column and row from findVacantCell and is read right after, within the same
     * tryInstallOnScreen call.
     */
    private final int[] cellXY = new int[2];

    @Override
    public void onReceive(Context context, Intent data) {
        if (!"com.android.launcher.action.INSTALL_SHORTCUT".equals(data.getAction())) {
            return;
        }

        // A missing extra counts as true; only an explicit false drops the broadcast.
        boolean selfInstall = data.getBooleanExtra("com.android.intent.extra.selfinstall", true);
        if (!selfInstall) {
            return;
        }

        int screen = 0;
        LauncherApplication app = (LauncherApplication) context.getApplicationContext();

        Launcher launcher = app.getLauncher();
        if (launcher != null && launcher.getWorkspace() != null) {
            screen = launcher.getWorkspace().getCurrentPage();
        } else {
            screen = ScreenSettings.getDefaultScreen(context);
        }

        int screenCount = ScreenSettings.getScreenCount(context);
        Log.i("app", "InstallShortcutReceiver onReceive->screen=" + screen + " count="
                + screenCount);
        // For example, a starting screen of 5 when there are 5 screens is out of range: a toast is
        // shown and nothing is installed.
        if (screen >= screenCount) {
            Toast.makeText(context, context.getString(R.string.out_of_space), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        if (tryInstallOnScreen(context, data, screen)) {
            return;
        }

        // Each remaining screen is tried in order, and the first one that accepts the shortcut
        // ends the loop; if none does, nothing is added.
        for (int i = 0; i < Launcher.sScreenCount; i++) {
            if (i == screen) {
                continue;
            }
            if (tryInstallOnScreen(context, data, i)) {
                return;
            }
        }
    }

    private boolean tryInstallOnScreen(Context context, Intent data, int screen) {
        final String name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        Intent intent = (Intent) data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // Shortcuts whose package passes the downloadable check, or that point at the battery
        // widget package, are dropped but report true so no other screen is tried.
        if (intent != null && intent.getComponent() != null) {
            if (DeviceUtils.isDownloadableUrl(intent.getComponent().getPackageName(), null)) {
                return true;
            }
            if ("com.zenlanor.cma.batterywidget".equals(intent.getComponent().getPackageName())) {
                return true;
            }
        }
        LauncherApplication app = (LauncherApplication) context.getApplicationContext();

        Launcher launcher = app.getLauncher();
        int countX = AppComparators.getCellCountX();
        int countY = AppComparators.getCellCountY();
        // Indexed as [column][row].
        boolean[][] occupied = new boolean[countX][countY];
        ArrayList<ItemInfo> workspaceItems = AppComparators.getWorkspaceItems(context);
        for (int i = 0; i < workspaceItems.size(); i++) {
            ItemInfo item = workspaceItems.get(i);
            // mark the cells taken by desktop items on this screen
            if (item.container == -100L && item.screen == screen) {
                int cellX = item.cellX;
                int cellY = item.cellY;
                int spanX = item.spanX;
                int spanY = item.spanY;
                for (int x = cellX; x < cellX + spanX && x < countX; x++) {
                    for (int y = cellY; y < cellY + spanY && y < countY; y++) {
                        occupied[x][y] = true;
                    }
                }
            }
        }
        // A full screen returns false so the caller moves on to the next screen; the toast appears
        // only while a launcher is running, once per full screen.
        if (!CellLayout.findVacantCell(this.cellXY, countX, countY, occupied)) {
            if (launcher != null) {
                Toast.makeText(context, context.getString(R.string.out_of_space),
                        Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        Log.i("app", "installShortcut-->screen=" + screen + " cellXy=" + this.cellXY[0] + " "
                + this.cellXY[1]);

        // Without a shortcut intent nothing is added, and false is returned even though a cell was
        // found.
        if (intent != null) {
            // A missing action is set to VIEW on the intent itself before the duplicate check and
            // the insert.
            if (intent.getAction() == null) {
                intent.setAction(Intent.ACTION_VIEW);
            }
            // A null name becomes an empty string for the duplicate check and the toast text.
            final String fixedName = name != null ? name : "";
            final boolean duplicate = data.getBooleanExtra("duplicate", false);

            // The "duplicate" extra allows a copy; otherwise a shortcut with the same name and
            // intent is refused.
            if (duplicate || !AppComparators.shortcutExists(context, fixedName, intent)) {
                ShortcutInfo info = app.getModel().addShortcut(context, data, screen, cellXY[0],
                        cellXY[1]);
                // Binding a one-item list shows the new shortcut on a running launcher at once;
                // the confirmation toast appears only while it is in the foreground.
                if (launcher != null && info != null) {
                    ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
                    items.add(info);
                    launcher.bindItems(items, 0, items.size());
                    if (launcher.foreground) {
                        Toast.makeText(context,
                                context.getString(R.string.shortcut_installed, fixedName),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (launcher != null) {
                Toast.makeText(context,
                        context.getString(R.string.shortcut_duplicate, fixedName),
                        Toast.LENGTH_SHORT).show();
            }
            // Both an added shortcut and a refused duplicate return true, ending the search.
            return true;
        }
        return false;
    }

}
