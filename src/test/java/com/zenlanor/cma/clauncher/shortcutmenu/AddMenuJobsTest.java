/*
 * Robolectric tests of the launcher's add menu: opening and paging it, placing built-in items,
 * chosen apps, a folder, a hosted system widget, a system shortcut and a search bar, and ignoring
 * repeated or cancelled picks. Each test boots the launcher through `StartLauncher`'s static
 * `start` and `settle`, reached by reflection, and opens the menu with a long press on the current
 * page. Entries are found by title prefix, and placed items are read back from the current page's
 * cell container by their view tags. `installSearchApps` must run before `start`; it stores the
 * search activity in the static `globalSearch`, which the registered search service reads on each
 * query, so a test can later clear it.
 */
package com.zenlanor.cma.clauncher.shortcutmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ISearchManager;
import android.app.SearchManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.beauty.center.BeautyCenterEntrance;
import com.zenlanor.cma.clauncher.FolderIcon;
import com.zenlanor.cma.clauncher.Launcher;
import com.zenlanor.cma.clauncher.LauncherWidgetHostView;
import com.zenlanor.cma.clauncher.ShortcutInfo;
import com.zenlanor.cma.clauncher.StartLauncher;
import com.zenlanor.cma.flashlight.FlashActions;
import com.zenlanor.cma.weather.CityListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The add menu's jobs, each from the start command: opening and paging the menu, adding the
 * built-in items, a folder, a system widget and a system shortcut, and the Google search bar.
 */
@RunWith(RobolectricTestRunner.class)
public class AddMenuJobsTest {

    /** The device's global search activity; null when the device has none. */
    static ComponentName globalSearch;

    /**
     * Invokes a no-argument static method of `StartLauncher` by name with a null receiver.
     * `setAccessible` lets it reach the method whatever its access modifier.
     */
    private static Object call(String name) throws Exception {
        Method method = StartLauncher.class.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(null);
    }

    private static Launcher start() throws Exception {
        return (Launcher) call("start");
    }

    private static void settle() throws Exception {
        call("settle");
    }

    /** Long-presses the current page, as a user opens the add menu from an empty spot. */
    private static void openAddMenu(Launcher launcher) throws Exception {
        // The long press targets the current screen view itself, which the launcher treats as a
        // press on an empty spot. `settle` lets the menu finish opening before its visibility is
        // checked.
        launcher.onLongClick(launcher.getWorkspace().getCurrentScreen());
        settle();
        assertTrue(launcher.findViewById(R.id.shortcutmenu).getVisibility() == View.VISIBLE);
    }

    /** The add menu's entry whose title starts with text, on whichever page it is. */
    private static TextView entry(Launcher launcher, String text) {
        // Scans every child page the pager currently holds and returns the first entry whose text
        // starts with the prefix. Each page child is cast to `TextView`, so a page holding any
        // other view type fails here.
        ViewGroup pager = (ViewGroup) launcher.findViewById(R.id.shortcutmenu_viewpager);
        for (int p = 0; p < pager.getChildCount(); p++) {
            ViewGroup page = (ViewGroup) pager.getChildAt(p);
            for (int i = 0; i < page.getChildCount(); i++) {
                TextView item = (TextView) page.getChildAt(i);
                if (item.getText().toString().startsWith(text)) {
                    return item;
                }
            }
        }
        return null;
    }

    /** The view of the item of the given class on the current page, or null. */
    private static View itemOnPage(Launcher launcher, Class<?> type) {
        // The first child of the current screen is taken as the cell container. Each cell is
        // matched by its tag's type, by its own type, or by the type of its first child, and the
        // first cell to match wins.
        ViewGroup cells = (ViewGroup) launcher.getWorkspace().getCurrentScreen().getChildAt(0);
        for (int i = 0; i < cells.getChildCount(); i++) {
            View child = cells.getChildAt(i);
            if (type.isInstance(child.getTag())) {
                return child;
            }
            if (type.isInstance(child)) {
                return child;
            }
            if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0
                    && type.isInstance(((ViewGroup) child).getChildAt(0))) {
                // Hosted widgets and layers sit inside a wrapper, so the first child is returned
                // rather than the cell itself.
                return ((ViewGroup) child).getChildAt(0);
            }
        }
        return null;
    }

    private static List<String> itemClassesOnPage(Launcher launcher) {
        List<String> names = new ArrayList<String>();
        ViewGroup cells = (ViewGroup) launcher.getWorkspace().getCurrentScreen().getChildAt(0);
        for (int i = 0; i < cells.getChildCount(); i++) {
            View child = cells.getChildAt(i);
            Object tag = child.getTag();
            // Shortcuts are listed by title and every other item by its tag's simple class name.
            // Every cell therefore needs a non-null tag.
            names.add(tag instanceof ShortcutInfo ? String.valueOf(((ShortcutInfo) tag).title)
                    : tag.getClass().getSimpleName());
        }
        return names;
    }

    private static void assertPlaced(Launcher launcher) {
        List<String> placed = itemClassesOnPage(launcher);
        for (String item : new String[] { "TWWidgetInfo4x2", "CleanMemoryWidgetInfo",
                "FlashLightWidgetInfo", "Themes" }) {
            assertTrue(placed.toString(), placed.contains(item));
        }
        // The page's own clock and the added one.
        assertEquals(placed.toString(), 2, java.util.Collections.frequency(placed, "TimeWidget"));
    }

    /** The actions of the services started so far (by the launcher or the app). */
    static List<String> startedServiceActions(Activity activity) {
        // Drains both the activity's and the application's service queues, so a second call
        // returns only services started after the first.
        List<String> actions = new ArrayList<String>();
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedService()) != null) {
            actions.add(intent.getAction());
        }
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Gives the device a global search app (and a voice search app) before the launcher starts. */
    private static void installSearchApps() {
        globalSearch = new ComponentName("com.example.search", "com.example.search.Search");
        // The proxy answers only `getGlobalSearchActivity`, returning the current value of
        // `globalSearch` at each call, so setting the field to null later removes the search
        // activity. Every other method returns null.
        ISearchManager service = (ISearchManager) Proxy.newProxyInstance(
                ISearchManager.class.getClassLoader(), new Class<?>[] { ISearchManager.class },
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getGlobalSearchActivity")) {
                            return globalSearch;
                        }
                        return null;
                    }
                });
        ShadowServiceManager.addBinderService(Context.SEARCH_SERVICE, ISearchManager.class, service);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo searchApp = new PackageInfo();
        searchApp.packageName = "com.example.search";
        searchApp.applicationInfo = new ApplicationInfo();
        searchApp.applicationInfo.packageName = "com.example.search";
        // The installed package gives the global search component an app behind it.
        packages.installPackage(searchApp);
        ComponentName voice = new ComponentName("com.example.search", "com.example.search.Voice");
        packages.addActivityIfNotPresent(voice);
        IntentFilter voiceSearch = new IntentFilter("android.speech.action.WEB_SEARCH");
        // The default category lets an implicit `WEB_SEARCH` intent resolve to the voice activity.
        voiceSearch.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(voice, voiceSearch);
    }

    @Test
    public void addMenu_opensFromTheMenuAndPagesWithTheArrows() throws Exception {
        Launcher launcher = start();
        launcher.openMenu();
        ListView rows = (ListView) launcher.findViewById(R.id.menu_listview);
        // Menu row 1 opens the add menu; the check that follows also shows the main menu is hidden
        // as the add menu opens.
        rows.performItemClick(null, 1, 1);
        settle();
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.shortcutmenu).getVisibility());
        assertEquals(View.GONE, launcher.findViewById(R.id.menu).getVisibility());

        ViewPager pager = (ViewPager) launcher.findViewById(R.id.shortcutmenu_viewpager);
        ImageView back = (ImageView) launcher.findViewById(R.id.shortcutmenu_back_icon);
        ImageView forward = (ImageView) launcher.findViewById(R.id.shortcutmenu_forward_icon);
        int last = pager.getAdapter().getCount() - 1;
        // At least three pages are needed so the middle page, where both arrows are enabled,
        // differs from the first and last pages.
        assertTrue(last >= 2);
        // Each arrow is disabled only at its own end: back on page 0, forward on the last page.
        // The `false` in `setCurrentItem` skips the scroll animation, so the change applies at
        // once.
        assertFalse(back.isEnabled());
        assertTrue(forward.isEnabled());
        pager.setCurrentItem(1, false);
        assertTrue(back.isEnabled());
        assertTrue(forward.isEnabled());
        pager.setCurrentItem(last, false);
        assertTrue(back.isEnabled());
        assertFalse(forward.isEnabled());
        pager.setCurrentItem(0, false);
        assertFalse(back.isEnabled());
        assertTrue(forward.isEnabled());
        // The first page holds the folder, weather and clock entries, in that order.
        ViewGroup first = (ViewGroup) pager.getChildAt(pager.getChildCount() - 1);
        assertEquals("Folder", ((TextView) first.getChildAt(0)).getText().toString());

        launcher.onBackPressed();
        assertEquals(View.GONE, launcher.findViewById(R.id.shortcutmenu).getVisibility());
    }

    @Test
    public void builtInItems_areAddedShownKeptAndAnswerTheirTap() throws Exception {
        installSearchApps();
        Launcher launcher = start();
        // Page 1 holds a clock (2x1) and the wheel (1x1) at first; these fill its 4x4 cells.
        openAddMenu(launcher);
        // The five entries are added one by one, with a settle after each, so every item is placed
        // before the next click.
        String[] entries = { "Weather", "Clean memory", "Flashlight", "Themes", "Clock" };
        for (String name : entries) {
            TextView item = entry(launcher, name);
            assertNotNull("no add-menu entry " + name, item);
            item.performClick();
            settle();
        }
        // No toast means none of the five adds ran out of space.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertPlaced(launcher);

        // The page is full now: the search bar has no room.
        entry(launcher, "Search").performClick();
        settle();
        // The search bar no longer fits, and the launcher says so with its out-of-space toast.
        assertEquals(launcher.getString(R.string.out_of_space), ShadowToast.getTextOfLatestToast());

        // After a restart the items are on the page again.
        launcher.finish();
        // The second `start` boots a new launcher after `finish`, so items found by `assertPlaced`
        // must come from stored data.
        launcher = start();
        assertPlaced(launcher);

        // Each answers its tap.
        shadowOf(launcher).clearNextStartedActivities();
        View weather = itemOnPage(launcher, com.zenlanor.cma.weather.TimeWeatherLayer.class);
        weather.findViewById(R.id.tv_location).performClick();
        assertEquals(CityListActivity.class.getName(), nextStarted(launcher).getComponent().getClassName());

        itemOnPage(launcher, com.zenlanor.cma.weather.TimeLayer.class).findViewById(R.id.time).performClick();
        assertEquals(android.provider.AlarmClock.ACTION_SET_ALARM, nextStarted(launcher).getAction());

        View clean = itemOnPage(launcher, com.zenlanor.cma.cleanmemory.CleanMemoryLayer.class);
        clean.findViewById(R.id.root).performClick();
        // Polls up to ten times, each time advancing the looper one second and sleeping 50 ms of
        // real time, so work done off the main thread can post its toast.
        for (int i = 0; i < 10 && ShadowToast.getTextOfLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            Thread.sleep(50);
        }
        assertNotNull("the cleaner told nothing", ShadowToast.getTextOfLatestToast());

        View themes = itemOnPage(launcher, ShortcutInfo.class);
        themes.performClick();
        assertEquals(BeautyCenterEntrance.class.getName(), nextStarted(launcher).getComponent().getClassName());

        View flash = itemOnPage(launcher, com.zenlanor.cma.flashlight.FlashLightLayer.class);
        flash.performClick();
        // The flashlight tap is given 300 ms of looper time before the service starts are read.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(startedServiceActions(launcher).contains(FlashActions.ACTION_TOGGLE));
    }

    @Test
    public void appsEntry_opensTheChooser_whoseCheckedAppsGoOnThePage() throws Exception {
        final Launcher launcher = start();
        openAddMenu(launcher);
        ViewPager pager = (ViewPager) launcher.findViewById(R.id.shortcutmenu_viewpager);
        // The "Apps" entry is looked for only after moving to the last page.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        entry(launcher, "Apps").performClick();
        settle();
        ListView list = (ListView) launcher.findViewById(R.id.content_list);
        List<String> onPage = itemClassesOnPage(launcher);
        List<String> chosen = new ArrayList<String>();
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            // Checks the first two rows of the chooser and keeps their titles, which become the
            // new items' names on the page.
            list.performItemClick(row, i, i);
            chosen.add(((TextView) row.findViewById(R.id.item_title)).getText().toString());
        }
        launcher.findViewById(R.id.botton).performClick();
        // Placement happens asynchronously, so the test waits through `StartLauncher.await` until
        // the page holds at least two more items than before.
        final int placed = onPage.size() + 2;
        StartLauncher.await(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return itemClassesOnPage(launcher).size() >= placed;
            }
        });
        onPage.addAll(chosen);
        List<String> now = itemClassesOnPage(launcher);
        // Every earlier item plus both chosen apps must be present, and nothing else, which the
        // equal sizes confirm.
        assertTrue(now.toString(), now.containsAll(onPage) && now.size() == onPage.size());
        assertNull(launcher.findViewById(R.id.content_list));
    }

    @Test
    public void folderSystemWidgetAndSystemShortcut_areAdded() throws Exception {
        Launcher launcher = start();
        openAddMenu(launcher);

        // Folder: pick two apps, confirm.
        entry(launcher, "Folder").performClick();
        settle();
        View picker = launcher.findViewById(R.id.select_app_grid);
        assertNotNull(picker);
        GridView grid = (GridView) picker;
        // Falls back to 4 columns when the grid reports no positive column count before layout.
        int columns = grid.getNumColumns() > 0 ? grid.getNumColumns() : 4;
        // The grid is measured and laid out at 320 by 400 pixels so it has child cells to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 400);
        for (int i = 0; i < 2; i++) {
            // Picks the first two cells of the second row; with 4 columns these are positions 4
            // and 5. The child index is offset by the first visible position.
            int position = columns + i;
            View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
            grid.performItemClick(cell, position, 0);
        }
        launcher.findViewById(R.id.select_ok).performClick();
        settle();
        assertNotNull("no folder on the page: " + itemClassesOnPage(launcher),
                itemOnPage(launcher, FolderIcon.class));

        // System widget: the platform's picker binds the chosen provider to the id we gave it.
        AppWidgetManager widgets = AppWidgetManager.getInstance(launcher);
        // A minimal provider is built with sizes and a package, then registered with the shadow
        // widget manager so the widget can be bound and hosted.
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName("com.example.mail", "com.example.mail.Widget");
        provider.minWidth = 100;
        provider.minHeight = 50;
        provider.providerInfo = new android.content.pm.ActivityInfo();
        provider.providerInfo.packageName = "com.example.mail";
        provider.providerInfo.name = "com.example.mail.Widget";
        provider.providerInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        provider.providerInfo.applicationInfo.packageName = "com.example.mail";
        shadowOf(widgets).addInstalledProvider(provider);
        shadowOf(launcher).clearNextStartedActivities();
        entry(launcher, "Widgets").performClick();
        Intent pick = nextStarted(launcher);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.getAction());
        // The launcher allocates the widget id and sends it in the pick intent. The test binds
        // that same id to the provider, as the platform's picker would, and returns it as the
        // result.
        int widgetId = pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        shadowOf(widgets).bindAppWidgetId(widgetId, provider.provider);
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        settle();
        AppWidgetHostView hosted = (AppWidgetHostView) itemOnPage(launcher, AppWidgetHostView.class);
        assertTrue("no hosted widget on the page: " + itemClassesOnPage(launcher),
                hosted instanceof LauncherWidgetHostView);
        // The hosted view must be the launcher's own host view class and carry the id that was
        // bound.
        assertEquals(widgetId, hosted.getAppWidgetId());

        // System shortcut: the picker names the app that makes the shortcut, which answers with it.
        lastClickReset();
        entry(launcher, "Shortcuts").performClick();
        Intent pickShortcut = nextStarted(launcher);
        assertEquals(Intent.ACTION_PICK_ACTIVITY, pickShortcut.getAction());
        Intent chosen = new Intent(Intent.ACTION_CREATE_SHORTCUT)
                .setComponent(new ComponentName("com.example.notes", "com.example.notes.MakeShortcut"));
        shadowOf(launcher).receiveResult(pickShortcut, Activity.RESULT_OK, chosen);
        // After the pick result, the launcher starts the chosen shortcut-making component itself.
        Intent create = nextStarted(launcher);
        assertEquals(chosen.getComponent(), create.getComponent());
        Intent shortcut = new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW,
                        android.net.Uri.parse("content://notes/1")))
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Note one");
        // The maker answers with the target intent and a name; the shortcut then appears on the
        // page under that name.
        shadowOf(launcher).receiveResult(create, Activity.RESULT_OK, shortcut);
        settle();
        assertTrue(itemClassesOnPage(launcher).toString(), itemClassesOnPage(launcher).contains("Note one"));
    }

    @Test
    public void addMenu_repeatedOrCancelledPicksAddNothing() throws Exception {
        Launcher launcher = start();
        openAddMenu(launcher);
        List<String> before = itemClassesOnPage(launcher);
        shadowOf(launcher).clearNextStartedActivities();
        // A second tap within a second is ignored.
        entry(launcher, "Widgets").performClick();
        entry(launcher, "Widgets").performClick();
        // Only one pick intent is recorded for the two quick taps.
        Intent pick = nextStarted(launcher);
        assertNull(nextStarted(launcher));
        // A cancelled widget pick adds nothing.
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_CANCELED, new Intent());
        lastClickReset();
        entry(launcher, "Shortcuts").performClick();
        // A cancelled shortcut pick with null data also starts nothing and adds nothing; the
        // page's item list stays as it was before.
        shadowOf(launcher).receiveResult(nextStarted(launcher), Activity.RESULT_CANCELED, null);
        settle();
        assertNull(nextStarted(launcher));
        assertEquals(before, itemClassesOnPage(launcher));
    }

    private static void lastClickReset() throws InterruptedException {
        // Type-0 entries ignore a second tap within a second (of wall-clock time); a user waits.
        Thread.sleep(1100);
    }

    @Test
    public void googleSearchBar_searchesAndVoiceSearches() throws Exception {
        installSearchApps();
        Launcher launcher = start();
        openAddMenu(launcher);
        // Only `installSearchApps` is called before the search bar is added, so no other items
        // take up the page and the bar fits.
        entry(launcher, "Search").performClick();
        settle();
        View bar = itemOnPage(launcher, com.zenlanor.cma.search.GoogleSearchWidget.class);
        assertNotNull(itemClassesOnPage(launcher).toString(), bar);
        shadowOf(launcher).clearNextStartedActivities();

        bar.findViewById(R.id.search_button).performClick();
        Intent search = nextStarted(launcher);
        assertEquals(SearchManager.INTENT_ACTION_GLOBAL_SEARCH, search.getAction());
        // The search button targets the activity the registered search service reports, that is
        // the current `globalSearch`.
        assertEquals(globalSearch, search.getComponent());

        bar.findViewById(R.id.voice_button).performClick();
        assertEquals("android.speech.action.WEB_SEARCH", nextStarted(launcher).getAction());

        // The search app is gone: the bar says so and starts nothing.
        globalSearch = null;
        bar.findViewById(R.id.search_button).performClick();
        assertNull(nextStarted(launcher));
        assertEquals(launcher.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
    }
}
