/*
 * Checks the lock screen settings jobs under Robolectric, reaching each screen from the launcher
 * menu through the desktop settings. Every next activity is built from the intent the previous one
 * queued. The preferences singleton is cleared before and after each test and set up again before
 * the launcher starts. The launcher's start-up service requests are drained so the lock switch
 * test sees only the ones it causes. Other tests type PINs on the digit buttons, recreate the
 * password screens, and drive the notification listener directly, reading the broadcasts it sends.
 */
package com.zenlanor.cma.keyguard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.os.Process;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.clauncher.DesktopSettings;
import com.zenlanor.cma.clauncher.Launcher;
import com.zenlanor.cma.clauncher.StartLauncher;
import com.zenlanor.cma.keyguard.KeyguardService;
import com.zenlanor.cma.keyguard.notification.KeyguardNotificationListener;
import com.zenlanor.cma.keyguard.password.PasswordManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The lock settings jobs, each from the launcher's menu through the desktop settings: the lock
 * switch, the message switch with notification access and the app list, the PIN, the emergency
 * mode and the tips dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyguardSettingsJobsTest {

    /**
     * The launcher started for the current test; the lock settings are reached from its menu.
     */
    private Launcher launcher;

    @Before
    public void startLauncher() throws Exception {
        // Clearing first means init builds the singleton for this test's application instead of
        // keeping one left over from earlier.
        forgetPreferences();
        AppPreferences.init(RuntimeEnvironment.getApplication());
        launcher = StartLauncher.start();
        // The empty loop pops every service start queued while the launcher started, so later
        // reads see only new ones.
        while (shadowOf(launcher).getNextStartedService() != null) {
        }
    }

    /**
     * The preferences singleton outlives the test's application: an earlier test's PIN or lock
     * switch would leak into the next one, whose application starts before the test.
     */
    @After
    public void forgetPreferences() throws Exception {
        // The private static field is cleared by reflection; set(null, null) works because a
        // static field needs no receiver.
        Field instance = AppPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void settle() throws Exception {
        StartLauncher.settle();
    }

    /** Starts the activity another one asked for, as the platform would. */
    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type)
            throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The controller is returned rather than the activity, so tests can later drive its
        // lifecycle or recreate it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller;
    }

    /** Launcher menu, desktop settings, then the lock screen row. */
    private ActivityController<KeyguardSettingActivity> openLockSettings() throws Exception {
        launcher.openMenu();
        ListView menu = (ListView) launcher.findViewById(R.id.menu_listview);
        // Position 6 is the desktop settings row, as in the desktop settings tests.
        menu.performItemClick(null, 6, 6);
        DesktopSettings desktop = follow(launcher, DesktopSettings.class).get();
        clickPreference(desktop, "locker_settings");
        return follow(desktop, KeyguardSettingActivity.class);
    }

    /** The lock settings' PIN row: the password settings list. */
    private ActivityController<KeyguardSettingPasswordActivity> openPasswordSettings()
            throws Exception {
        KeyguardSettingActivity settings = openLockSettings().get();
        // The PIN entry is a plain view on the lock settings screen, clicked directly and not
        // through a preference row.
        settings.findViewById(R.id.keyguard_setting_lockscreen_password).performClick();
        return follow(settings, KeyguardSettingPasswordActivity.class);
    }

    private static Preference preference(Activity activity, String key) {
        ListAdapter adapter = ((ListView) activity.findViewById(android.R.id.list)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                return (Preference) item;
            }
        }
        // Unlike the lookup in the desktop settings tests, a missing key fails here at once.
        throw new AssertionError("no row " + key);
    }

    private static void clickPreference(Activity activity, String key) throws Exception {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are matched by identity with the preference found by key. That lookup runs once
            // per row, and it throws for a missing key, so this method never returns without
            // clicking.
            if (adapter.getItem(i) == preference(activity, key)) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                settle();
                return;
            }
        }
    }

    private static void typePin(Activity activity, String pin) {
        int[] digits = {R.id.password_body_input_zero, R.id.password_body_input_one,
                R.id.password_body_input_two, R.id.password_body_input_three,
                R.id.password_body_input_four, R.id.password_body_input_five,
                R.id.password_body_input_six, R.id.password_body_input_seven,
                R.id.password_body_input_eight, R.id.password_body_input_nine};
        for (char c : pin.toCharArray()) {
            // Each digit picks its button by value: '3' minus '0' is 3, which selects the "three"
            // button.
            activity.findViewById(digits[c - '0']).performClick();
        }
        // One second of looper time lets any work the screen posts after the last digit run before
        // the next PIN or assert.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void lockSwitch_stopsAndStartsTheLockService() throws Exception {
        KeyguardSettingActivity settings = openLockSettings().get();
        CheckBox lock = (CheckBox) settings.findViewById(R.id.keyguard_setting_lockscreen_switch_checkbox);
        // With the preferences cleared, the lock switch starts on.
        assertTrue(lock.isChecked());

        settings.findViewById(R.id.keyguard_setting_lockscreen_switch).performClick();
        assertFalse(lock.isChecked());
        assertFalse(AppPreferences.getInstance().getLockerSwitch());
        // Turning the lock off must stop KeyguardService.
        Intent stopped = shadowOf(settings).getNextStoppedService();
        assertEquals(KeyguardService.class.getName(), stopped.getComponent().getClassName());
        // the message switch cannot be used while the lock is off
        assertFalse(settings.findViewById(R.id.keyguard_setting_lockscreen_msg_switch).hasOnClickListeners());

        settings.findViewById(R.id.keyguard_setting_lockscreen_switch).performClick();
        assertTrue(AppPreferences.getInstance().getLockerSwitch());
        Intent started;
        // Pops started services until one names KeyguardService, skipping any started without a
        // component.
        do {
            started = shadowOf(settings).getNextStartedService();
        } while (started.getComponent() == null
                || !KeyguardService.class.getName().equals(started.getComponent().getClassName()));
        assertEquals("com.zenlanor.cma.keyguard.default.lockscreen", started.getAction());
    }

    private static StatusBarNotification notification(String pkg) {
        // The builder is given a small icon and content text; the channel id "c" is not checked
        // anywhere.
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "c")
                .setSmallIcon(android.R.drawable.sym_def_app_icon).setContentText("hi").build();
        // The package is used as both package and op package, with id 1 and this process's uid and
        // user.
        return new StatusBarNotification(pkg, pkg, 1, null, Process.myUid(), 0, 0, notification,
                Process.myUserHandle(), System.currentTimeMillis());
    }

    /** Whether the notification listener passes a notification of this app to the lock. */
    private static boolean reachesTheLock(KeyguardNotificationListener listener, String pkg) {
        // The broadcast count is taken before posting. The result is true only if at least one
        // broadcast follows and the last one names this package.
        int before = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        listener.onNotificationPosted(notification(pkg));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.size() > before && pkg.equals(
                sent.get(sent.size() - 1).getStringExtra("notify_msg_package_name"));
    }

    @Test
    public void messageSwitch_asksForAccess_thenListsAppsWhoseChoiceTheListenerReads() throws Exception {
        ActivityController<KeyguardSettingActivity> controller = openLockSettings();
        KeyguardSettingActivity settings = controller.get();
        CheckBox message = (CheckBox) settings.findViewById(R.id.keyguard_setting_lockscreen_msg_switch_checkbox);
        assertFalse(message.isChecked());
        settings.findViewById(R.id.keyguard_setting_lockscreen_msg_switch).performClick();
        // Without notification access, the switch opens the system's notification listener
        // settings.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(settings).getNextStartedActivity().getAction());
        // The main looper is run 600 ms so the tips screen, started after that request, is in the
        // queue for follow.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        KeyguardTipsActivity tips = follow(settings, KeyguardTipsActivity.class).get();
        assertEquals(tips.getString(R.string.keyguard_setting_text_tips_43),
                ((TextView) tips.findViewById(R.id.message)).getText().toString());

        // access granted in the system settings, then back
        Settings.Secure.putString(settings.getContentResolver(), "enabled_notification_listeners",
                settings.getPackageName() + "/" + KeyguardNotificationListener.class.getName());
        // Returning from the system settings: the restart and resume make the screen check access
        // again, so the switch shows on and the app list appears.
        controller.pause().stop().restart().start().resume();
        settle();
        assertTrue(message.isChecked());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.keyguard_setting_apps).getVisibility());
        ListView apps = (ListView) settings.findViewById(R.id.keyguard_setting_list);
        int mail = -1;
        // Finds the mail app's position; the list must include it among the launchable apps.
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            if ("com.example.mail".equals(((NotifyAppInfo) apps.getAdapter().getItem(i)).packageName)) {
                mail = i;
            }
        }
        assertTrue("the launchable apps are not listed", mail >= 0);

        // select all, then take the mail app out again
        settings.findViewById(R.id.keyguard_setting_select_block).performClick();
        View select = settings.findViewById(R.id.keyguard_setting_select_all);
        assertTrue(select.isSelected());
        View row = apps.getAdapter().getView(mail, null, apps);
        assertTrue(row.findViewById(R.id.item_check).isSelected());
        // Tapping the mail row unticks it and clears select-all.
        apps.performItemClick(row, mail, mail);
        assertFalse(select.isSelected());
        assertFalse(apps.getAdapter().getView(mail, null, apps).findViewById(R.id.item_check).isSelected());
        // Stopping the screen is enough for the list to be saved, as the read below shows.
        controller.pause().stop();

        String saved = AppPreferences.getInstance().getKeyguardMsgEnableList();
        assertTrue(saved, saved.contains("com.example.notes") && !saved.contains("com.example.mail"));
        // A new listener reads the saved list: notes reaches the lock and mail does not.
        KeyguardNotificationListener listener =
                Robolectric.buildService(KeyguardNotificationListener.class).create().get();
        assertTrue(reachesTheLock(listener, "com.example.notes"));
        assertFalse(reachesTheLock(listener, "com.example.mail"));
    }

    @Test
    public void pin_isSetByTypingItTwice_andClearedWithTheOldPin() throws Exception {
        // each of these screens comes back when the system recreates it
        ActivityController<KeyguardSettingPasswordActivity> listed = openPasswordSettings();
        // Each controller is recreated right after opening, so the checks run on the restored
        // screen. With no PIN, "password_none" is checked.
        listed.recreate();
        KeyguardSettingPasswordActivity passwords = listed.get();
        assertTrue(((CheckBoxPreference) preference(passwords, "password_none")).isChecked());

        clickPreference(passwords, "password_number");
        ActivityController<KeyguardSettingPasswordActivity> set =
                follow(passwords, KeyguardSettingPasswordActivity.class);
        set.recreate();
        // Each PIN is typed twice to confirm. 1234 then 1235 does not match and sets nothing; 1234
        // twice sets it and finishes the screen with result code 1.
        typePin(set.get(), "1234");
        typePin(set.get(), "1235");
        assertFalse("a mismatch is taken", PasswordManager.isPasswordSet());
        typePin(set.get(), "1234");
        typePin(set.get(), "1234");
        assertTrue(PasswordManager.isPasswordSet());
        assertTrue(set.get().isFinishing());
        assertEquals(1, shadowOf(set.get()).getResultCode());
        // The request is peeked, not popped. Result 1 is then delivered to the list screen, which
        // ticks "password_number".
        Intent asked = shadowOf(passwords).peekNextStartedActivityForResult().intent;
        shadowOf(passwords).receiveResult(asked, 1, null);
        assertTrue(((CheckBoxPreference) preference(passwords, "password_number")).isChecked());

        clickPreference(passwords, "password_none");
        ActivityController<KeyguardSettingPasswordActivity> clear =
                follow(passwords, KeyguardSettingPasswordActivity.class);
        clear.recreate();
        // Clearing needs the old PIN: 9999 keeps it set and leaves the screen open, and 1234
        // clears it and finishes.
        typePin(clear.get(), "9999");
        assertTrue("a wrong old PIN clears it", PasswordManager.isPasswordSet());
        assertFalse(clear.get().isFinishing());
        typePin(clear.get(), "1234");
        assertFalse(PasswordManager.isPasswordSet());
        assertTrue(clear.get().isFinishing());
    }

    @Test
    public void emergencyMode_dialogSavesNoneOrHoldBack() throws Exception {
        KeyguardSettingPasswordActivity passwords = openPasswordSettings().get();
        Preference emergency = preference(passwords, "password_emergency");
        // With nothing saved yet, the summary shows the "none" text.
        assertEquals(passwords.getString(R.string.keyguard_settings_emergency_tpye_none),
                emergency.getSummary().toString());

        clickPreference(passwords, "password_emergency");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        // Position 1 saves type 2 and updates the summary; reopening checks position 1, and
        // position 0 saves type 1. The stored type is the position plus one.
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals(2, AppPreferences.getInstance().getKeyguardEmergencyType());
        assertEquals(passwords.getString(R.string.keyguard_settings_emergency_tpye_hold),
                emergency.getSummary().toString());
        assertFalse(dialog.isShowing());

        clickPreference(passwords, "password_emergency");
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        dialog.getListView().performItemClick(null, 0, 0);
        assertEquals(1, AppPreferences.getInstance().getKeyguardEmergencyType());
    }

    @Test
    public void tipsDialog_showsTheTextOfItsMode_andOkCloses() throws Exception {
        // Each pair is a "tips_mode" extra and the string it must show; modes 100 and 104 expect
        // the same text.
        int[][] modes = {{100, R.string.keyguard_setting_text_tips_43},
                {102, R.string.keyguard_setting_text_tips_40},
                {103, R.string.keyguard_setting_text_tips_23_1},
                {104, R.string.keyguard_setting_text_tips_43}};
        for (int[] mode : modes) {
            // Each mode gets a fresh activity built from an explicit intent, not reached through
            // the settings screens.
            Intent intent = new Intent(launcher, KeyguardTipsActivity.class).putExtra("tips_mode", mode[0]);
            KeyguardTipsActivity tips = Robolectric.buildActivity(KeyguardTipsActivity.class, intent)
                    .setup().get();
            assertEquals("mode " + mode[0], tips.getString(mode[1]),
                    ((TextView) tips.findViewById(R.id.message)).getText().toString());
            tips.findViewById(R.id.btn_ok).performClick();
            assertTrue(tips.isFinishing());
        }
    }
}
