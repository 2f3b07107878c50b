/*
 * Robolectric tests that drive the launcher's folder features only through its own views, menus
 * and dialogs, then check the folder's items, titles and views. Each test gets a launcher from
 * StartLauncher.start and builds folders with makeFolder, which opens the add-folder picker and
 * clicks grid items through pickApps. After every click, key action or touch sent to the drag
 * layer, the main looper is settled or advanced with pass, so posted work and animations finish
 * before the asserts read state. The category test must clear a static cache by reflection and
 * install fake apps before the launcher starts.
 */
package com.zenlanor.cma.clauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The folder jobs, each run from the start command: make a folder through the app picker, open and
 * close it, rename it (kept after a restart), reorder in it, drag an app out, add apps through the
 * folder menu, and the folder's category background.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderJobsTest {

    /**
     * Depth-first walk that puts a parent before its children, in child-index order, and includes
     * root itself when it matches; returns an empty list when nothing matches, so a caller's
     * get(0) then throws IndexOutOfBoundsException.
     */
    static <T extends View> ArrayList<T> find(View root, Class<T> type) {
        ArrayList<T> out = new ArrayList<T>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(find(group.getChildAt(i), type));
            }
        }
        return out;
    }

    /** Picks the first count apps in the launcher's app picker and confirms. */
    static void pickApps(Launcher launcher, int first, int count, String name) throws Exception {
        SelectAppLayout picker = find(launcher.getWindow().getDecorView(), SelectAppLayout.class).get(0);
        GridView grid = (GridView) picker.findViewById(R.id.select_app_grid);
        // Clicked positions start one full grid row in: with 4 columns, first 0 and count 2,
        // adapter positions 4 and 5 are clicked.
        int columns = grid.getNumColumns();
        for (int i = 0; i < count; i++) {
            int position = columns + first + i;
            // getChildAt takes an index among visible children, so the first visible position is
            // subtracted; an item scrolled off screen gives null here.
            View item = grid.getChildAt(position - grid.getFirstVisiblePosition());
            grid.performItemClick(item, position, position);
        }
        // With a name, the name is typed and the add button pressed before the final confirm.
        if (name != null) {
            ((FolderEditText) picker.findViewById(R.id.folder_name)).setText(name);
            picker.findViewById(R.id.add_btn).performClick();
        }
        picker.findViewById(R.id.select_ok).performClick();
        StartLauncher.settle();
    }

    /** Makes a folder of the first count apps from the home screen's menu ("add folder"). */
    static FolderIcon makeFolder(Launcher launcher, int count) throws Exception {
        // Icons that already exist are recorded so the new one is found by difference; exactly one
        // new icon must appear.
        ArrayList<FolderIcon> before = find(launcher.getWorkspace(), FolderIcon.class);
        launcher.addFolder();
        StartLauncher.settle();
        pickApps(launcher, 0, count, null);
        ArrayList<FolderIcon> icons = find(launcher.getWorkspace(), FolderIcon.class);
        icons.removeAll(before);
        assertEquals(1, icons.size());
        return icons.get(0);
    }

    /** The categories are read once a process; a test's first run that sorts apps reads them again. */
    static void sortCategoriesAgain() throws Exception {
        // Works only while the static field is named categories; set with a null target is allowed
        // because the field is static.
        java.lang.reflect.Field categories = AppCategoryManager.class.getDeclaredField("categories");
        categories.setAccessible(true);
        categories.set(null, null);
    }

    static void touch(Launcher launcher, int action, float x, float y) {
        // Down time and event time are both now; coordinates are in the drag layer's frame, as
        // centre returns them.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        launcher.getDragLayer().dispatchTouchEvent(event);
        event.recycle();
    }

    /** Lets ms of (looper) time pass, so timers and animations run out. */
    static void pass(long ms) throws Exception {
        // Advances the looper clock by ms, running every task that falls due, then settles what
        // those tasks posted.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        StartLauncher.settle();
    }

    /** Long-presses view in the open folder and drags it to x, y, resting there before the drop. */
    static void drag(Launcher launcher, Folder folder, View view, int x, int y) throws Exception {
        // The start point is taken before the touch, in drag layer coordinates.
        int[] from = centre(launcher, view);
        inTouchMode(launcher);
        touch(launcher, MotionEvent.ACTION_DOWN, from[0], from[1]);
        // The long click is called directly rather than waiting out a long-press timeout; it must
        // return true and leave a drag running.
        assertTrue(folder.onLongClick(view));
        assertTrue(launcher.getDragController().isDragging());
        touch(launcher, MotionEvent.ACTION_MOVE, x, y);
        touch(launcher, MotionEvent.ACTION_MOVE, x, y);
        // Resting 600 ms at the target lets delayed work scheduled by the moves run before the
        // drop; the 1000 ms after the drop lets it finish.
        pass(600);
        touch(launcher, MotionEvent.ACTION_UP, x, y);
        pass(1000);
    }

    /** The screen is being touched: views are in touch mode. */
    static void inTouchMode(Launcher launcher) {
        // Touch mode is switched on through the view root, then the looper runs the resulting
        // callbacks.
        launcher.getWindow().getDecorView().getViewRootImpl().touchModeChanged(true);
        ShadowLooper.idleMainLooper();
    }

    static int[] centre(Launcher launcher, View view) {
        int[] loc = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(view, loc);
        // Integer halves: a view at (100, 200) sized 80 by 60 gives (140, 230).
        return new int[] { loc[0] + view.getWidth() / 2, loc[1] + view.getHeight() / 2 };
    }

    @Test
    public void folderMadeFromThePicker_opensAndCloses() throws Exception {
        Launcher launcher = StartLauncher.start();
        FolderIcon icon = makeFolder(launcher, 2);
        assertEquals(2, icon.getFolder().getItemCount());

        icon.performClick();
        StartLauncher.settle();
        Folder folder = launcher.getWorkspace().getOpenFolder();
        assertNotNull(folder);
        // An opened folder is a child of the drag layer; after back it has no parent at all.
        assertTrue(folder.getParent() == launcher.getDragLayer());

        launcher.onBackPressed();
        StartLauncher.settle();
        assertNull(launcher.getWorkspace().getOpenFolder());
        assertNull(folder.getParent());

        // A folder left with one app gives way to that app's shortcut when it closes.
        FolderIcon single = makeFolder(launcher, 1);
        // The app's info is read before the close, while the folder still holds it.
        ItemInfo app = ((ShortcutFolderInfo) single.getTag()).contents.get(0);
        single.performClick();
        StartLauncher.settle();
        launcher.onBackPressed();
        // pass rather than settle, so the close and the icon's replacement have time to finish.
        pass(1000);
        assertNull(single.getParent());
        assertEquals(-100L, app.container);
    }

    @Test
    public void renamedFolder_keepsItsNameAfterARestart() throws Exception {
        Launcher launcher = StartLauncher.start();
        FolderIcon icon = makeFolder(launcher, 2);
        icon.performClick();
        StartLauncher.settle();
        Folder folder = launcher.getWorkspace().getOpenFolder();
        FolderEditText name = (FolderEditText) folder.getNameEditText();
        // Focus comes first, and the done action is what commits the typed name to the folder's
        // info.
        name.requestFocus();
        name.setText("Games");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        StartLauncher.settle();
        assertEquals("Games", icon.getFolder().folderInfo.title.toString());

        // A long press on the name opens the launcher's rename dialog, which saves the name too.
        name.performLongClick();
        StartLauncher.settle();
        // The dialog is the latest one shown by the long press.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.folder_name)).setText("Work");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartLauncher.settle();
        assertFalse(dialog.isShowing());
        assertEquals("Work", icon.titleView.getText().toString());

        // A second start builds a new launcher from what was saved; the list of titles found is
        // the failure message.
        Launcher again = StartLauncher.start();
        ArrayList<String> titles = new ArrayList<String>();
        for (FolderIcon folderIcon : find(again.getWorkspace(), FolderIcon.class)) {
            titles.add(((FolderInfoBase) folderIcon.getTag()).title.toString());
        }
        assertTrue(titles.toString(), titles.contains("Work"));
    }

    @Test
    public void dragInsideTheFolder_reordersAndDragOut_movesToTheHomeScreen() throws Exception {
        Launcher launcher = StartLauncher.start();
        FolderIcon icon = makeFolder(launcher, 3);
        icon.performClick();
        StartLauncher.settle();
        Folder folder = launcher.getWorkspace().getOpenFolder();
        // Positions are read from this list; index 2 is the drop target for index 0.
        ArrayList<View> items = folder.getChildViews(true);
        ItemInfo moved = (ItemInfo) items.get(0).getTag();
        int[] to = centre(launcher, items.get(2));
        drag(launcher, folder, items.get(0), to[0], to[1]);
        // The moved item's view now sits at the target's old centre, so it took that slot.
        assertTrue(java.util.Arrays.equals(to, centre(launcher, folder.getViewForInfo(moved))));

        // The list is read again because the reorder changed it.
        ItemInfo out = (ItemInfo) folder.getChildViews(true).get(0).getTag();
        // Drop point near the left edge and two thirds down the drag layer; the folder must lose
        // the item and the item's container must become the same value as in the first test.
        drag(launcher, folder, folder.getChildViews(true).get(0), 10,
                launcher.getDragLayer().getHeight() * 2 / 3);
        assertEquals(2, icon.getFolder().getItemCount());
        assertEquals(-100L, out.container);
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void folderMenu_addsAppsThroughThePicker() throws Exception {
        Launcher launcher = StartLauncher.start();
        FolderIcon icon = makeFolder(launcher, 1);
        icon.performClick();
        StartLauncher.settle();
        FolderExtend folder = (FolderExtend) launcher.getWorkspace().getOpenFolder();
        folder.showMenuPopup();
        PopupWindow popup = folder.menuPopup;
        ListView menu = (ListView) popup.getContentView().findViewById(R.id.folder_menu_list);
        // The menu has three entries; the first opens the app picker again.
        assertEquals(3, menu.getAdapter().getCount());
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        StartLauncher.settle();
        // Starting at 1 skips the app already in the folder: 1 + 2 gives 3 items.
        pickApps(launcher, 1, 2, null);
        assertEquals(3, icon.getFolder().getItemCount());
        assertFalse(popup.isShowing());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void categoryFolder_getsItsBackgroundFromTheFolderTypeServer() throws Exception {
        // Must run before start so the categories are read again with the apps installed below.
        sortCategoriesAgain();
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        HostLauncherApplication.install(pm, new ComponentName("com.whatsapp", "com.whatsapp.Main"),
                "WhatsApp");
        HostLauncherApplication.install(pm, new ComponentName("com.twitter.android",
                "com.twitter.android.Main"), "Twitter");
        // Mounted storage is needed because the chosen background is saved as a file under
        // FileUtils.getFolderBgDir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Launcher launcher = StartLauncher.start();
        FolderIcon social = null;
        for (FolderIcon icon : find(launcher.getWorkspace(), FolderIcon.class)) {
            // If several icons match, the last one found wins.
            if ("folder_social".equals(((FolderInfoBase) icon.getTag()).label)) {
                social = icon;
            }
        }
        assertNotNull(social);
        assertEquals(2, social.getFolder().getItemCount());

        // The page change is given time to finish before the icon is clicked.
        launcher.getWorkspace().snapToPage(2);
        pass(1000);
        social.performClick();
        pass(1000);
        FolderExtend folder = (FolderExtend) launcher.getWorkspace().getOpenFolder();
        folder.showMenuPopup();
        ListView menu = (ListView) folder.menuPopup.getContentView().findViewById(R.id.folder_menu_list);
        // The second menu entry opens a dialog with three choices; the second is picked.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        StartLauncher.settle();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, choice.getListView().getCount());
        shadowOf(choice).clickOnItem(1);
        // Polls up to 10 times, 100 ms each, so at most 1 s, until the background has been set.
        for (int i = 0; i < 10 && folder.backgroundDrawable == null; i++) {
            pass(100);
        }
        assertTrue(folder.backgroundDrawable instanceof ShadowBitmapDrawable);
        // The saved file is named after the folder's label.
        assertTrue(new File(FileUtils.getFolderBgDir(), "folder_social").exists());
    }
}
