/*
 * Drives the launcher's secondary entry screens under Robolectric and checks what each one shows
 * and starts. Helpers install launchable apps into the shadow package manager. They find an
 * entry's icon in the launcher's drawer model and turn it into the drawer's launch intent. They
 * then build each next activity from the intent the previous one queued as started. Each test
 * starts the launcher itself, so apps installed before that call are in its model. The search
 * history is written and read through HistoryStore with the launcher as context.
 */
package com.zenlanor.cma.appsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.DataSetObserver;
import android.os.Environment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.beauty.center.BeautyCenterEntrance;
import com.zenlanor.cma.clauncher.AppInfo;
import com.zenlanor.cma.clauncher.Launcher;
import com.zenlanor.cma.clauncher.StartLauncher;
import com.zenlanor.cma.clauncher.latestinstalled.LatestInstalledActivity;
import com.zenlanor.cma.clauncher.latestused.LatestUsedActivity;
import com.zenlanor.elegant.ThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * The launcher's other entry screens: latest installed apps, recently used apps, the app search
 * with its history and "locate", and the theme-centre entrance.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryJobsTest {

    private static Launcher start() throws Exception {
        return StartLauncher.start();
    }

    /**
     * Runs pending work through the shared helper; tests call it after any action whose effect
     * they check next.
     */
    private static void settle() throws Exception {
        StartLauncher.settle();
    }

    /** Installs one launchable app, installed at the given time. */
    private static ComponentName install(String pkg, String label, long installTime) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The activity class is always the package plus ".Main", so "com.example.app0" gives
        // "com.example.app0.Main", the form the history keys in a later test are built from.
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = pkg;
        appInfo.nonLocalizedLabel = label;
        appInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = appInfo;
        // The latest-installed screen orders by this time; the history test passes 0 because order
        // does not matter there.
        packageInfo.firstInstallTime = installTime;
        pm.installPackage(packageInfo);
        ActivityInfo activity = pm.addActivityIfNotPresent(component);
        // The label is set on both the activity and its application, so a lookup through either
        // one finds it.
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = appInfo;
        // A MAIN filter with the LAUNCHER category is what lets the launcher's query for
        // launchable activities resolve this component.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
        return component;
    }

    /** Taps an entry screen's icon in the drawer: the launcher starts the drawer's intent for it. */
    private static Intent launchFromDrawer(Launcher launcher, Class<?> type) throws Exception {
        AppInfo entry = null;
        // The loop does not stop at the first match, so if two apps shared the class name the last
        // one would be used.
        for (AppInfo app : launcher.getModel().appsList.data) {
            if (type.getName().equals(app.componentName.getClassName())) {
                entry = app;
            }
        }
        assertNotNull("no drawer entry for " + type.getSimpleName(), entry);
        // The method is found by reflection and invoked with a null receiver, so it must be
        // static. The test gets exactly the intent the drawer builds for a tap rather than
        // building its own.
        Method launchIntent = Class.forName("com.zenlanor.cma.clauncher.AppsCustomizePagedView")
                .getDeclaredMethod("getLaunchIntent", AppInfo.class);
        launchIntent.setAccessible(true);
        // Under Robolectric this starts nothing; the shadow queues the intent, and the next line
        // pops it.
        launcher.startActivitySafely((Intent) launchIntent.invoke(null, entry));
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T openEntry(Launcher launcher, Class<T> type) throws Exception {
        // setup() runs create through resume, so the returned screen already has its views and
        // adapters filled.
        return Robolectric.buildActivity(type, launchFromDrawer(launcher, type)).setup().get();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Each call pops one queued intent, so calls must come in the same order the activities
        // were started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String titleAt(GridView grid, int position) {
        // Each call builds a fresh row with no recycled view, so the text comes from the adapter's
        // data and not from a reused row.
        View item = grid.getAdapter().getView(position, null, grid);
        return ((TextView) item.findViewById(R.id.tv_title_name)).getText().toString();
    }

    @Test
    public void latestInstalled_newestFirst_tapStartsIt() throws Exception {
        // The two apps are installed one day (86,400,000 ms) apart, so newest-first order puts
        // Newest at position 0 and Older at position 1.
        ComponentName newest = install("com.example.newest", "Newest", System.currentTimeMillis());
        install("com.example.older", "Older", System.currentTimeMillis() - 86400000L);
        Launcher launcher = start();
        LatestInstalledActivity screen = openEntry(launcher, LatestInstalledActivity.class);
        GridView grid = (GridView) screen.findViewById(R.id.gv_show_latest_used);
        // The grid holds at least seven rows, more than the two installed here.
        assertTrue(grid.getAdapter().getCount() >= 7);
        // long labels are cut short on the grid
        assertTrue(titleAt(grid, 0).startsWith("Newe"));
        assertTrue(titleAt(grid, 1).startsWith("Olde"));
        // Tapping row 0 must start the newest app's component and close the screen.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals(newest, shadowOf(screen).getNextStartedActivity().getComponent());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void latestUsed_showsRecentTasks_orTheHint() throws Exception {
        Launcher launcher = start();
        // With no recent tasks set, this first screen shows the hint layout and hides the grid.
        LatestUsedActivity empty = openEntry(launcher, LatestUsedActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.layout_null_tips).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.gv_show_latest_used).getVisibility());

        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        task.baseIntent = new Intent(Intent.ACTION_MAIN).setComponent(
                new ComponentName("com.example.music", "com.example.music.Main"));
        ActivityManager.RecentTaskInfo own = new ActivityManager.RecentTaskInfo();
        // The launcher's own task is listed first; the grid count of 1 below shows the screen
        // leaves it out and keeps only the music task.
        own.baseIntent = new Intent(launcher, Launcher.class);
        ActivityManager am = (ActivityManager) launcher.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RecentTaskInfo> tasks = new ArrayList<ActivityManager.RecentTaskInfo>();
        tasks.add(own);
        tasks.add(task);
        shadowOf(am).setRecentTasks(tasks);
        // A second screen is built after the tasks are set; the empty one above is not used again.
        LatestUsedActivity screen = openEntry(launcher, LatestUsedActivity.class);
        GridView grid = (GridView) screen.findViewById(R.id.gv_show_latest_used);
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(titleAt(grid, 0).startsWith("Musi"));
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals(task.baseIntent.getComponent(), shadowOf(screen).getNextStartedActivity().getComponent());
    }

    /** Opens the drawer and asks it for a search, as the search key does there. */
    private static ActivityAppsSearch openSearch(Launcher launcher, boolean openDrawer) throws Exception {
        // With openDrawer false, the search is asked of the launcher as it stands, as the second
        // search in the search test does.
        if (openDrawer) {
            launcher.onClickAllAppsButton(null);
            settle();
        }
        // onSearchRequested must report that it handled the request; follow then builds the search
        // screen from the intent it started.
        assertTrue(launcher.onSearchRequested());
        return follow(launcher, ActivityAppsSearch.class);
    }

    @Test
    public void appSearch_filtersLaunchesKeepsHistoryAndLocates() throws Exception {
        Launcher launcher = start();
        ActivityAppsSearch search = openSearch(launcher, true);
        AutoCompleteTextView box = (AutoCompleteTextView) search.findViewById(R.id.autocompletetextview);
        // "ma" matches two labels; settle lets the filter publish its results before the count is
        // read.
        box.setText("ma");
        settle();
        ListAdapter results = box.getAdapter();
        assertEquals(2, results.getCount()); // Mail, Maps
        TextView count = (TextView) search.findViewById(R.id.appsearch_resultnum);
        // The result-count text is the screen's format string filled in with the number of
        // matches.
        assertEquals(String.format(search.getString(R.string.appsearch_search_result), 2),
                count.getText().toString());
        // an emptied box brings the whole list back, and the list is told so
        final boolean[] told = new boolean[1];
        // The observer is registered on the same adapter before the box is cleared, so onChanged
        // firing shows the adapter notified its observers and did not just swap its data.
        results.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        box.setText("");
        settle();
        assertTrue(results.getCount() > 2);
        assertTrue(told[0]);

        // a tap starts the app and enters it in the history
        box.setText("notes");
        settle();
        View row = box.getAdapter().getView(0, null, null);
        // The listener is called directly with a null parent and the adapter's row view, as the
        // dropdown would on a tap.
        box.getOnItemClickListener().onItemClick(null, row, 0, 0);
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals("com.example.notes", started.getComponent().getPackageName());
        assertTrue(search.isFinishing());

        // the history shows it; "locate" answers the launcher, which shows the app in the drawer
        search = openSearch(launcher, false);
        ListView history = (ListView) search.findViewById(R.id.appsearch_history_list);
        assertEquals(1, history.getAdapter().getCount());
        View item = history.getAdapter().getView(0, null, history);
        // "locate" closes the search with a result intent naming the app's component instead of
        // starting it.
        item.findViewById(R.id.appsearch_locate).performClick();
        assertTrue(search.isFinishing());
        Intent answer = shadowOf(search).getResultIntent();
        assertEquals(started.getComponent(), answer.getComponent());
        // The answer is delivered against the intent the launcher started for result, as the
        // platform would route it back.
        shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, answer);
        AppInfo located = null;
        for (AppInfo app : launcher.getModel().appsList.data) {
            if (app.componentName.equals(started.getComponent())) {
                located = app;
            }
        }
        // The app's entry in the launcher's model must now have pinnedFlag set.
        assertTrue(located.pinnedFlag);
    }

    @Test
    public void appSearch_historyKeepsTenAndDropsRemovedApps() throws Exception {
        Launcher launcher = start();
        ArrayList<String> stored = new ArrayList<String>();
        // Ten entries are stored oldest first in "class#package" form, e.g. index 0 is
        // "com.example.app0.Main#com.example.app0".
        for (int i = 0; i < 10; i++) {
            ComponentName c = install("com.example.app" + i, "App" + i, 0L);
            stored.add(c.getClassName() + "#" + c.getPackageName());
        }
        HistoryStore.saveHistory(stored, launcher);
        // an 11th launch pushes out the oldest
        ActivityAppsSearch search = openSearch(launcher, true);
        AutoCompleteTextView box = (AutoCompleteTextView) search.findViewById(R.id.autocompletetextview);
        box.setText("Notes");
        settle();
        // Launching Notes makes an eleventh entry: the size stays 10, index 0 is dropped, and the
        // new entry lands at index 9.
        box.getOnItemClickListener().onItemClick(null, box.getAdapter().getView(0, null, null), 0, 0);
        ArrayList<String> history = HistoryStore.loadHistory(launcher);
        assertEquals(10, history.size());
        assertFalse(history.contains(stored.get(0)));
        assertEquals("com.example.notes.Main#com.example.notes", history.get(9));
        // an uninstalled app leaves the history
        shadowOf(launcher.getPackageManager()).removePackage("com.example.app5");
        history = HistoryStore.loadHistory(launcher);
        assertEquals(9, history.size());
        assertFalse(history.contains(stored.get(5)));
    }

    @Test
    public void themeCentreEntrance_opensThemeCentre_orToastsWithoutStorage() throws Exception {
        Launcher launcher = start();
        // The storage state is set before the entrance is built, because the entrance decides
        // during its create step.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent entry = launchFromDrawer(launcher, BeautyCenterEntrance.class);
        // Only create() runs. The entrance starts the theme screen and finishes within it, so no
        // later lifecycle step is needed.
        BeautyCenterEntrance entrance = Robolectric.buildActivity(BeautyCenterEntrance.class, entry).create().get();
        Intent theme = shadowOf(entrance).getNextStartedActivity();
        assertEquals(ThemeActivity.class.getName(), theme.getComponent().getClassName());
        assertTrue(theme.getBooleanExtra("from_drawer", false));
        assertTrue(entrance.isFinishing());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // The same drawer intent is reused; only the storage state differs from the first run.
        entrance = Robolectric.buildActivity(BeautyCenterEntrance.class, entry).create().get();
        assertNull(shadowOf(entrance).getNextStartedActivity());
        assertEquals(entrance.getString(R.string.SdCard_CanNotUse), ShadowToast.getTextOfLatestToast());
        assertTrue(entrance.isFinishing());
    }
}
