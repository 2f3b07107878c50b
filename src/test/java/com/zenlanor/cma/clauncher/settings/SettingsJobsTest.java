/*
 * Walks the desktop settings screens as a user would, from the launcher's menu down to each job,
 * and checks what they show, save and start. A fresh launcher is started before each test. Helpers
 * open each next screen by popping the intent the previous activity queued, tap preference rows by
 * key through the list adapter, and run pending work with settle. Saved choices are read back
 * through AppPreferences, the launcher's content provider, shared preferences or a private
 * workspace field. Some choices are also checked on the launcher again after pausing and resuming
 * it, since it picks them up only then.
 */
package com.zenlanor.cma.clauncher.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.os.Process;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.clauncher.AboutDesktop;
import com.zenlanor.cma.clauncher.AppComparators;
import com.zenlanor.cma.clauncher.DesktopSettings;
import com.zenlanor.cma.clauncher.Launcher;
import com.zenlanor.cma.clauncher.LauncherProvider;
import com.zenlanor.cma.clauncher.LauncherSettings;
import com.zenlanor.cma.clauncher.StartLauncher;
import com.zenlanor.cma.clauncher.StatsTracker;
import com.zenlanor.cma.clauncher.UserFeedBack;
import com.zenlanor.cma.clauncher.Workspace;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.lang.reflect.Field;

/**
 * The desktop settings jobs, each from the launcher's menu: default desktop, appearance, effects
 * and grid, advanced (exit, reset, privacy, white list, switches), about and feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * The launcher started for the current test; the menu helper opens from it and the resume
     * checks read its workspace.
     */
    private Launcher launcher;

    @Before
    public void startLauncher() throws Exception {
        launcher = StartLauncher.start();
    }

    private static void settle() throws Exception {
        StartLauncher.settle();
    }

    /** Starts the activity another one asked for, as the platform would. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the middle of view through the activity's window, as a finger would. */
    private static void tap(Activity activity, View view) throws Exception {
        // getLocationInWindow gives the view's top-left corner in window coordinates; adding half
        // the width and height aims at the centre. For example, a 200×60 view at (40,100) is hit
        // at (140,130).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // A down and an up with the same time and point make a tap and not a long press; each
        // event is recycled after it is dispatched.
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f,
                    at[1] + view.getHeight() / 2f, 0);
            // The events go through the window's whole view hierarchy, so the view's own touch
            // handling runs, unlike with performClick.
            activity.dispatchTouchEvent(event);
            event.recycle();
        }
        settle();
    }

    private static Intent nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /** Opens the launcher menu and taps its "desktop settings" row. */
    private DesktopSettings openDesktopSettings() throws Exception {
        launcher.openMenu();
        ListView menu = (ListView) launcher.findViewById(R.id.menu_listview);
        // The menu row at position 6 is clicked with no row view; follow then insists that
        // DesktopSettings was what started.
        menu.performItemClick(null, 6, 6);
        DesktopSettings settings = follow(launcher, DesktopSettings.class);
        settle();
        return settings;
    }

    /** Taps the preference row with this key in the activity's preference list. */
    private static void clickPreference(Activity activity, String key) throws Exception {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        // Non-Preference items such as category headers are skipped; the first row whose key
        // matches is clicked, and a missing key fails the test.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // The row view, position and item id are passed as the list itself would pass
                // them, so the preference screen's click handling runs.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    /**
     * This returns null for a missing key rather than failing, so the listing test can assert on
     * each key itself.
     */
    private static Preference preference(Activity activity, String key) {
        ListAdapter adapter = ((ListView) activity.findViewById(android.R.id.list)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                return (Preference) item;
            }
        }
        return null;
    }

    private AdvancedActivity openAdvanced(DesktopSettings settings) throws Exception {
        clickPreference(settings, "advanced");
        AdvancedActivity advanced = follow(settings, AdvancedActivity.class);
        settle();
        return advanced;
    }

    private static void clickListRow(ListView list, int position) throws Exception {
        // The position doubles as the item id, which the chooser lists here do not tell apart.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    @Test
    public void desktopSettings_listsRows_andSetDefaultAsksForHome() throws Exception {
        // another home app is the default one
        ShadowPackageManager pm = shadowOf(launcher.getPackageManager());
        // Another home app with a MAIN, HOME and DEFAULT filter at priority 100 is installed, so
        // the "set default" box must start unchecked.
        ComponentName other = new ComponentName("com.example.home", "com.example.home.Home");
        PackageInfo info = new PackageInfo();
        info.packageName = other.getPackageName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = other.getPackageName();
        pm.installPackage(info);
        pm.addActivityIfNotPresent(other);
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        home.setPriority(100);
        pm.addIntentFilterForActivity(other, home);

        DesktopSettings settings = openDesktopSettings();
        for (String key : new String[] {"set_default_desktop", "appearance_settings", "advanced",
                "user_feedback", "about_desktop"}) {
            assertNotNull(key, preference(settings, key));
        }
        assertFalse(((CheckBoxPreference) preference(settings, "set_default_desktop")).isChecked());
        clickPreference(settings, "set_default_desktop");
        // Clicking the row starts a MAIN intent with the HOME category so the user can pick the
        // home app.
        Intent chooser = nextStarted(settings);
        assertEquals(Intent.ACTION_MAIN, chooser.getAction());
        assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void appearance_switchesAreSaved_andEffectRowOpensChooser() throws Exception {
        DesktopSettings settings = openDesktopSettings();
        clickPreference(settings, "appearance_settings");
        AppearanceActivity appearance = follow(settings, AppearanceActivity.class);
        // The current values are recorded first. Each click toggles a value, so the checks compare
        // against the negation and hold whatever the defaults are.
        AppPreferences prefs = AppPreferences.getInstance();
        boolean blur = prefs.isDrawerBlurEnabled();
        boolean scroll = prefs.isWallpaperScrollEnabled();
        boolean particles = prefs.isParticleAnimEnabled();
        appearance.findViewById(R.id.appearance_blur).performClick();
        appearance.findViewById(R.id.wallpaper_scroll).performClick();
        appearance.findViewById(R.id.particle_layout).performClick();
        assertEquals(!blur, prefs.isDrawerBlurEnabled());
        // The row's checkbox must mirror the saved preference.
        assertEquals(!blur, ((CheckBox) appearance.findViewById(R.id.blur_widget)).isChecked());
        assertEquals(!scroll, prefs.isWallpaperScrollEnabled());
        assertEquals(!particles, prefs.isParticleAnimEnabled());
        // back on the home screen, the workspace follows the wallpaper-scroll switch
        new Instrumentation().callActivityOnPause(launcher);
        new Instrumentation().callActivityOnResume(launcher);
        Field scrollField = Workspace.class.getDeclaredField("wallpaperScrollEnabled");
        scrollField.setAccessible(true);
        assertEquals(!scroll, scrollField.getBoolean(launcher.getWorkspace()));

        // The effect row opens AdvancedActivity, with its "advanced_item" extra read using the
        // same value as the default.
        appearance.findViewById(R.id.appearance_effect).performClick();
        Intent effects = nextStarted(appearance);
        assertEquals(AdvancedActivity.class.getName(), effects.getComponent().getClassName());
        assertEquals(1001, effects.getIntExtra("advanced_item", 1001));
    }

    /**
     * Opens the grid chooser from the styles screen and taps a row. In the test, row 1 sets five
     * rows, and row 0 sets four after a confirmation dialog.
     */
    private static AdvancedActivity openGrid(AdvancedActivity styles, int row) throws Exception {
        clickPreference(styles, "grid");
        AdvancedActivity grid = follow(styles, AdvancedActivity.class);
        settle();
        clickListRow((ListView) grid.findViewById(R.id.advanced_list_content), row);
        return grid;
    }

    @Test
    public void effectsChooser_savesTheEffect_andGridChooserSetsRows() throws Exception {
        DesktopSettings settings = openDesktopSettings();
        clickPreference(settings, "style_settings");
        AdvancedActivity styles = follow(settings, AdvancedActivity.class);
        settle();

        // effects: the "cube" row (index 4) is saved and the workspace takes it
        clickPreference(styles, "effects");
        AdvancedActivity effects = follow(styles, AdvancedActivity.class);
        settle();
        clickListRow((ListView) effects.findViewById(R.id.advanced_list_content), 4);
        // The saved effect is compared with the value at index 4 of the resource array; values[0]
        // is only the default for the read.
        String[] values = effects.getResources().getStringArray(R.array.effects_settings_value);
        assertEquals(values[4], AppPreferences.getInstance().getEffectsSettings(values[0]));
        assertTrue(effects.isFinishing());
        // Resuming the launcher moves the chosen index into the static Workspace.effectIndex.
        new Instrumentation().callActivityOnPause(launcher);
        new Instrumentation().callActivityOnResume(launcher);
        assertEquals(4, Workspace.effectIndex);

        // grid: 5 rows at once
        AdvancedActivity grid = openGrid(styles, 1);
        assertEquals("5", StatsTracker.getWorkspaceRow(grid));
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        // the current row again: the screen just closes, with no result and no dialog
        grid = openGrid(styles, 1);
        assertTrue(grid.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(grid).getResultCode());
        assertEquals(null, ShadowDialog.getLatestDialog());
        // 4 rows only after the confirmation dialog
        grid = openGrid(styles, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("4", StatsTracker.getWorkspaceRow(grid));
        assertTrue(grid.isFinishing());

        // a new workspace is laid out with the rows chosen
        openGrid(styles, 1);
        Robolectric.buildActivity(Launcher.class).setup();
        assertEquals(5, AppComparators.getCellCountY());
    }

    private static int count(Context context) {
        // Counts every row the launcher's provider returns for its content URI; the reset test
        // expects 0 after clearing.
        Cursor cursor = context.getContentResolver().query(LauncherSettings.CONTENT_URI, null, null, null, null);
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    @Test
    public void advanced_exitConfirmed_endsTheProcess() throws Exception {
        AdvancedActivity advanced = openAdvanced(openDesktopSettings());
        clickPreference(advanced, "exit");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Confirming the exit dialog must kill this process, which ShadowProcess records instead
        // of doing it.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void advanced_resetConfirmed_clearsData() throws Exception {
        DesktopSettings settings = openDesktopSettings();
        AdvancedActivity advanced = openAdvanced(settings);
        clickPreference(advanced, "reset");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(advanced.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(advanced).getResultCode());

        // the result reaches the settings screen, which clears the data on a thread; the main
        // looper is not run after this, as its last step ends the process
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, null);
        // The flag file is in the app's files directory and is written by the clearing thread. It
        // is polled up to 100 times at 50 ms, about 5 seconds, before the assert.
        File flag = settings.getFileStreamPath("flag_reset");
        for (int i = 0; i < 100 && !flag.exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue(flag.exists());
        assertEquals(0, count(settings));

        // the next start of the provider lays out the default desktop again
        LauncherProvider provider = new LauncherProvider();
        ProviderInfo providerInfo = new ProviderInfo();
        providerInfo.authority = "com.cma.skylauncher.lite.settings";
        provider.attachInfo(settings.getApplication(), providerInfo);
        Cursor cursor = provider.query(LauncherSettings.CONTENT_URI, null, null, null, null);
        assertTrue(cursor.getCount() > 0);
        cursor.close();
    }

    @Test
    public void advanced_privacyAndWhiteList_dialogs() throws Exception {
        AdvancedActivity advanced = openAdvanced(openDesktopSettings());
        clickPreference(advanced, "privacy");
        Dialog privacy = ShadowDialog.getLatestDialog();
        // The privacy row shows a PrivacyDialog, which is dismissed before the next row is
        // clicked.
        assertTrue(privacy instanceof PrivacyDialog);
        assertTrue(privacy.isShowing());
        privacy.dismiss();

        clickPreference(advanced, "memory_clean_white_list");
        Dialog whiteList = ShadowDialog.getLatestDialog();
        assertTrue(whiteList instanceof WhiteListDialog);
        GridView apps = (GridView) whiteList.findViewById(R.id.privacy_applist_content);
        // The first app in the list is tapped and OK pressed; the test waits 200 ms and settles
        // before reading the saved value.
        apps.performItemClick(null, 0, 0);
        whiteList.findViewById(R.id.btn_ok).performClick();
        Thread.sleep(200);
        settle();
        // The value is read from the default shared preferences file, named after the package plus
        // "_preferences". It must be one non-empty entry with no comma, and not the launcher's own
        // package.
        String saved = advanced.getSharedPreferences(advanced.getPackageName() + "_preferences",
                Context.MODE_MULTI_PROCESS).getString("clean_white_list", "");
        assertTrue(saved, saved.length() > 0 && !saved.contains(",")
                && !saved.equals(advanced.getPackageName()));
    }

    @Test
    public void advanced_switchesAreSavedAndRead() throws Exception {
        AdvancedActivity advanced = openAdvanced(openDesktopSettings());
        // Both switches are toggled. A new settings screen is then opened to check that the saved
        // values are read back, not just kept by the old screen.
        boolean recommend = AppPreferences.getInstance().isFolderAppsRecommendEnabled();
        clickPreference(advanced, "folder_apps_recommend");
        assertEquals(!recommend, AppPreferences.getInstance().isFolderAppsRecommendEnabled());
        CheckBoxPreference clean = (CheckBoxPreference) preference(advanced, "set_clean_memory_switch");
        boolean cleanOn = clean.isChecked();
        clickPreference(advanced, "set_clean_memory_switch");

        AdvancedActivity again = openAdvanced(openDesktopSettings());
        assertEquals(!cleanOn, ((CheckBoxPreference) preference(again, "set_clean_memory_switch")).isChecked());
        assertEquals(!recommend, ((CheckBoxPreference) preference(again, "folder_apps_recommend")).isChecked());
    }

    @Test
    public void about_showsVersion_andPageButtonOpensBrowser() throws Exception {
        DesktopSettings settings = openDesktopSettings();
        clickPreference(settings, "about_desktop");
        AboutDesktop about = follow(settings, AboutDesktop.class);
        // The version name comes from the package manager, so the check holds for whatever version
        // the build has.
        String version = settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName;
        String shown = ((TextView) about.findViewById(R.id.tv_version)).getText().toString();
        assertTrue(shown, shown.contains(version));
        // The page button must start an ACTION_VIEW intent whose URI scheme begins with "http".
        about.findViewById(R.id.join_facebook).performClick();
        Intent browser = nextStarted(about);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getData().getScheme().startsWith("http"));
    }

    @Test
    public void feedback_emptyIsRefused_filledIsSent() throws Exception {
        DesktopSettings settings = openDesktopSettings();
        clickPreference(settings, "user_feedback");
        UserFeedBack feedback = follow(settings, UserFeedBack.class);
        // Sending with nothing filled in must be refused with the warning toast.
        feedback.findViewById(R.id.btn_right).performClick();
        Thread.sleep(300);
        settle();
        assertEquals(feedback.getString(R.string.userfeedback_commit_warning), ShadowToast.getTextOfLatestToast());

        // Tapping the item's row ticks its checkbox.
        feedback.findViewById(R.id.second_check_user_friendly_item).performClick();
        assertTrue(((CheckBox) feedback.findViewById(R.id.second_check_user_friendly)).isChecked());
        TextView content = (TextView) feedback.findViewById(R.id.userfeedback_content);
        content.setText("icons too small");
        // "icons too small" has 15 characters, so the counter shows "15/500".
        assertEquals("15/500", ((TextView) feedback.findViewById(R.id.text_limit)).getText().toString());
        // The delete button clears the content, so the text is typed again before sending.
        feedback.findViewById(R.id.iv_delete).performClick();
        assertEquals("", content.getText().toString());
        content.setText("icons too small");
        feedback.findViewById(R.id.fourth_check_other_reason_item).performClick();
        ((TextView) feedback.findViewById(R.id.other_reason_userfeedback_content)).setText("dark");
        Thread.sleep(2100);
        // This send is tapped through the window with touch events rather than performClick.
        tap(feedback, feedback.findViewById(R.id.btn_right));
        // Polls up to 40 times at 100 ms, settling each time, until the success toast appears.
        for (int i = 0; i < 40 && !feedback.getString(R.string.userfeedback_send_success)
                .equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            settle();
        }
        assertEquals(feedback.getString(R.string.userfeedback_send_success), ShadowToast.getTextOfLatestToast());
        // the ticked reasons and the other reason's text reach the server with the content
        String log = new String(Files.readAllBytes(Paths.get("target/stub-server/requests.log")), "UTF-8");
        // Only the log's last feedback request is checked; lastIndexOf skips any earlier requests
        // in the same log.
        String sent = log.substring(log.lastIndexOf("\"endpoint\": \"feedback\""));
        assertTrue(sent, sent.contains("\"secondCheckAboutUserFriendly\": \"true\"")
                && sent.contains("\"fourthCheckedOtherReason\": \"true\"")
                && sent.contains("\"firstCheckAboutTheme\": \"false\"")
                && sent.contains("\"otherReasonUserFeedBackContent\": \"dark\""));
    }
}
