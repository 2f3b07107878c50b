/*
 * Robolectric tests that drive the launcher's main menu, the quick settings screen and the search
 * menu. Each test boots the launcher through `StartLauncher`'s static `start` and `settle`,
 * reached by reflection. Each test then reaches the screen under test from the launcher itself, by
 * key, touch or click, and checks what it shows, what it writes to system settings, or what
 * intents and services it starts. Screens started from the launcher are built from the recorded
 * intent by `follow`. After any step that posts work, `pass`, `tap` or `settle` drains the main
 * looper so the assertions see its results.
 */
package com.zenlanor.cma.clauncher.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.DesktopSettings;
import com.zenlanor.cma.clauncher.Launcher;
import com.zenlanor.cma.clauncher.StartLauncher;
import com.zenlanor.cma.clauncher.menu.searchmenu.SearchMenu;
import com.zenlanor.cma.flashlight.FlashActions;
import com.zenlanor.elegant.ThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher menu, the quick settings and the search menu, each from the start command.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    /**
     * Looks up a no-argument static method of `StartLauncher` by name and invokes it with a null
     * receiver. `setAccessible` lets it reach the method whatever its access modifier; any
     * exception from the lookup or the call reaches the test.
     */
    private static Object call(String name) throws Exception {
        Method method = StartLauncher.class.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(null);
    }

    /**
     * The object that `StartLauncher.start` returns is cast to `Launcher`, so a different return
     * type fails here with a `ClassCastException`.
     */
    private static Launcher start() throws Exception {
        return (Launcher) call("start");
    }

    private static void settle() throws Exception {
        call("settle");
    }

    /** Lets a second pass, so that the menu's animations end. */
    private static void pass() {
        // Advances the main looper by one second of its clock and runs everything due by then, so
        // animations posted with delays finish before the next visibility check.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /**
     * The menu counts as shown only when it is `VISIBLE`; both `INVISIBLE` and `GONE` read as
     * closed.
     */
    private static boolean menuShown(Launcher launcher) {
        return launcher.findViewById(R.id.menu).getVisibility() == View.VISIBLE;
    }

    /**
     * Takes the next recorded started intent off the Robolectric queue, or null if there is none;
     * each call consumes the intent it returns.
     */
    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the menu with the menu key and taps list row `row` (1 = the first row). */
    private static void tapRow(Launcher launcher, int row) {
        // Sends the menu key only while the menu is hidden, so an already open menu does not get
        // the key a second time.
        if (!menuShown(launcher)) {
            launcher.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        }
        ListView rows = (ListView) launcher.findViewById(R.id.menu_listview);
        // The row index is passed as both the position and the id; position 0 is not one of the
        // six action rows, so row 1 is the first of them.
        rows.performItemClick(null, row, row);
    }

    private static void touch(Activity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, so each call is a standalone event; a
        // swipe is built from two of these calls, with no moves in between.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        // Recycles the event after dispatch, which assumes nothing in the dispatch kept a
        // reference to it.
        event.recycle();
    }

    /** Follows the activity another one started, as the platform would. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Fails if no activity start was recorded, or if the recorded one targets another class.
        // `setup()` then runs the new activity through create, start and resume with the same
        // intent the launcher sent.
        Intent intent = nextStarted(from);
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void launcherMenu_opensAndEachRowActs() throws Exception {
        Launcher launcher = start();
        assertTrue(launcher.onKeyDown(KeyEvent.KEYCODE_MENU,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertTrue(menuShown(launcher));
        // The six rows, in click order.
        ListView rows = (ListView) launcher.findViewById(R.id.menu_listview);
        List<String> titles = new ArrayList<String>();
        // Starts at position 1 because position 0 is not one of the six titled rows. The titles
        // are read by inflating each row from the adapter, since the list is never laid out.
        for (int i = 1; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            titles.add(((TextView) row.findViewById(R.id.itemText)).getText().toString());
        }
        List<String> expected = new ArrayList<String>();
        for (int id : new int[] { R.string.menu_add, R.string.menu_folders, R.string.menu_screen_manage,
                R.string.menu_themes, R.string.menu_wallpaper, R.string.menu_desktop_settings }) {
            expected.add(launcher.getString(id));
        }
        assertEquals(expected, titles);

        // Back closes it; a touch above the panel closes it.
        launcher.onBackPressed();
        assertFalse(menuShown(launcher));
        launcher.openMenu();
        // Lets the open animation finish before the touch; otherwise the touch could reach the
        // panel mid-animation.
        pass();
        // A y of 5 pixels lies near the top of the screen, above the menu panel.
        touch(launcher, MotionEvent.ACTION_DOWN, 100, 5);
        assertFalse(menuShown(launcher));

        // A swipe up on the page opens it.
        pass();
        // Down at y 300 and up at y 100 is a 200-pixel upward swipe with no moves in between; the
        // launcher is expected to open the menu from these two events alone.
        touch(launcher, MotionEvent.ACTION_DOWN, 160, 300);
        touch(launcher, MotionEvent.ACTION_UP, 160, 100);
        assertTrue(menuShown(launcher));
        launcher.onBackPressed();
        pass();

        // Clears activity starts recorded so far, so the `nextStarted` checks for rows 4 to 6 read
        // the intents those taps produced.
        shadowOf(launcher).clearNextStartedActivities();
        tapRow(launcher, 1);
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.shortcutmenu).getVisibility());
        launcher.onBackPressed();
        pass();

        tapRow(launcher, 2);
        pass();
        // The folder row puts an app picker into the launcher's own view tree instead of starting
        // an activity. `finishSelection` then dismisses it, so the next `tapRow` finds the menu
        // hidden.
        assertNotNull("no app picker for a folder", launcher.findViewById(R.id.select_app_grid));
        launcher.finishSelection();
        pass();

        tapRow(launcher, 3);
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.screen_manager).getVisibility());
        launcher.onBackPressed();
        pass();

        tapRow(launcher, 4);
        // Rows 4 to 6 start activities and leave the launcher in place. The menu stays as it is,
        // so the next tap needs no reopening.
        assertEquals(ThemeActivity.class.getName(), nextStarted(launcher).getComponent().getClassName());
        tapRow(launcher, 5);
        // Row 5 wraps the set-wallpaper intent in a system chooser; the inner intent is read from
        // `EXTRA_INTENT`.
        Intent chooser = nextStarted(launcher);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SET_WALLPAPER,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        tapRow(launcher, 6);
        assertEquals(DesktopSettings.class.getName(), nextStarted(launcher).getComponent().getClassName());

        // The phone-settings row opens the quick settings, whose own row opens the system settings.
        launcher.onBackPressed();
        pass();
        launcher.openMenu();
        launcher.findViewById(R.id.ly_phone_settings).performClick();
        SettingsShortcutMenu quick = follow(launcher, SettingsShortcutMenu.class);
        quick.findViewById(R.id.lly_settings).performClick();
        assertEquals(Settings.ACTION_SETTINGS, nextStarted(quick).getAction());

        // The search box opens the search menu.
        pass();
        launcher.openMenu();
        launcher.findViewById(R.id.rl_search_text_container).performClick();
        assertEquals(SearchMenu.class.getName(), nextStarted(launcher).getComponent().getClassName());
    }

    /**
     * Returns the drawable resource id Robolectric recorded when the tile's icon was inflated, so
     * tiles can be compared against `R.drawable` ids.
     */
    private static int iconOf(View tile) {
        ImageView icon = (ImageView) tile.findViewById(R.id.image_view);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void quickSettings_tilesShowAndToggleTheirState() throws Exception {
        Launcher launcher = start();
        Context app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Fixes every state a checked tile shows before the quick settings open. Wifi off, normal
        // ringer, a 30-second timeout, no auto-rotation, manual brightness and sync off make the
        // expected first icons and each later toggle result known.
        wifi.setWifiEnabled(false);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        ContentResolver.setMasterSyncAutomatically(false);

        launcher.openMenu();
        launcher.findViewById(R.id.ly_phone_settings).performClick();
        SettingsShortcutMenu quick = follow(launcher, SettingsShortcutMenu.class);
        GridView grid = (GridView) quick.findViewById(R.id.drag_grid);
        // Twelve tiles are expected; the loop below inflates each one through the adapter, because
        // the grid is not laid out.
        assertEquals(12, grid.getAdapter().getCount());
        List<View> tiles = new ArrayList<View>();
        for (int i = 0; i < 12; i++) {
            tiles.add(grid.getAdapter().getView(i, null, grid));
        }
        // Order: wifi, mobile data, sound, bluetooth, gps, airplane, vibrate, brightness mode,
        // sync, sleep, rotation, flashlight; each shows its state.
        assertEquals(R.drawable.ic_settings_wifi_off, iconOf(tiles.get(0)));
        assertEquals(R.drawable.ic_settings_sound_on, iconOf(tiles.get(2)));
        assertEquals(R.drawable.ic_settings_sleep_30s, iconOf(tiles.get(9)));
        assertEquals(R.drawable.ic_settings_rotation_off, iconOf(tiles.get(10)));

        shadowOf(quick).clearNextStartedActivities();
        tap(grid, tiles, 0);
        assertTrue(wifi.isWifiEnabled());
        // The wifi tile's icon is checked only after the test sends the state-changed broadcast
        // and idles the looper. Turning wifi on through the manager, as the tap does, does not by
        // itself lead to the icon check.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.ic_settings_wifi_on, iconOf(tiles.get(0)));

        tap(grid, tiles, 2);
        // Sound goes from normal (set above) to silent; the vibrate tile then moves the ringer on
        // to vibrate.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        tap(grid, tiles, 6);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

        // Bluetooth's starting state is read rather than set, so the check holds whichever way the
        // adapter starts.
        boolean bluetooth = BluetoothAdapter.getDefaultAdapter().isEnabled();
        tap(grid, tiles, 3);
        assertEquals(!bluetooth, BluetoothAdapter.getDefaultAdapter().isEnabled());

        tap(grid, tiles, 7);
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0));
        tap(grid, tiles, 8);
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        tap(grid, tiles, 9);
        // The sleep tile steps the timeout from 30000 ms to the next value, 60000 ms.
        assertEquals(60000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));
        tap(grid, tiles, 10);
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0));
        // Unlike wifi, the rotation icon changes right after the tap and the looper idle, without
        // a broadcast.
        assertEquals(R.drawable.ic_settings_rotation_on, iconOf(tiles.get(10)));

        // What an app may not switch opens its settings screen.
        shadowOf(quick).clearNextStartedActivities();
        tap(grid, tiles, 4);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(quick).getAction());
        tap(grid, tiles, 5);
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, nextStarted(quick).getAction());

        // Drains every service start recorded so far, so the next read returns the one the
        // flashlight tap starts.
        while (shadowOf(quick).getNextStartedService() != null) {
        }
        tap(grid, tiles, 11);
        assertEquals(FlashActions.ACTION_TOGGLE, shadowOf(quick).getNextStartedService().getAction());

        // The sliders: a drag sets the brightness and the media volume.
        SeekBar bright = (SeekBar) quick.findViewById(R.id.widget_switch_bright);
        drag(bright, 0.5f);
        int brightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1);
        // A drag to the middle of the track must land in the 100 to 160 window, which allows for
        // the track's padding and for rounding of the thumb position.
        assertTrue("brightness " + brightness, brightness > 100 && brightness < 160);
        SeekBar media = (SeekBar) quick.findViewById(R.id.widget_switch_media);
        drag(media, 1f);
        // A drag to the right end sets the music stream to its maximum volume.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    private static void tap(GridView grid, List<View> tiles, int position) {
        grid.performItemClick(tiles.get(position), position, position);
        // Idles the main looper after the click so work the tile posts, such as an icon update, is
        // done before the test asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Drags the slider's thumb to the given fraction of its width, as a finger does. */
    private static void drag(SeekBar bar, float fraction) {
        // A bar that was never laid out has zero width, so touch positions would not map to
        // progress. It is then measured and laid out at a fixed 300 by 40 pixels; a bar that
        // already has a width keeps its own size.
        if (bar.getWidth() == 0) {
            bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
            bar.layout(0, 0, 300, 40);
        }
        // Places x inside the padded track. With 16 pixels of padding on each side and a fraction
        // of 0.5: 16 + (300 - 16 - 16) * 0.5 = 150.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        long now = SystemClock.uptimeMillis();
        // Down, move and up at the same x, 10 ms apart, act like a finger that presses and
        // releases. The y of 20 is the vertical middle of the 40-pixel layout.
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 20, 0));
        bar.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, 20, 0));
        bar.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, 20, 0));
    }

    /**
     * Collects app names in list order and skips rows with no `tv_app_name` view, so indexes in
     * the result can differ from list positions.
     */
    private static List<String> rowTexts(SearchMenu menu) {
        ListView list = (ListView) menu.findViewById(R.id.listview_result);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = (TextView) row.findViewById(R.id.tv_app_name);
            if (name != null) {
                texts.add(name.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void searchMenu_findsLaunchesUninstallsAndSearchesTheServer() throws Exception {
        Launcher launcher = start();
        launcher.openMenu();
        launcher.findViewById(R.id.rl_search_text_container).performClick();
        SearchMenu menu = follow(launcher, SearchMenu.class);
        EditText input = (EditText) menu.findViewById(R.id.atv_search);
        ListView list = (ListView) menu.findViewById(R.id.listview_result);

        input.setText("ma");
        List<String> found = rowTexts(menu);
        // Typing "ma" should keep "Mail" and "Maps" and filter out "Music".
        assertTrue(found.toString(), found.contains("Mail"));
        assertTrue(found.toString(), found.contains("Maps"));
        assertFalse(found.toString(), found.contains("Music"));

        // A tap starts the app.
        int maps = found.indexOf("Maps") + 1;
        list.performItemClick(null, maps, 0);
        Intent launch = nextStarted(menu);
        assertEquals("com.example.maps", launch.getComponent().getPackageName());

        // Edit mode: the row's button asks to uninstall the app.
        View title = list.getAdapter().getView(0, null, list);
        title.findViewById(R.id.btn_uninstall).performClick();
        View row = list.getAdapter().getView(maps, null, list);
        row.findViewById(R.id.uninstall_btn).performClick();
        Intent uninstall = nextStarted(launcher);
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(Uri.fromParts("package", "com.example.maps", null), uninstall.getData());

        // Nothing installed matches: the server's apps are listed with their icons.
        input.setText("chess");
        // The server answer arrives asynchronously, so the test settles up to 40 times until some
        // named row shows up.
        for (int i = 0; i < 40 && rowTexts(menu).isEmpty(); i++) {
            settle();
        }
        found = rowTexts(menu);
        assertTrue(found.toString(), found.contains("Chess Mate"));
        int remote = 0;
        // Walks list positions, counting rows without a name too, until it reaches "Chess Mate".
        // The check above guarantees the walk ends.
        while (!"Chess Mate".equals(rowTextAt(list, remote))) {
            remote++;
        }
        View remoteRow = list.getAdapter().getView(remote, null, list);
        ImageView icon = (ImageView) remoteRow.findViewById(R.id.iv_icon);
        // The icon loads separately from the row text, so the test settles again, up to 40 times,
        // until the image view has a drawable.
        for (int i = 0; i < 40 && icon.getDrawable() == null; i++) {
            settle();
        }
        assertNotNull("no icon for the server's app", icon.getDrawable());
        remoteRow.findViewById(R.id.btn_download).performClick();
        Intent store = nextStarted(menu);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The download button opens a view intent whose data names the app's package in an `id=`
        // parameter.
        assertTrue(store.getDataString(), store.getDataString().contains("id=com.example.chessmate"));
    }

    @Test
    public void searchMenu_followsUninstallsAndDropsLateServerAnswers() throws Exception {
        Launcher launcher = start();
        Context app = RuntimeEnvironment.getApplication();
        launcher.openMenu();
        launcher.findViewById(R.id.rl_search_text_container).performClick();
        SearchMenu menu = follow(launcher, SearchMenu.class);
        EditText input = (EditText) menu.findViewById(R.id.atv_search);
        // A package change before anything is typed leaves the empty list as it is.
        app.sendBroadcast(new Intent("com.zenlanor.cma.searchmenu.package.removed")
                .putExtra("key_package_name", "com.example.notes"));
        ShadowLooper.idleMainLooper();
        assertTrue(rowTexts(menu).isEmpty());

        input.setText("ma");
        assertTrue(rowTexts(menu).contains("Maps"));
        // Maps is uninstalled while the list shows it: the list drops it.
        shadowOf(app.getPackageManager()).removePackage("com.example.maps");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED,
                Uri.fromParts("package", "com.example.maps", null)));
        settle();
        assertEquals("[Mail]", rowTexts(menu).toString());

        // The server's answer to an earlier query comes after the next one was typed: dropped.
        input.setText("chess");
        // "mu" is typed before the "chess" query has had a chance to be answered. After four
        // settles only the "mu" result is shown, so the late "chess" answer is not listed.
        input.setText("mu");
        for (int i = 0; i < 4; i++) {
            settle();
        }
        assertEquals("[Music]", rowTexts(menu).toString());
    }

    @Test
    public void quickSettings_slidersAndTilesFollowTheRules() throws Exception {
        Launcher launcher = start();
        Context app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starts with automatic brightness on at level 200, a 15-minute timeout and the ringer on
        // vibrate, to test the edge cases of each control.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 200);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 900000);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        launcher.openMenu();
        launcher.findViewById(R.id.ly_phone_settings).performClick();
        SettingsShortcutMenu quick = follow(launcher, SettingsShortcutMenu.class);

        // Showing the system brightness on the slider changes no setting; a drag does, and
        // turns the automatic mode off.
        SeekBar bright = (SeekBar) quick.findViewById(R.id.widget_switch_bright);
        assertEquals(200, bright.getProgress());
        // The slider already reads 200, yet the mode is still automatic, so filling in the slider
        // does not write to settings.
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        drag(bright, 0.25f);
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));

        GridView grid = (GridView) quick.findViewById(R.id.drag_grid);
        List<View> tiles = new ArrayList<View>();
        for (int i = 0; i < 12; i++) {
            tiles.add(grid.getAdapter().getView(i, null, grid));
        }
        // Sound from vibrate goes to silent; the timeout wraps from 15 minutes to 15 seconds, and
        // an unlisted one goes to 3 minutes.
        tap(grid, tiles, 2);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        tap(grid, tiles, 9);
        // 900000 ms is 15 minutes; the next step wraps round to 15000 ms, the shortest value.
        assertEquals(15000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 120000);
        tap(grid, tiles, 9);
        // 120000 ms is not one of the tile's steps, so the tap sets 180000 ms (3 minutes) instead
        // of stepping.
        assertEquals(180000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));
    }

    /**
     * Returns null for rows without an app-name view, so callers can step over those positions.
     */
    private static String rowTextAt(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        TextView name = (TextView) row.findViewById(R.id.tv_app_name);
        return name == null ? null : name.getText().toString();
    }
}
