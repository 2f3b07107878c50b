/*
 * Each test builds a fresh launcher through openDrawer and drives the drawer with clicks, key
 * events, synthetic touches and apps installed through the shadow package manager. The helpers
 * read the drawer back as labels, tags or icons of AppsCustomizePagedView, while
 * FolderJobsTest.pass and StartLauncher.settle let animations and posted work finish between
 * steps. Sort mode, blur, the privacy PIN, folders and drawer order outlive a launcher through
 * AppPreferences and storage, so several tests open the drawer a second time to check what was
 * kept.
 */
package com.zenlanor.cma.clauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.allappwidget.AllAppsWidgetLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The drawer jobs, each run from the start command: open it from the home screen's all-apps item,
 * list and launch apps, the bottom menu (new folder, sort, smart classify, search), drawer folders,
 * the blurred backdrop, the app categories and the hidden apps behind the privacy PIN.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerJobsTest {

    /** Opens the drawer through the all-apps item on the home screen. */
    static Launcher openDrawer() throws Exception {
        // items.get(0) throws if the workspace holds no all-apps item.
        Launcher launcher = StartLauncher.start();
        ArrayList<AllAppsWidgetLayout> items = FolderJobsTest.find(launcher.getWorkspace(),
                AllAppsWidgetLayout.class);
        items.get(0).performClick();
        // Settling lets the opening finish before callers read the drawer.
        StartLauncher.settle();
        return launcher;
    }

    /** The drawer's labels, page by page. */
    static ArrayList<String> drawerLabels(Launcher launcher) {
        AppsCustomizePagedView drawer = launcher.getAppsCustomizePagedView();
        ArrayList<String> labels = new ArrayList<String>();
        // Pages are walked by index, so labels come out in the drawer's page order.
        for (int page = 0; page < drawer.getChildCount(); page++) {
            for (PagedViewIcon icon : FolderJobsTest.find(drawer.getPageAt(page), PagedViewIcon.class)) {
                labels.add(icon.getText().toString());
            }
        }
        return labels;
    }

    /**
     * Tags are compared by identity, so an app can be tracked without relying on its label.
     */
    static ArrayList<Object> drawerApps(Launcher launcher) {
        ArrayList<Object> apps = new ArrayList<Object>();
        for (PagedViewIcon icon : FolderJobsTest.find(launcher.getAppsCustomizePagedView(),
                PagedViewIcon.class)) {
            apps.add(icon.getTag());
        }
        return apps;
    }

    /**
     * Returns the first icon with exactly this label, or null, so a missing app shows up as a
     * NullPointerException at the caller.
     */
    static PagedViewIcon drawerIcon(Launcher launcher, String label) {
        for (PagedViewIcon icon : FolderJobsTest.find(launcher.getAppsCustomizePagedView(),
                PagedViewIcon.class)) {
            if (label.equals(icon.getText().toString())) {
                return icon;
            }
        }
        return null;
    }

    /**
     * Tags taken before and after an action let smartClassify pick out only the newly made
     * folders.
     */
    static ArrayList<Object> folderTags(Launcher launcher) {
        ArrayList<Object> tags = new ArrayList<Object>();
        for (FolderIcon icon : FolderJobsTest.find(launcher.getAppsCustomizePagedView(),
                FolderIcon.class)) {
            tags.add(icon.getTag());
        }
        return tags;
    }

    /** Taps an item of the drawer's bottom menu and lets its close animation run. */
    static void bottomMenu(Launcher launcher, int id) throws Exception {
        // The first pause lets the drawer finish opening before the menu key, the second lets the
        // menu appear, and the last lets it close after the tap.
        FolderJobsTest.pass(400);
        launcher.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_MENU));
        FolderJobsTest.pass(400);
        // Fails here when the menu key did not show the menu, rather than later on a null view.
        assertTrue(launcher.mAppsCustomizeHost.isBottomMenuShown());
        launcher.mAppsCustomizeHost.getBottomMenu().findViewById(id).performClick();
        FolderJobsTest.pass(400);
    }

    @Test
    public void allAppsItem_opensTheDrawer_whichListsAndLaunchesApps() throws Exception {
        Launcher launcher = openDrawer();
        assertTrue(launcher.isAppsCustomizeVisible());
        assertFalse(launcher.mAppsCustomizeHost.isBottomMenuShown());
        ArrayList<String> labels = drawerLabels(launcher);
        // The label list is the failure message, so a failing run shows what the drawer held.
        assertTrue(labels.toString(), labels.contains("Mail") && labels.contains("Notes"));
        // The launcher's own entries show under their own names.
        assertTrue(labels.toString(), labels.contains(launcher.getString(R.string.latest_used_title))
                && labels.contains(launcher.getString(R.string.latest_installed_title)));

        // A NullPointerException here means no "Maps" icon was listed.
        drawerIcon(launcher, "Maps").performClick();
        StartLauncher.settle();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.maps", "com.example.maps.Main"),
                started.getComponent());
    }

    /** Installs a launchable app whose first install was at the given time. */
    static void installAt(String pkg, String label, long firstInstallTime) throws Exception {
        // Setting firstInstallTime on the shadow's package info gives the sort by install time
        // known values.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        HostLauncherApplication.install(pm, new ComponentName(pkg, pkg + ".Main"), label);
        pm.getInternalMutablePackageInfo(pkg).firstInstallTime = firstInstallTime;
    }

    /** The drawer's labels of the given apps, in the drawer's order. */
    static ArrayList<String> drawerOrderOf(Launcher launcher, String... labels) {
        ArrayList<String> order = drawerLabels(launcher);
        // retainAll keeps the drawer's order and drops other labels; [Apple, Mail, Mango, Zebra]
        // with Apple, Mango and Zebra gives [Apple, Mango, Zebra].
        order.retainAll(Arrays.asList(labels));
        return order;
    }

    @Test
    public void bottomMenuSort_storesTheModeAndReordersTheDrawer_keptAfterARestart() throws Exception {
        installAt("com.example.oldest", "Zebra", 1000L);
        installAt("com.example.middle", "Apple", 2000L);
        installAt("com.example.newest", "Mango", 3000L);
        // Indexed by mode: 0 is name order, 1 is newest install first (3000, 2000, 1000) and 2 is
        // oldest install first.
        String[][] orders = { { "Apple", "Mango", "Zebra" }, { "Mango", "Apple", "Zebra" },
                { "Zebra", "Apple", "Mango" } };
        // Mode 0 comes last, so the drawer ends in name order, which the check after the loop
        // relies on.
        for (int mode : new int[] { 1, 2, 0 }) {
            Launcher launcher = openDrawer();
            // The sort dialog's item index is the mode that gets chosen.
            bottomMenu(launcher, R.id.function_2);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull(dialog);
            shadowOf(dialog).clickOnItem(mode);
            StartLauncher.settle();
            // The chosen mode must be stored as the matching AppSortUtil.sortModes value.
            assertEquals(AppSortUtil.sortModes[mode], AppPreferences.getInstance().getAllAppSort());
            assertEquals(Arrays.asList(orders[mode]), drawerOrderOf(launcher, orders[0]));
            // A new launcher from openDrawer can only get this order from the stored preference.
            assertEquals(Arrays.asList(orders[mode]), drawerOrderOf(openDrawer(), orders[0]));
        }
        // After mode 0, every label in the drawer, not just the three test apps, must be in
        // case-insensitive name order.
        ArrayList<String> labels = drawerLabels(openDrawer());
        ArrayList<String> sorted = new ArrayList<String>(labels);
        java.util.Collections.sort(sorted, String.CASE_INSENSITIVE_ORDER);
        assertEquals(sorted, labels);
    }

    @Test
    public void drawerBlur_showsTheBlurredWallpaperWhenOn_andItsDimWhenOff() throws Exception {
        // The host's WallpaperManager hands out no drawable: the launcher's kept copy stands in.
        java.lang.reflect.Field wallpaper = WallpaperLoader.class.getDeclaredField("wallpaper");
        wallpaper.setAccessible(true);
        Bitmap bitmap = Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888);
        // The bitmap is filled with one solid colour; only the presence of a blurred bitmap is
        // checked.
        bitmap.eraseColor(0xffe0e0e0);
        wallpaper.set(null, bitmap);
        Launcher launcher = openDrawer();
        View blur = launcher.mAppsCustomizeHost.findViewById(R.id.blur_bg);
        // With blur on, the backdrop must be a bitmap drawable, not a flat colour.
        assertTrue(blur.getBackground() instanceof ShadowBitmapDrawable);

        launcher.closeAllApps();
        StartLauncher.settle();
        // The setting changes while the drawer is closed, so the next open has to read the new
        // value.
        AppPreferences.getInstance().setDrawerBlurEnabled(false);
        // Done twice, so the dim must also hold on a reopen, not just on the first open after the
        // switch.
        for (int i = 0; i < 2; i++) {
            launcher.onClickAllAppsButton(null);
            StartLauncher.settle();
            // The cast fails if a bitmap backdrop is left over from the blurred open.
            assertEquals(0xCC000000, ((ColorDrawable) blur.getBackground()).getColor());
            launcher.closeAllApps();
            StartLauncher.settle();
        }
    }

    @Test
    public void categories_gameTravelAndShoppingApps_getFoldersAtFirstLoadAndBySmartClassify() throws Exception {
        FolderJobsTest.sortCategoriesAgain();
        // The two games match the folder_game patterns; the others are listed by package.
        installAt("com.king.candycrushsaga", "Candy Crush", 0L);
        installAt("com.supercell.clashofclans", "Clash of Clans", 0L);
        installAt("com.booking", "Booking", 0L);
        installAt("com.airbnb.android", "Airbnb", 0L);
        installAt("com.ebay.mobile", "eBay", 0L);
        installAt("com.etsy.android", "Etsy", 0L);
        Launcher launcher = openDrawer();
        // Home folders carry these keys as labels, while drawer folders made by smart classify get
        // the localized names below.
        String[] keys = { "folder_game", "folder_trip", "folder_shop" };
        ArrayList<String> home = new ArrayList<String>();
        for (FolderIcon icon : FolderJobsTest.find(launcher.getWorkspace(), FolderIcon.class)) {
            FolderInfoBase info = (FolderInfoBase) icon.getTag();
            // Entries read like "folder_game/2", a label and an item count.
            home.add(info.label + "/" + info.getItemCount());
        }
        for (String key : keys) {
            // Each category folder on the home screen must hold exactly the two apps installed for
            // it.
            assertTrue(home.toString(), home.contains(key + "/2"));
        }

        // Smart classify then builds drawer folders under the localized category names.
        ArrayList<String> titles = smartClassify(launcher);
        int[] names = { R.string.folder_name_game, R.string.folder_name_trip, R.string.folder_name_shop };
        for (int name : names) {
            assertTrue(titles.toString(), titles.contains(launcher.getString(name) + "/2"));
        }
        // A classified app leaves the drawer's own list of icons.
        assertFalse(drawerLabels(launcher).contains("Clash of Clans"));
    }

    @Test
    public void bottomMenuSearch_opensTheSearchMenu() throws Exception {
        Launcher launcher = openDrawer();
        // The bottom menu's fourth item starts the search activity, checked by its class name.
        bottomMenu(launcher, R.id.function_4);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.zenlanor.cma.clauncher.menu.searchmenu.SearchMenu",
                started.getComponent().getClassName());
    }

    @Test
    public void bottomMenuNewFolder_makesADrawerFolderThatOpensAndTakesApps() throws Exception {
        Launcher launcher = openDrawer();
        // The new-folder item opens an app picker, and pickApps chooses the apps that go into the
        // folder.
        bottomMenu(launcher, R.id.function_1);
        FolderJobsTest.pickApps(launcher, 0, 2, null);
        ArrayList<FolderIcon> icons = FolderJobsTest.find(launcher.getAppsCustomizePagedView(),
                FolderIcon.class);
        assertEquals(1, icons.size());
        FolderIcon icon = icons.get(0);
        // The new folder's icon must sit in the drawer, with the flags value 1 and both picked
        // apps.
        assertEquals(1, ((FolderInfoBase) icon.getTag()).flags);
        assertEquals(2, icon.getFolder().getItemCount());

        icon.performClick();
        StartLauncher.settle();
        Folder folder = launcher.getWorkspace().getOpenFolder();
        assertNotNull(folder);

        // The folder's add item: the first app leaves the folder and the third comes in.
        for (View item : folder.getChildViews(false)) {
            if (item.getTag() instanceof AppInfo && ((AppInfo) item.getTag()).isLocked) {
                item.performClick();
            }
        }
        FolderJobsTest.pass(500);
        android.widget.GridView grid = (android.widget.GridView) folder.findViewById(
                R.id.privacy_applist_content);
        // The first app and the third row's label are read before the clicks change them.
        AppInfo removed = ((FolderInfo) icon.getTag()).contents.get(0);
        String added = FolderJobsTest.find(grid.getChildAt(2), android.widget.TextView.class).get(0)
                .getText().toString();
        // Clicking rows 0 and 2 toggles those two apps in the picker, with the row position also
        // used as the id.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        folder.findViewById(R.id.btn_ok).performClick();
        FolderJobsTest.pass(500);
        assertEquals(2, ((FolderInfo) icon.getTag()).contents.size());
        assertFalse(((FolderInfo) icon.getTag()).contents.contains(removed));
        // The app taken out of the folder must have its container set back to -200.
        assertEquals(-200L, removed.container);
        assertTrue(folderTitles(icon).contains(added));
        // An app moved into a drawer folder no longer has its own drawer icon.
        assertFalse(drawerLabels(launcher).contains(added));

        // Back closes the open folder.
        launcher.onBackPressed();
        StartLauncher.settle();
        assertEquals(null, launcher.getWorkspace().getOpenFolder());

        // A new launcher reloads from storage, so the folder's contents and the drawer list must
        // have been saved.
        Launcher again = openDrawer();
        FolderIcon kept = FolderJobsTest.find(again.getAppsCustomizePagedView(), FolderIcon.class).get(0);
        assertTrue(folderTitles(kept).contains(added));
        assertFalse(folderTitles(kept).contains(removed.title.toString()));
        assertFalse(drawerLabels(again).contains(added));
        assertTrue(drawerLabels(again).contains(removed.title.toString()));
    }

    static ArrayList<String> folderTitles(FolderIcon icon) {
        ArrayList<String> titles = new ArrayList<String>();
        // Titles come in the folder's contents order.
        for (AppInfo app : ((FolderInfo) icon.getTag()).contents) {
            titles.add(app.title.toString());
        }
        return titles;
    }

    /** Taps "smart classify" in the bottom menu's classify dialog; returns the new folders' title/count. */
    static ArrayList<String> smartClassify(Launcher launcher) throws Exception {
        ArrayList<Object> before = folderTags(launcher);
        bottomMenu(launcher, R.id.function_3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The first text view is the fallback if no row matches the smart classify text.
        android.widget.TextView classify = FolderJobsTest.find(dialog.getWindow().getDecorView(),
                android.widget.TextView.class).get(0);
        for (android.widget.TextView row : FolderJobsTest.find(dialog.getWindow().getDecorView(),
                android.widget.TextView.class)) {
            // Both the text and clickability must match, so a non-clickable view with the same
            // text is never tapped.
            if (launcher.getString(R.string.smart_classfit).equals(row.getText().toString())
                    && row.isClickable()) {
                classify = row;
            }
        }
        classify.performClick();
        StartLauncher.settle();
        ArrayList<Object> folders = folderTags(launcher);
        // removeAll leaves only the folders that did not exist before the tap.
        folders.removeAll(before);
        ArrayList<String> titles = new ArrayList<String>();
        for (Object folder : folders) {
            // Entries read like a localized folder name, a slash and its item count, such as the
            // social folder with "/2".
            titles.add(((FolderInfoBase) folder).title + "/" + ((FolderInfoBase) folder).getItemCount());
        }
        return titles;
    }

    @Test
    public void smartClassify_putsCategoryAppsIntoAFolder() throws Exception {
        // Two apps that smart classify is expected to file under the social category.
        HostLauncherApplication.install(shadowOf(RuntimeEnvironment.getApplication().getPackageManager()),
                new ComponentName("com.whatsapp", "com.whatsapp.Main"), "WhatsApp");
        HostLauncherApplication.install(shadowOf(RuntimeEnvironment.getApplication().getPackageManager()),
                new ComponentName("com.twitter.android", "com.twitter.android.Main"), "Twitter");
        Launcher launcher = openDrawer();
        ArrayList<String> titles = smartClassify(launcher);
        // Both installed apps must end up in a single new social folder.
        assertTrue(titles.toString(), titles.contains(launcher.getString(R.string.folder_name_social) + "/2"));
        ArrayList<String> labels = drawerLabels(launcher);
        assertFalse(labels.contains("WhatsApp"));
    }

    /**
     * A two-finger spread on the drawer host: both pointers start at x 150 with y 200 and 220,
     * then move to y 20 and 400, widening their gap from 20 to 380; no UP is sent.
     */
    static void pinch(Launcher launcher) {
        View host = launcher.mAppsCustomizeHost;
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 150;
            coords[i].y = 200 + i * 20;
        }
        // The first finger goes down alone with a pointer count of 1; the second arrives as
        // POINTER_DOWN, with its index 1 shifted into the action bits.
        host.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, props,
                coords, 0, 0, 1, 1, 0, 0, 0, 0));
        host.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords, 0, 0, 1, 1, 0,
                0, 0, 0));
        coords[0].y = 20;
        coords[1].y = 400;
        // The MOVE carries both pointers at their spread positions, 50 ms after the down.
        host.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 2,
                props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static void typePin(PrivacyView privacy, String pin) throws Exception {
        // Digits map to buttons by index, so only the digits 0 to 4 can be typed; any other
        // character indexes past the array.
        int[] keys = { R.id.password_input_zero, R.id.password_input_one, R.id.password_input_two,
                R.id.password_input_three, R.id.password_input_four };
        for (char c : pin.toCharArray()) {
            privacy.findViewById(keys[c - '0']).performClick();
        }
        // The pause after the last digit lets the entered PIN be checked.
        FolderJobsTest.pass(1000);
    }

    @Test
    public void privacyPin_hidesAppsFromTheDrawer() throws Exception {
        Launcher launcher = openDrawer();
        // Clearing the password makes the privacy view start by asking for a new PIN.
        AppPreferences.getInstance().setPrivacyPassword("");
        pinch(launcher);
        StartLauncher.settle();
        PrivacyView privacy = launcher.mPrivacyView;
        assertEquals(View.VISIBLE, privacy.getVisibility());
        // The first time, a tip appears before PIN entry; its set button moves on to entry.
        if (privacy.findViewById(R.id.privacy_tip).getVisibility() == View.VISIBLE) {
            privacy.findViewById(R.id.set).performClick();
            StartLauncher.settle();
        }
        assertEquals(View.VISIBLE, privacy.contentView.getVisibility());
        // The first PIN is entered and the second must confirm it; a matching pair is stored and
        // shows the hidden-app list.
        typePin(privacy, "1234");
        typePin(privacy, "1234");
        assertEquals("1234", AppPreferences.getInstance().getPrivacyPassword());
        assertEquals(View.VISIBLE, privacy.appList.getVisibility());

        // Edit the hidden apps: the first app by name is hidden, then shown again.
        privacy.appList.findViewById(R.id.select_app_list_edit).performClick();
        StartLauncher.settle();
        FolderJobsTest.pickApps(launcher, 0, 1, null);
        // The hidden apps are the icons in the privacy app list; exactly one is hidden.
        ArrayList<PagedViewIcon> hidden = FolderJobsTest.find(privacy.appList, PagedViewIcon.class);
        assertEquals(1, hidden.size());
        Object app = hidden.get(0).getTag();
        // Compared by tag identity, since hidden apps leave the drawer.
        assertFalse(drawerApps(launcher).contains(app));
        privacy.appList.findViewById(R.id.select_app_list_edit).performClick();
        StartLauncher.settle();
        // Picking the same app again in edit mode shows it in the drawer again.
        FolderJobsTest.pickApps(launcher, 0, 1, null);
        assertTrue(drawerApps(launcher).contains(app));

        launcher.onBackPressed();
        StartLauncher.settle();
        // Back closes the privacy view.
        assertFalse(launcher.isPrivacyOpen());
    }

    @Test
    public void dragInTheDrawer_reordersAppsAndTheOrderIsKept() throws Exception {
        Launcher launcher = openDrawer();
        ArrayList<String> before = drawerLabels(launcher);
        PagedViewIcon first = drawerIcon(launcher, before.get(0));
        int[] from = FolderJobsTest.centre(launcher, first);
        int[] to = FolderJobsTest.centre(launcher, drawerIcon(launcher, before.get(2)));
        // The launcher must be in touch mode for the long click to start a drag.
        FolderJobsTest.inTouchMode(launcher);
        FolderJobsTest.touch(launcher, MotionEvent.ACTION_DOWN, from[0], from[1]);
        // onLongClick is called directly and returns true only when the drag starts.
        assertTrue(launcher.getAppsCustomizePagedView().onLongClick(first));
        FolderJobsTest.touch(launcher, MotionEvent.ACTION_MOVE, to[0], to[1]);
        FolderJobsTest.touch(launcher, MotionEvent.ACTION_MOVE, to[0], to[1]);
        // The icon is held over the third app's place before it is released there.
        FolderJobsTest.pass(600);
        FolderJobsTest.touch(launcher, MotionEvent.ACTION_UP, to[0], to[1]);
        FolderJobsTest.pass(1000);
        // The dragged app must now sit exactly at the third icon's former centre.
        assertTrue(Arrays.equals(to, FolderJobsTest.centre(launcher, drawerIcon(launcher, before.get(0)))));

        Launcher again = openDrawer();
        // A new launcher puts it at the same spot, so the new order was saved.
        assertTrue(Arrays.equals(to, FolderJobsTest.centre(again, drawerIcon(again, before.get(0)))));
    }

    @Test
    public void privacyPin_rejectsAMismatchedConfirmAndAWrongPin() throws Exception {
        Launcher launcher = openDrawer();
        AppPreferences.getInstance().setPrivacyPassword("");
        pinch(launcher);
        StartLauncher.settle();
        PrivacyView privacy = launcher.mPrivacyView;
        if (privacy.findViewById(R.id.privacy_tip).getVisibility() == View.VISIBLE) {
            privacy.findViewById(R.id.set).performClick();
            StartLauncher.settle();
        }
        android.widget.TextView warning = (android.widget.TextView) privacy.findViewById(R.id.waring);
        typePin(privacy, "1234");
        // A confirmation that differs shows the confirm-fail warning and leaves the password
        // empty.
        typePin(privacy, "4321");
        assertEquals(launcher.getString(R.string.privacy_waring_confirm_fail), warning.getText().toString());
        assertEquals("", AppPreferences.getInstance().getPrivacyPassword());
        // After a mismatch, entry starts over, so a fresh matching pair sets the PIN.
        typePin(privacy, "3333");
        typePin(privacy, "3333");
        assertEquals("3333", AppPreferences.getInstance().getPrivacyPassword());

        // Leaving the launcher closes the view; opened again it asks for the PIN.
        launcher.setPrivacyVisible(View.GONE);
        pinch(launcher);
        StartLauncher.settle();
        // A wrong PIN shows the check-fail warning, and the hidden-app list is not built yet.
        typePin(privacy, "2222");
        assertEquals(launcher.getString(R.string.privacy_description_password_check_fail),
                warning.getText().toString());
        assertEquals(null, privacy.appList);
        typePin(privacy, "3333");
        // The right PIN builds and shows the list.
        assertEquals(View.VISIBLE, privacy.appList.getVisibility());
    }
}
