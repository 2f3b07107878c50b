/*
 * Drives the lock screen end to end under Robolectric. Each test starts from the launcher's start
 * and takes the lock-service intent the app asked for. It runs that service, then raises
 * screen-off so the lock activity can be built from the intent the app started. Touches, key
 * events, phone states, settings writes and notification callbacks are fed in by hand. Outcomes
 * are read from whether the lock is finishing and from which activity or service the app started
 * next. The shadow application queues every start, and each read of a queue removes what it
 * returns, so the helpers drain those queues on purpose.
 */
package com.zenlanor.cma.keyguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.clauncher.StartLauncher;
import com.zenlanor.cma.keyguard.activity.KeyguardActivityImpl;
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
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The lock screen's jobs, each from the app's start: the lock service, locking on screen-off,
 * slide and camera unlock, PIN unlock, notifications and missed calls on the lock, calls and
 * alarms.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyguardJobsTest {

    /**
     * Built fresh for each test; its shadow records every service and activity start the app asks
     * for.
     */
    private Application app;
    /**
     * The lock-service start queued by the launcher's start, kept so runService can build the
     * service the way the platform would; null if the launcher never asked for it.
     */
    private Intent serviceStart;

    @Before
    public void startLauncher() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Cleared before init so the init below cannot pick up an instance left over from an
        // earlier test.
        forgetPreferences();
        AppPreferences.init(app);
        StartLauncher.start();
        // Taken before the activity queue is emptied; other service starts queued ahead of it are
        // consumed by the search.
        serviceStart = nextLockServiceStart();
        // Empties the started-activity queue, so later reads see only what a test's own action
        // started, such as the lock on screen-off.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    /** The next start of the lock service the app asked for, or null. */
    private Intent nextLockServiceStart() {
        Intent intent;
        // Each getNextStartedService call removes the intent it returns, so starts of other
        // services are dropped during the search, and a second call finds only a later
        // lock-service start.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Intents without an explicit component are skipped.
            if (intent.getComponent() != null
                    && KeyguardService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * The preferences singleton outlives the test's application: an earlier test's PIN or lock
     * switch would leak into the next one, whose application starts before the test.
     */
    @After
    public void forgetPreferences() throws Exception {
        // Nulls the private static field by reflection, so the next test cannot reach this test's
        // values through it.
        Field instance = AppPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void settle() throws Exception {
        StartLauncher.settle();
    }

    /** Runs the service the app asked for, as the platform would. */
    private KeyguardService runService() {
        assertNotNull("the lock service was not started", serviceStart);
        // create and then startCommand, with flags 0 and start id 1, give the lifecycle of a first
        // start; the returned service stays alive for the rest of the test.
        return Robolectric.buildService(KeyguardService.class, serviceStart).create()
                .startCommand(0, 1).get();
    }

    /** Turns the screen off and opens the lock screen the service asks for. */
    private ActivityController<KeyguardActivityImpl> screenOff() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast is delivered only when the main looper runs its queued work.
        ShadowLooper.idleMainLooper();
        // The lock must be the first activity started since the queue was last read; anything
        // earlier was drained in setup or by a previous read.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("no lock screen on screen-off", started);
        assertEquals(KeyguardActivityImpl.class.getName(), started.getComponent().getClassName());
        ActivityController<KeyguardActivityImpl> lock =
                Robolectric.buildActivity(KeyguardActivityImpl.class, started).setup();
        settle();
        // Without an explicit layout every view has zero size, so drags and centreOf would hit
        // nothing.
        layOut(lock.get());
        return lock;
    }

    /** Lays the lock out on a 1080 x 1920 screen. */
    private static void layOut(KeyguardActivityImpl lock) {
        View root = lock.findViewById(R.id.keyguard);
        // EXACTLY specs force the root to 1080 x 1920 px whatever its layout params ask for, so a
        // drag at y 1880 lands 40 px above the bottom edge.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** A finger drag over the lock from one point to another, then the lock's animations. */
    private static void drag(KeyguardActivityImpl lock, float x0, float y0, float x1, float y1) {
        View root = lock.findViewById(R.id.keyguard);
        // All events share this down time, and each later event time is an offset from it.
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // a finger first moves a little: past the touch slop, not yet past the paging slop
        ViewConfiguration slops = ViewConfiguration.get(lock);
        // Halfway between the two slops, applied along the sign of the drag on each axis. For
        // example, a touch slop of 8 px and a paging slop of 16 px give a step of 12 px.
        float step = (slops.getScaledTouchSlop() + slops.getScaledPagingTouchSlop()) / 2f;
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE,
                x0 + Math.signum(x1 - x0) * step, y0 + Math.signum(y1 - y0) * step, 0));
        // Ten evenly spaced moves 20 ms apart reach the end point. From x 100 to x 900, the fifth
        // move is at x 500, at 100 ms.
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        // The finger lifts 20 ms after the last move, at the end point.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x1, y1, 0));
        View host = lock.findViewById(R.id.layer_host);
        // At most 50 rounds of 50 ms, 2.5 s in all, stopping early once the lock is finishing.
        // computeScroll is what drawing calls each frame, so calling it here advances any scroll
        // animation on the host, which nothing draws in a test.
        for (int i = 0; i < 50 && !lock.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            host.computeScroll();
        }
        // A final second lets work posted with a delay of up to a second run before the test reads
        // the lock.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static float[] centreOf(View view) {
        int[] at = new int[2];
        // Screen position plus half the size: an 80 x 80 view at (960, 1800) has its centre at
        // (1000, 1840).
        view.getLocationOnScreen(at);
        return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    private static void tapDigits(KeyguardActivityImpl lock, int... ids) {
        for (int id : ids) {
            // performClick runs each key's click listener directly, in the order given, without
            // touch events.
            lock.findViewById(id).performClick();
        }
        // A second of main-looper time lets work posted by the digits run before the test reads
        // the lock.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Checks that the lock service starts with the app and on boot, runs in the foreground, and
     * that the lock switch turns both off.
     */
    @Test
    public void lockService_startsWithTheAppAndOnBoot_andRunsInTheForeground() throws Exception {
        assertEquals("com.zenlanor.cma.keyguard.default.lockscreen", serviceStart.getAction());
        assertEquals(KeyguardService.class.getName(), serviceStart.getComponent().getClassName());
        // Drains any further lock-service starts still queued from the launcher's start, so the
        // next non-null read can come only from the boot broadcast.
        nextLockServiceStart();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertNotNull("not started on boot", nextLockServiceStart());

        KeyguardService service = runService();
        // The service must have gone to the foreground with a notification during its start
        // command.
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // switched off: neither boot nor screen-off brings the lock
        AppPreferences.getInstance().setLockerSwitch(false);
        // The switch is off before both broadcasts, so neither of them may start the service or
        // the lock activity.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        // Both queues must stay empty, even though the service built above is still created.
        assertNull(nextLockServiceStart());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void screenOffThenOn_showsTimeDateGreetingAndWallpaper() throws Exception {
        runService();
        KeyguardActivityImpl lock = screenOff().get();
        // settle gives any screen-on update time to run before the views are read.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        settle();
        String time = ((TextView) lock.findViewById(R.id.slide_top_time)).getText().toString();
        // Hours and minutes with one or two hour digits, for example 7:05 or 19:05.
        assertTrue(time, time.matches("\\d{1,2}:\\d\\d"));
        TextView date = (TextView) lock.findViewById(R.id.slide_bottom_bar_date);
        // The date text must include today's date with its weekday as the platform formats it;
        // other text around it is allowed.
        assertTrue(date.getText().toString().contains(
                android.text.format.DateUtils.formatDateTime(lock, System.currentTimeMillis(),
                        android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY)));
        TextView greet = (TextView) lock.findViewById(R.id.slide_bottom_bar_greet);
        assertEquals(View.VISIBLE, greet.getVisibility());
        assertTrue(greet.getText().length() > 0);
        assertNotNull(lock.findViewById(R.id.keyguard_wallpaper).getBackground());
    }

    @Test
    public void slideUnlocks_andTheCameraCornerUnlocksIntoTheCamera() throws Exception {
        runService();
        ActivityController<KeyguardActivityImpl> slid = screenOff();
        KeyguardActivityImpl lock = slid.get();
        // A drag along the bottom, 40 px above the edge, from x 100 to x 900, across most of the
        // width.
        drag(lock, 100, 1880, 900, 1880);
        assertTrue("a slide does not unlock", lock.isFinishing());
        // A plain slide unlocks without starting any activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Ends the first lock's lifecycle before the next screen-off builds a new one.
        slid.pause().stop().destroy();

        lock = screenOff().get();
        float[] camera = centreOf(lock.findViewById(R.id.slide_bottom_bar_camera));
        // Drags 1500 px straight up from the camera icon's centre, with x unchanged.
        drag(lock, camera[0], camera[1], camera[0], camera[1] - 1500);
        assertTrue("the camera drag does not unlock", lock.isFinishing());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, opened.getAction());
    }

    @Test
    public void withAPin_theSlideLeadsToThePinPage_andOnlyTheRightPinUnlocks() throws Exception {
        assertTrue(PasswordManager.setPassword("1234"));
        runService();
        KeyguardActivityImpl lock = screenOff().get();
        ViewPager pages = (ViewPager) lock.findViewById(R.id.viewpaper2);
        // The lock opens on page 1, the slide page; the slide must then move it to page 0, the PIN
        // pad.
        assertEquals(1, pages.getCurrentItem());
        drag(lock, 100, 1880, 900, 1880);
        assertFalse("a slide unlocks past the PIN", lock.isFinishing());
        assertEquals("the PIN page does not come", 0, pages.getCurrentItem());
        // 1111 shares only its first digit with 1234. It must be rejected, and the pad must still
        // accept the right PIN afterwards.
        tapDigits(lock, R.id.password_body_input_one, R.id.password_body_input_one,
                R.id.password_body_input_one, R.id.password_body_input_one);
        assertFalse("a wrong PIN unlocks", lock.isFinishing());
        tapDigits(lock, R.id.password_body_input_one, R.id.password_body_input_two,
                R.id.password_body_input_three, R.id.password_body_input_four);
        assertTrue("the right PIN does not unlock", lock.isFinishing());
    }

    @Test
    public void withAPin_theCameraOpensOnlyAfterThePin() throws Exception {
        PasswordManager.setPassword("1234");
        runService();
        KeyguardActivityImpl lock = screenOff().get();
        float[] camera = centreOf(lock.findViewById(R.id.slide_bottom_bar_camera));
        drag(lock, camera[0], camera[1], camera[0], camera[1] - 1500);
        // With a PIN set, the camera drag neither unlocks nor starts the camera. It leads to the
        // PIN page, and the camera intent may come only after the right PIN.
        assertFalse(lock.isFinishing());
        assertNull("the camera opens past the PIN", shadowOf(app).getNextStartedActivity());
        assertEquals(0, ((ViewPager) lock.findViewById(R.id.viewpaper2)).getCurrentItem());
        tapDigits(lock, R.id.password_body_input_one, R.id.password_body_input_two,
                R.id.password_body_input_three, R.id.password_body_input_four);
        assertTrue(lock.isFinishing());
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA,
                shadowOf(app).getNextStartedActivity().getAction());
    }

    /** Answers the call log and SMS queries with one missed call and one unread message. */
    public static class MessagesProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                String order) {
            // addRow needs as many values as the projection has columns, so each query is expected
            // to ask for exactly two: a text, then a time.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Matched by substring: any URI containing call_log gets the missed-call number, and
            // every other URI gets the message body.
            if (uri.toString().contains("call_log")) {
                cursor.addRow(new Object[] {"5551234", 1000L});
            } else {
                cursor.addRow(new Object[] {"see you at six", 2000L});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static StatusBarNotification notification(Context context, String pkg, String text,
            PendingIntent open) {
        // The same text goes into title and content, so it matches whichever field a lock row
        // shows.
        Notification notification = new Notification.Builder(context, "chat")
                .setSmallIcon(android.R.drawable.sym_def_app_icon).setContentTitle(text)
                .setContentText(text).setContentIntent(open).build();
        // The package serves as both package and op package. The values are id 1, no tag, this
        // process's uid and user, score 0, and a post time of now.
        return new StatusBarNotification(pkg, pkg, 1, null, Process.myUid(), 0, 0, notification,
                Process.myUserHandle(), System.currentTimeMillis());
    }

    private static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Relies on each entry's string form carrying its text, so checks can use contains on
            // the whole list.
            rows.append(list.getAdapter().getItem(i)).append('\n');
        }
        return rows.toString();
    }

    /** The row on screen whose entry shows this text. */
    private static View row(ListView list, String text) {
        // Only children currently laid out are searched. Child i shows adapter position
        // firstVisiblePosition + i, so with the first visible row at 2, child 0 shows entry 2.
        for (int i = 0; i < list.getChildCount(); i++) {
            Object entry = list.getAdapter().getItem(list.getFirstVisiblePosition() + i);
            if (String.valueOf(entry).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // Throwing here rather than returning null turns a missing row into a clear test failure.
        throw new AssertionError("no row shows " + text);
    }

    @Test
    public void notificationsAndMissedCallsShowOnTheLock_swipesOpenAndDismissThem() throws Exception {
        // Both authorities are served by the same stub, which picks its answer from the URI.
        ShadowContentResolver.registerProviderInternal("call_log", new MessagesProvider());
        ShadowContentResolver.registerProviderInternal("sms", new MessagesProvider());
        // Messages are switched on. The enabled list holds package names separated by colons and
        // leaves out com.example.music.
        AppPreferences.getInstance().setLockerMessage("true");
        AppPreferences.getInstance().setKeyguardMsgEnableList(
                "com.example.mail:com.example.notes:com.example.maps");
        runService();
        KeyguardActivityImpl lock = screenOff().get();
        ListView list = (ListView) lock.findViewById(R.id.listview);
        // The provider's missed call and unread message must be listed as soon as the lock opens.
        String rows = rows(list);
        assertTrue(rows, rows.contains("5551234"));
        assertTrue(rows, rows.contains("see you at six"));

        // Each listed package gets an icon in the shadow package manager, so icon lookups for it
        // succeed.
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.mail", new ColorDrawable(Color.RED));
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.notes", new ColorDrawable(Color.RED));
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.maps", new ColorDrawable(Color.RED));
        // The listener is built directly, and its callbacks are called by hand in place of the
        // system's.
        KeyguardNotificationListener listener =
                Robolectric.buildService(KeyguardNotificationListener.class).create().get();
        // Only the mail notification carries an intent, so only its right swipe can open
        // something.
        PendingIntent open = PendingIntent.getActivity(app, 0,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mail:inbox")), PendingIntent.FLAG_IMMUTABLE);
        listener.onNotificationPosted(notification(app, "com.example.mail", "new mail", open));
        listener.onNotificationPosted(notification(app, "com.example.notes", "note due", null));
        listener.onNotificationPosted(notification(app, "com.example.music", "now playing", null));
        StatusBarNotification route = notification(app, "com.example.maps", "turn left", null);
        listener.onNotificationPosted(route);
        settle();
        rows = rows(list);
        assertTrue(rows, rows.contains("new mail") && rows.contains("note due")
                && rows.contains("turn left"));
        assertFalse("an unwatched app shows", rows.contains("now playing"));
        // a notification taken back leaves the lock
        listener.onNotificationRemoved(route);
        // settle lets the removal reach the lock's list before it is read again.
        settle();
        assertFalse(rows(list).contains("turn left"));
        // The row count after the removal, used as the baseline for the dismiss check below.
        int count = list.getAdapter().getCount();

        // a left swipe dismisses the notes row and keeps the lock
        layOut(lock);
        // The lock is laid out again first, so the rows changed by the updates have positions
        // before centreOf reads one.
        float[] at = centreOf(row(list, "note due"));
        // Drags right to left, from x 900 to x 50, at the row's centre height.
        drag(lock, 900, at[1], 50, at[1]);
        assertFalse(lock.isFinishing());
        assertEquals(count - 1, list.getAdapter().getCount());
        assertFalse(rows(list).contains("note due"));

        // a right swipe on the mail row unlocks and opens it
        layOut(lock);
        at = centreOf(row(list, "new mail"));
        // The opposite direction, from x 50 to x 900.
        drag(lock, 50, at[1], 900, at[1]);
        assertTrue("a right swipe does not unlock", lock.isFinishing());
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The started activity carries the data of the mail notification's PendingIntent.
        assertEquals(Uri.parse("mail:inbox"), opened.getData());
    }

    @Test
    public void withAPin_aSwipedMissedCallOpensTheDialerOnlyAfterThePin() throws Exception {
        ShadowContentResolver.registerProviderInternal("call_log", new MessagesProvider());
        AppPreferences.getInstance().setLockerMessage("true");
        PasswordManager.setPassword("1234");
        runService();
        KeyguardActivityImpl lock = screenOff().get();
        float[] at = centreOf(row((ListView) lock.findViewById(R.id.listview), "5551234"));
        // A right swipe on the missed call must wait for the PIN: it may neither unlock nor start
        // anything before it.
        drag(lock, 50, at[1], 900, at[1]);
        assertFalse("a swiped row unlocks past the PIN", lock.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        tapDigits(lock, R.id.password_body_input_one, R.id.password_body_input_two,
                R.id.password_body_input_three, R.id.password_body_input_four);
        assertTrue(lock.isFinishing());
        // After the right PIN, the swiped call row opens the dialer through ACTION_CALL_BUTTON.
        assertEquals(Intent.ACTION_CALL_BUTTON, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void aCallHidesTheLock_untilItEnds_andAnAlarmUnlocksOnlyWithoutAPin() throws Exception {
        KeyguardService service = runService();
        ActivityController<KeyguardActivityImpl> lock = screenOff();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The new call state reaches registered listeners once the main looper runs.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        ShadowLooper.idleMainLooper();
        assertTrue("the lock stays over a call", lock.get().isFinishing());
        // The finished lock's lifecycle is ended, so it cannot react to the steps that follow.
        lock.pause().stop().destroy();
        // no lock while the call goes on
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // While the call state is ringing, a screen-off must start no lock.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        ShadowLooper.idleMainLooper();
        // Once the state is back to idle, the lock must start again with no screen-off needed.
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(KeyguardActivityImpl.class.getName(), again.getComponent().getClassName());
        lock = Robolectric.buildActivity(KeyguardActivityImpl.class, again).setup();

        // the alarm goes off: the next-alarm setting moves on
        Settings.System.putString(app.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, "7:00");
        // A new next-alarm string is how the test signals an alarm going off; the lock must finish
        // in response.
        ShadowLooper.idleMainLooper();
        assertTrue("an alarm does not unlock", lock.get().isFinishing());
        lock.pause().stop().destroy();

        PasswordManager.setPassword("1234");
        lock = screenOff();
        // A different value from before, so the setting changes again; with a PIN set, the lock
        // must stay.
        Settings.System.putString(app.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, "8:00");
        ShadowLooper.idleMainLooper();
        assertFalse("an alarm unlocks past the PIN", lock.get().isFinishing());
    }

    @Test
    public void backAndVolumeDownEscapeOnlyInTheHoldBackEmergencyMode() throws Exception {
        PasswordManager.setPassword("1234");
        runService();
        KeyguardActivityImpl lock = screenOff().get();
        // Back and volume down are pressed together and held for 11 s with no emergency type set,
        // and the lock must stay.
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertFalse("escaped with emergency mode none", lock.isFinishing());

        // Type 2 is set while both keys are down. Volume down is released and pressed again, so
        // the hold is timed from this press.
        AppPreferences.getInstance().setKeyguardEmergencyType(2);
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse("escaped before ten seconds", lock.isFinishing());
        // 5 s plus 6 s: the escape must come after 5 s and by 11 s of holding.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue("holding back and volume down does not escape", lock.isFinishing());
    }
}
