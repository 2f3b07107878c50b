/*
 * Drives the launcher's home-screen editing through simulated touches and checks both the views
 * and the provider rows afterwards. Each test starts the launcher through StartLauncher.start,
 * shows a page, and then drags, drops, taps or gestures using the static helpers defined at the
 * top. The drag helpers send one touch-down, a long click, stepped moves, a hold and a touch-up,
 * in that order. The row helper reads the container, screen and cell columns back from
 * LauncherSettings.CONTENT_URI, so each edit is checked against stored data and not only against
 * the view tree. The delete-target helpers and the multi-pointer helpers serve the later tests in
 * the same way.
 */
package com.zenlanor.cma.clauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.internal.appwidget.IAppWidgetService;
import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.clauncher.screenmanager.AddButton;
import com.zenlanor.cma.clauncher.screenmanager.ScreenManagerCallback;
import com.zenlanor.cma.clauncher.screenmanager.ScreenManagerWorkspaceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The home-editing jobs, each run from the start command: long-press drags to another cell, over
 * the page edge, to the hotseat, onto an icon and into a folder (kept in the provider), the delete
 * target, page effects and wallpaper scroll, edit mode's "+" page, the screen manager and the
 * workspace gestures.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeEditingJobsTest {

    /** Long-presses view and drags it to x, y of the drag layer, resting there holdMs before the drop. */
    static void drag(Launcher launcher, View view, float x, float y, long holdMs) throws Exception {
        // The touch-down is sent at the view's centre before onLongClick, so the drag begins from
        // a touch the drag layer has already seen.
        int[] from = FolderJobsTest.centre(launcher, view);
        FolderJobsTest.inTouchMode(launcher);
        FolderJobsTest.touch(launcher, MotionEvent.ACTION_DOWN, from[0], from[1]);
        // The long click must report true, which shows the launcher accepted it and started a
        // drag; otherwise the test fails here before any move is sent.
        assertTrue(launcher.onLongClick(view));
        // The drag moves in five equal steps along a straight line, with 30 ms of main-looper time
        // after each step. For example, going from x 100 to x 600 passes through 200, 300, 400,
        // 500 and 600.
        for (int i = 1; i <= 5; i++) {
            FolderJobsTest.touch(launcher, MotionEvent.ACTION_MOVE, from[0] + (x - from[0]) * i / 5,
                    from[1] + (y - from[1]) * i / 5);
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
        }
        // The final point is sent again and then held for holdMs. Reactions that depend on time,
        // such as the 2000 ms page-edge hold or the 600 ms hold over an icon, only get their
        // chance during this rest.
        FolderJobsTest.touch(launcher, MotionEvent.ACTION_MOVE, x, y);
        FolderJobsTest.pass(holdMs);
        FolderJobsTest.touch(launcher, MotionEvent.ACTION_UP, x, y);
        // One second after the drop lets the work it posted run before callers check views or
        // rows.
        FolderJobsTest.pass(1000);
    }

    /** The centre of cell (cellX, cellY) of page, in drag layer coordinates. */
    static float[] cellCentre(Launcher launcher, CellLayout page, int cellX, int cellY) {
        // getCellPositionOnScreen gives screen coordinates, so the drag layer's own screen
        // position is subtracted before adding half a cell. For example, a cell at (120, 400), a
        // layer at (0, 75) and a 100 by 110 cell give (170, 380).
        int[] cell = new int[2];
        page.getCellPositionOnScreen(cell, cellX, cellY);
        int[] layer = new int[2];
        launcher.getDragLayer().getLocationOnScreen(layer);
        return new float[] { cell[0] - layer[0] + page.getCellWidth() / 2f,
                cell[1] - layer[1] + page.getCellHeight(page.getHeight()) / 2f };
    }

    /** Shows page at once (the host draws no frames, so a page scroll would not run) and returns it. */
    static CellLayout showPage(Launcher launcher, int page) throws Exception {
        // setPageImmediate changes the page without an animation, and the 1000 ms pass then lets
        // layout catch up before cell positions are read.
        launcher.getWorkspace().setPageImmediate(page);
        FolderJobsTest.pass(1000);
        return (CellLayout) launcher.getWorkspace().getChildAt(page);
    }

    /**
     * Collects only the direct children of the page's shortcut container that are instances of
     * type, in child order, so get(0) is the first such child. When none match, the list is empty
     * and a later get(0) throws.
     */
    static ArrayList<View> icons(CellLayout page, Class<?> type) {
        ArrayList<View> out = new ArrayList<View>();
        ShortcutContainer container = page.getShortcutContainer();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (type.isInstance(container.getChildAt(i))) {
                out.add(container.getChildAt(i));
            }
        }
        return out;
    }

    /** container, screen, cellX, cellY of the provider's row id, or null when there is none. */
    static int[] row(long id) {
        // The selection matches one _id, and the four columns are read in the order asked, so the
        // array indices 0 to 3 are container, screen, cellX and cellY.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                LauncherSettings.CONTENT_URI, new String[] { "container", "screen", "cellX", "cellY" },
                "_id=?", new String[] { String.valueOf(id) }, null);
        // moveToFirst is false when the row is gone, which gives null; the delete tests assert
        // exactly that. The finally block closes the cursor on either path.
        try {
            return c.moveToFirst() ? new int[] { c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3) }
                    : null;
        } finally {
            c.close();
        }
    }

    /**
     * Scans rows from the bottom up and columns from left to right, returning the first cell with
     * no child. On a page whose bottom row is full but whose cell (0, 2) is free, the result is
     * {0, 2}. A full page gives null.
     */
    static int[] emptyCell(CellLayout page) {
        for (int y = page.getCountY() - 1; y >= 0; y--) {
            for (int x = 0; x < page.getCountX(); x++) {
                if (page.getChildAtCell(x, y) == null) {
                    return new int[] { x, y };
                }
            }
        }
        return null;
    }

    @Test
    public void dragToAnotherCell_isKeptAfterARestart() throws Exception {
        // The first launcher start places the icon that is moved; the second start further down
        // checks what was stored.
        Launcher launcher = StartLauncher.start();
        CellLayout page = showPage(launcher, 0);
        View icon = icons(page, BubbleTextView.class).get(0);
        ItemInfo info = (ItemInfo) icon.getTag();
        int[] to = emptyCell(page);
        float[] at = cellCentre(launcher, page, to[0], to[1]);
        drag(launcher, icon, at[0], at[1], 600);
        // This is an identity check: the same view object, not a copy, must now sit in the chosen
        // cell.
        assertTrue(page.getChildAtCell(to[0], to[1]) == icon);

        // Starting the launcher again before reading the row shows that the new position stayed in
        // the provider and was not held only by the first instance.
        StartLauncher.start();
        int[] saved = row(info.itemId);
        // After the drop, the row holds container -100 and screen 0, the values this test expects
        // for an item on page 0.
        assertEquals(-100, saved[0]);
        assertEquals(0, saved[1]);
        assertEquals(to[0], saved[2]);
        assertEquals(to[1], saved[3]);
    }

    @Test
    public void dragToTheEdge_flipsToTheNextPage() throws Exception {
        Launcher launcher = StartLauncher.start();
        CellLayout page = showPage(launcher, 0);
        View icon = icons(page, BubbleTextView.class).get(0);
        float y = FolderJobsTest.centre(launcher, icon)[1];
        // The drop point is two pixels inside the drag layer's right edge, at the icon's own
        // height. The 2000 ms hold gives the drag time to turn the page before the drop.
        drag(launcher, icon, launcher.getDragLayer().getWidth() - 2, y, 2000);
        int screen = ((ItemInfo) icon.getTag()).screen;
        // Both the item's screen field and the provider's screen column must name the same later
        // page.
        assertTrue(screen > 0);
        assertEquals(screen, row(((ItemInfo) icon.getTag()).itemId)[1]);
    }

    @Test
    public void dragToTheHotseat_addsItThere() throws Exception {
        Launcher launcher = StartLauncher.start();
        CellLayout page = showPage(launcher, 0);
        View icon = icons(page, BubbleTextView.class).get(0);
        CustomHotseat hotseat = (CustomHotseat) launcher.getHotseat().getLayout();
        int before = hotseat.getShortcutContainer().getChildCount();
        int[] at = FolderJobsTest.centre(launcher, launcher.getHotseat());
        // The drop x is taken from the hotseat's own width, minus 10, and the y from the hotseat's
        // centre in drag-layer terms.
        drag(launcher, icon, launcher.getHotseat().getWidth() - 10, at[1], 600);
        // A drop into the hotseat adds one child to its shortcut container and stores container
        // -101 in the item's row.
        assertEquals(before + 1, hotseat.getShortcutContainer().getChildCount());
        assertEquals(-101, row(((ItemInfo) icon.getTag()).itemId)[0]);
    }

    /** Drags the hotseat's first icon past its third; returns the two. */
    static View[] dragTheFirstHotseatIconPastTheThird(Launcher launcher) throws Exception {
        // The first and third hotseat children are taken by index. The drop lands a quarter of the
        // third icon's width to the right of its centre, after which the first icon's index must
        // be 2.
        CustomHotseat hotseat = (CustomHotseat) launcher.getHotseat().getLayout();
        View first = hotseat.getChildAtIndex(0);
        View third = hotseat.getChildAtIndex(2);
        int[] at = FolderJobsTest.centre(launcher, third);
        drag(launcher, first, at[0] + third.getWidth() / 4f, at[1], 600);
        assertEquals(2, ((HotseatLayoutParams) first.getLayoutParams()).index);
        return new View[] { first, third };
    }

    @Test
    public void dragInTheHotseat_reordersByIndex() throws Exception {
        View[] moved = dragTheFirstHotseatIconPastTheThird(StartLauncher.start());
        // With the first icon moved to index 2, the old third icon shifts down to index 1. The
        // saved row keeps the new index in its cellX column.
        assertEquals(1, ((HotseatLayoutParams) moved[1].getLayoutParams()).index);
        int[] saved = row(((ItemInfo) moved[0].getTag()).itemId);
        assertEquals(-101, saved[0]);
        assertEquals(2, saved[2]);
    }

    @Test
    public void dragOntoAnIcon_makesAFolder_andOntoAFolder_addsToIt() throws Exception {
        Launcher launcher = StartLauncher.start();
        // This runs the folder steps on a page that has had no hotseat drags yet.
        makeAFolderAndAddToIt(launcher, showPage(launcher, 0));
    }

    @Test
    public void dropInTheHotseat_thenOntoAnIcon_stillMakesAFolder() throws Exception {
        Launcher launcher = StartLauncher.start();
        CellLayout page = showPage(launcher, 0);
        // The hotseat reorder runs first, so the folder steps that follow check that page drops
        // onto icons still make folders after a hotseat drop.
        dragTheFirstHotseatIconPastTheThird(launcher);
        makeAFolderAndAddToIt(launcher, page);
    }

    /** Drops the page's first icon onto its second, then the next icon onto the folder made. */
    static void makeAFolderAndAddToIt(Launcher launcher, CellLayout page) throws Exception {
        // The target's layout params are saved before the drag because the icon is replaced at
        // that cell, so its cellX and cellY locate the new folder afterwards.
        ArrayList<View> shortcuts = icons(page, BubbleTextView.class);
        View moved = shortcuts.get(0);
        View onto = shortcuts.get(1);
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) onto.getLayoutParams();
        int[] at = FolderJobsTest.centre(launcher, onto);
        drag(launcher, moved, at[0], at[1], 600);
        View folder = page.getChildAtCell(lp.cellX, lp.cellY);
        assertTrue(folder instanceof FolderIcon);
        FolderInfoBase folderInfo = (FolderInfoBase) folder.getTag();
        // Both dropped shortcuts' rows now carry the folder's itemId in their container column.
        assertEquals(folderInfo.itemId, row(((ItemInfo) moved.getTag()).itemId)[0]);
        assertEquals(folderInfo.itemId, row(((ItemInfo) onto.getTag()).itemId)[0]);

        // The list is rebuilt because the two shortcuts have left the page. Its first entry is the
        // next shortcut, which is dropped onto the folder and must raise the item count by one.
        View third = icons(page, BubbleTextView.class).get(0);
        int count = ((FolderIcon) folder).getFolder().getItemCount();
        at = FolderJobsTest.centre(launcher, folder);
        drag(launcher, third, at[0], at[1], 600);
        assertEquals(count + 1, ((FolderIcon) folder).getFolder().getItemCount());
        assertEquals(folderInfo.itemId, row(((ItemInfo) third.getTag()).itemId)[0]);
    }

    /** Long-presses view and drops it on the drop target bar's target (shown once a drag starts). */
    static View dropOnTheTarget(Launcher launcher, View view) throws Exception {
        // A 300 ms hold is the default used for a plain delete.
        return dropOnTheTarget(launcher, view, 300);
    }

    /** The same, resting holdMs over the target before the drop. */
    static View dropOnTheTarget(Launcher launcher, View view, long holdMs) throws Exception {
        // The target is looked up by id before the drag, but its centre is measured only after the
        // long click and a 300 ms pass, once the drag has begun.
        View target = launcher.findViewById(R.id.to_home_drop_target);
        FolderJobsTest.inTouchMode(launcher);
        int[] from = FolderJobsTest.centre(launcher, view);
        FolderJobsTest.touch(launcher, MotionEvent.ACTION_DOWN, from[0], from[1]);
        assertTrue(launcher.onLongClick(view));
        FolderJobsTest.pass(300);
        int[] at = FolderJobsTest.centre(launcher, target);
        // Two moves are sent to the same point over the target before the hold.
        FolderJobsTest.touch(launcher, MotionEvent.ACTION_MOVE, at[0], at[1]);
        FolderJobsTest.touch(launcher, MotionEvent.ACTION_MOVE, at[0], at[1]);
        FolderJobsTest.pass(holdMs);
        FolderJobsTest.touch(launcher, MotionEvent.ACTION_UP, at[0], at[1]);
        FolderJobsTest.pass(1000);
        // The target view is returned so callers can check its state after the drag.
        return target;
    }

    @Test
    public void dropOnTheDeleteTarget_removesTheShortcut_andTheTargetLeavesTheDrag() throws Exception {
        Launcher launcher = StartLauncher.start();
        CellLayout page = showPage(launcher, 0);
        View icon = icons(page, BubbleTextView.class).get(0);
        long id = ((ItemInfo) icon.getTag()).itemId;
        View target = dropOnTheTarget(launcher, icon);
        // A removed icon has no parent, and its provider row is gone.
        assertNull(icon.getParent());
        assertNull(row(id));
        // After the drag the target no longer catches drops (M19).
        assertFalse(target.isShown());
        // The private dropTargets list of DragController is read by reflection to check that the
        // target was taken out of it.
        java.lang.reflect.Field targets = DragController.class.getDeclaredField("dropTargets");
        targets.setAccessible(true);
        assertFalse(((ArrayList<?>) targets.get(launcher.getDragController())).contains(target));
    }

    @Test
    public void dropOnTheDeleteTarget_removesAFolderWithItsApps() throws Exception {
        Launcher launcher = StartLauncher.start();
        CellLayout page = showPage(launcher, 0);
        FolderIcon folder = (FolderIcon) icons(page, FolderIcon.class).get(0);
        long folderId = ((ItemInfo) folder.getTag()).itemId;
        // The folder must hold apps in the provider before the drop, so the final count of 0 shows
        // that the contained rows were removed too.
        int apps = CoreJobsTest.countFavorites("container=?", String.valueOf(folderId));
        assertTrue(apps > 0);
        dropOnTheTarget(launcher, folder);
        assertNull(folder.getParent());
        assertNull(row(folderId));
        assertEquals(0, CoreJobsTest.countFavorites("container=?", String.valueOf(folderId)));
    }

    @Test
    public void dropOnTheDeleteTarget_removesABuiltInWidget_andFreesASystemWidgetsId() throws Exception {
        Launcher launcher = StartLauncher.start();
        // The first widget view on page 0 is deleted first, and then a provider is installed in
        // the shadow AppWidgetManager, with binding allowed, so that addWidgetFromProvider can
        // place a widget on the current screen.
        View builtin = icons(showPage(launcher, 0), LauncherCmaWidgetHostView.class).get(0);
        long builtinId = ((LauncherItemBase) builtin.getTag()).itemId;
        dropOnTheTarget(launcher, builtin);
        assertNull(row(builtinId));

        AppWidgetManager widgets = AppWidgetManager.getInstance(launcher);
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName("com.example.mail", "com.example.mail.Widget");
        shadowOf(widgets).addInstalledProvider(provider);
        shadowOf(widgets).setAllowedToBindAppWidgets(true);
        launcher.addWidgetFromProvider(provider.provider, null);
        StartLauncher.settle();
        View widget = icons(launcher.getWorkspace().getCurrentScreen(), LauncherWidgetHostView.class).get(0);
        LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) widget.getTag();
        // The host has no widget service here: a stand-in records the ids it is told to free.
        final ArrayList<Object> freed = new ArrayList<Object>();
        // AppWidgetHost's static sService is swapped by reflection for a dynamic proxy. It answers
        // every call with null and keeps args[1] of each deleteAppWidgetId call.
        Field service = AppWidgetHost.class.getDeclaredField("sService");
        service.setAccessible(true);
        Object before = service.get(null);
        service.set(null, Proxy.newProxyInstance(IAppWidgetService.class.getClassLoader(),
                new Class<?>[] { IAppWidgetService.class }, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("deleteAppWidgetId")) {
                            freed.add(args[1]);
                        }
                        return null;
                    }
                }));
        try {
            dropOnTheTarget(launcher, widget);
        } finally {
            // The finally block puts the old service back, so later code in the same JVM sees the
            // original static field even when the drop fails.
            service.set(null, before);
        }
        // The widget's appWidgetId must be among the ids passed to deleteAppWidgetId, and its row
        // must be gone.
        assertTrue(freed.contains(info.appWidgetId));
        assertNull(row(info.itemId));
    }

    @Test
    public void editMode_holdingOverTheTargetSendsAnItemHome_andAFolderDissolves() throws Exception {
        Launcher launcher = StartLauncher.start();
        CellLayout page = showPage(launcher, 0);
        // The default page must not be page 0, otherwise sending an item home from page 0 would
        // prove nothing.
        int home = launcher.getWorkspace().getDefaultScreenIndex();
        assertTrue(home != 0);
        // addScreenAtEnd is called here as in the plus-page test, before the drops onto the
        // target.
        launcher.addScreenAtEnd();
        FolderJobsTest.pass(1000);
        View icon = icons(page, BubbleTextView.class).get(0);
        // A 900 ms hold over the target moves the icon to the default page. Its grandparent, the
        // home CellLayout above the shortcut container, and its screen column both show this.
        dropOnTheTarget(launcher, icon, 900);
        assertTrue(icon.getParent().getParent() == launcher.getWorkspace().getChildAt(home));
        assertEquals(home, row(((ItemInfo) icon.getTag()).itemId)[1]);

        FolderIcon folder = (FolderIcon) icons(page, FolderIcon.class).get(0);
        ShortcutFolderInfo folderInfo = (ShortcutFolderInfo) folder.getTag();
        ShortcutInfo app = folderInfo.contents.get(0);
        // A folder dropped with the default hold has its row removed, while its first app's row
        // gets container -100 and that app's view reappears on page 0.
        dropOnTheTarget(launcher, folder);
        assertNull(row(folderInfo.itemId));
        assertEquals(-100, row(app.itemId)[0]);
        boolean shown = false;
        for (View view : icons(page, BubbleTextView.class)) {
            // The loop ORs over every shortcut view, so one view whose tag is the same object as
            // the app is enough.
            shown |= view.getTag() == app;
        }
        assertTrue(shown);
    }

    @Test
    public void installShortcutBroadcast_addsAShortcutAndToasts_andRefusesADuplicate() throws Exception {
        Launcher launcher = StartLauncher.start();
        // The broadcast carries a name, a target intent and an icon resource. After settling, the
        // toast text must equal shortcut_installed formatted with "Docs".
        Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Docs")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                        new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/docs")))
                .putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource
                        .fromContext(launcher, R.drawable.ic_launcher_to_home_normal));
        launcher.sendBroadcast(install);
        StartLauncher.settle();
        assertEquals(launcher.getString(R.string.shortcut_installed, "Docs"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, CoreJobsTest.countFavorites("title=?", "Docs"));
        Set<String> texts = new HashSet<String>();
        // The title must appear among the visible texts of the current page, not only in the
        // provider.
        StartLauncher.collectTexts(launcher.getWorkspace().getCurrentScreen(), texts);
        assertTrue(texts.contains("Docs"));

        // Sending the same broadcast again gives the duplicate toast and leaves the count of rows
        // titled "Docs" at 1.
        launcher.sendBroadcast(install);
        StartLauncher.settle();
        assertEquals(launcher.getString(R.string.shortcut_duplicate, "Docs"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, CoreJobsTest.countFavorites("title=?", "Docs"));
    }

    @Test
    public void pageEffect_followsTheSetting_andTheWallpaperScrollsWithThePages() throws Exception {
        // The effect setting is written before the start, so the new launcher picks up "cube",
        // which gives effectIndex 4.
        AppPreferences.getInstance().setEffectsSettings("cube");
        Launcher launcher = StartLauncher.start();
        assertEquals(4, Workspace.effectIndex);
        Workspace workspace = launcher.getWorkspace();
        WallpaperView wallpaper = launcher.getWallpaperView();
        // Snapping to the first page and then the last, with 1000 ms of frames after each, moves
        // the wallpaper's x offset from 0 to 1, within 0.01.
        workspace.snapToPage(0);
        CoreJobsTest.frames(launcher, 1000);
        assertEquals(0f, wallpaper.mXOffset, 0.01f);
        workspace.snapToPage(workspace.getChildCount() - 1);
        CoreJobsTest.frames(launcher, 1000);
        assertEquals(1f, wallpaper.mXOffset, 0.01f);

        // With wallpaper scroll turned off and "fan" chosen, showEffects centres the offset at 0.5
        // and sets effectIndex to 7.
        AppPreferences.getInstance().setWallpaperScrollEnabled(false);
        AppPreferences.getInstance().setEffectsSettings("fan");
        Launcher.showEffects();
        assertEquals(0.5f, wallpaper.mXOffset, 0.01f);
        assertEquals(7, Workspace.effectIndex);
    }

    @Test
    public void editMode_showsAPlusPageWhoseTapAddsAPage() throws Exception {
        Launcher launcher = StartLauncher.start();
        Workspace workspace = launcher.getWorkspace();
        int pages = workspace.getChildCount();
        // addScreenAtEnd adds one child, the plus page, at index pages, which is the old count.
        launcher.addScreenAtEnd();
        FolderJobsTest.pass(1000);
        assertEquals(pages + 1, workspace.getChildCount());
        AddCellLayout plus = (AddCellLayout) workspace.getChildAt(pages);
        workspace.snapToPage(pages);
        FolderJobsTest.pass(1000);
        float x = plus.getWidth() / 2f;
        float y = plus.getHeight() / 2f;
        // A touch-down at the plus page's centre is delivered first, and then performClick is
        // called.
        plus.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        plus.performClick();
        FolderJobsTest.pass(1000);
        // The tap adds one page, and the last child is again an AddCellLayout, so the plus page
        // stays at the end.
        assertEquals(pages + 2, workspace.getChildCount());
        assertTrue(workspace.getChildAt(pages + 1) instanceof AddCellLayout);
    }

    /**
     * Returns the thumbnail whose getId equals page, or null when no thumbnail matches.
     */
    static ScreenManagerWorkspaceItem thumbnail(View manager, int page) {
        for (ScreenManagerWorkspaceItem item : FolderJobsTest.find(manager, ScreenManagerWorkspaceItem.class)) {
            if (item.getId() == page) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void screenManager_dragReordersThePages_inTheProvider() throws Exception {
        Launcher launcher = StartLauncher.start();
        Workspace workspace = launcher.getWorkspace();
        View page0 = workspace.getChildAt(0);
        // The id of page 0's first shortcut is kept so its screen column can be checked after the
        // reorder.
        long item = ((ItemInfo) icons((CellLayout) page0, BubbleTextView.class).get(0).getTag()).itemId;
        launcher.openScreenManagement();
        FolderJobsTest.pass(500);
        View manager = launcher.findViewById(R.id.screen_manager);
        ScreenManagerWorkspaceItem first = thumbnail(manager, 0);
        int[] from = FolderJobsTest.centre(launcher, first);
        View last = thumbnail(manager, 2);
        int[] to = FolderJobsTest.centre(launcher, last);
        // The target is a quarter of the last thumbnail's width to the right of its centre, which
        // places the drop past that thumbnail.
        to[0] += last.getWidth() / 4;
        FolderJobsTest.touch(launcher, MotionEvent.ACTION_DOWN, from[0], from[1]);
        // The manager itself handles the long click, and it must report true for the drag to
        // start.
        assertTrue(((View.OnLongClickListener) manager).onLongClick(first));
        for (int i = 1; i <= 5; i++) {
            FolderJobsTest.touch(launcher, MotionEvent.ACTION_MOVE, from[0] + (to[0] - from[0]) * i / 5,
                    from[1] + (to[1] - from[1]) * i / 5);
            FolderJobsTest.pass(100);
        }
        FolderJobsTest.pass(600);
        FolderJobsTest.touch(launcher, MotionEvent.ACTION_UP, to[0], to[1]);
        FolderJobsTest.pass(1000);
        // Page 0's view now sits at index 2, and the row of the item on that page stores screen 2.
        assertTrue(workspace.getChildAt(2) == page0);
        assertEquals(2, row(item)[1]);
    }

    @Test
    public void screenManager_showsThumbnails_addsAPage_setsTheHomePage_deletesAfterConfirming() throws Exception {
        Launcher launcher = StartLauncher.start();
        Workspace workspace = launcher.getWorkspace();
        int pages = workspace.getChildCount();
        launcher.openScreenManagement();
        FolderJobsTest.pass(500);
        assertTrue(ScreenManagerCallback.isActive);
        View manager = launcher.findViewById(R.id.screen_manager);
        // One thumbnail is shown for each workspace page, and the add button then adds one page.
        assertEquals(pages, FolderJobsTest.find(manager, ScreenManagerWorkspaceItem.class).size());
        FolderJobsTest.find(manager, AddButton.class).get(0).performClick();
        FolderJobsTest.pass(500);
        assertEquals(pages + 1, workspace.getChildCount());

        ScreenManagerWorkspaceItem first = thumbnail(manager, 0);
        // The home icon on thumbnail 0 makes page 0 the default page.
        first.findViewById(R.id.zoom_home_icon).performClick();
        FolderJobsTest.pass(500);
        assertEquals(0, workspace.getDefaultScreenIndex());
        // Page 0 holds items: it goes only after the confirmation.
        int rows = CoreJobsTest.countFavorites("container=? AND screen=?", "-100", "0");
        assertTrue(rows > 0);
        // The delete click alone leaves the page count unchanged. Only the dialog's positive
        // button removes the page, which also changes the number of rows on screen 0.
        first.findViewById(R.id.zoom_delete_icon).performClick();
        FolderJobsTest.pass(500);
        assertEquals(pages + 1, workspace.getChildCount());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        FolderJobsTest.pass(500);
        assertEquals(pages, workspace.getChildCount());
        assertTrue(rows != CoreJobsTest.countFavorites("container=? AND screen=?", "-100", "0"));

        // Pressing back closes the manager, which clears ScreenManagerCallback.isActive.
        launcher.onBackPressed();
        FolderJobsTest.pass(500);
        assertFalse(ScreenManagerCallback.isActive);
    }

    /** One touch event with pointers at xy (x0, y0, x1, y1, ...), sent to the drag layer. */
    static void pointers(Launcher launcher, int action, float... xy) {
        // Coordinates are read in pairs, so an odd final value is ignored, and pointer ids run
        // from 0 to count minus one.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The event is built with pressure and size 1, and with device, edge flags, source and
        // flags all 0. It is recycled after dispatch, followed by 20 ms of looper time.
        MotionEvent e = MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        launcher.getDragLayer().dispatchTouchEvent(e);
        e.recycle();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /** Two fingers go down gap px apart across the middle of the page, then move to end px apart. */
    static void twoFingers(Launcher launcher, float gap, float end) throws Exception {
        float cx = launcher.getWorkspace().getWidth() / 2f;
        float y = launcher.getWorkspace().getHeight() * 0.7f;
        // The second finger's action is ACTION_POINTER_DOWN (5) with pointer index 1 shifted by 8,
        // which gives 261.
        int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // Fingers sit at cx minus gap/2 and cx plus gap/2, at 70% of the page height. A gap of 200
        // closing to 20 pinches, and 60 opening to 300 spreads.
        pointers(launcher, MotionEvent.ACTION_DOWN, cx - gap / 2, y);
        pointers(launcher, second, cx - gap / 2, y, cx + gap / 2, y);
        pointers(launcher, MotionEvent.ACTION_MOVE, cx - gap / 2, y, cx + gap / 2, y);
        pointers(launcher, MotionEvent.ACTION_MOVE, cx - end / 2, y, cx + end / 2, y);
        FolderJobsTest.pass(500);
    }

    @Test
    public void gestures_pinchEntersEditMode_swipeUpOpensTheMenu_spreadOpensPrivacy() throws Exception {
        Launcher launcher = StartLauncher.start();
        // After the pinch, privacyMode must be true and the last page must be an AddCellLayout.
        twoFingers(launcher, 200, 20);
        assertTrue(Launcher.privacyMode);
        Workspace workspace = launcher.getWorkspace();
        assertTrue(workspace.getChildAt(workspace.getChildCount() - 1) instanceof AddCellLayout);
        launcher.onBackPressed();
        FolderJobsTest.pass(500);

        float x = workspace.getWidth() / 2f;
        float y = workspace.getHeight() * 0.7f;
        // A one-finger swipe of 200 px upward, in two steps, must show mMenu, which is then hidden
        // before the spread.
        pointers(launcher, MotionEvent.ACTION_DOWN, x, y);
        pointers(launcher, MotionEvent.ACTION_MOVE, x, y - 100);
        pointers(launcher, MotionEvent.ACTION_UP, x, y - 200);
        FolderJobsTest.pass(500);
        assertTrue(launcher.mMenu.isVisible());
        launcher.mMenu.hide(false, 0L);
        FolderJobsTest.pass(500);

        // Opening the fingers from 60 px to 300 px apart must leave isPrivacyOpen true.
        twoFingers(launcher, 60, 300);
        assertTrue(launcher.isPrivacyOpen());
    }
}
