package com.zenlanor.cma.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.TextView;


import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AppConfig;
import com.zenlanor.cma.BuildType;
import com.zenlanor.cma.clauncher.Launcher;
import com.zenlanor.cma.clauncher.StartLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Usage statistics from the start command with the stub server running: the statistics service
 * that the application starts sends the first-launch, startup, usage and crash reports, and a
 * crash writes its report and shows the bug report screen in a non-publish build.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken when the test instance is built, before any test changes them, so restore can put them
     * back.
     */
    private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
    private final String launchUrl = AppConfig.launchUrl;

    @After
    public void restore() {
        // Back to publish, since a test switches to debug for the bug report screen.
        AppConfig.buildType = BuildType.publish;
        AppConfig.launchUrl = launchUrl;
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    private static Launcher start() throws Exception {
        return StartLauncher.start();
    }

    /**
     * The host records the app's startService calls; this delivers each of them, and those the
     * service makes in turn, to one running StatisticsService, as the platform would.
     */
    private void runStartedServices(ServiceController<StatisticsService> service) throws Exception {
        int startId = 1;
        // Stops after 20 empty polls in a row, about two seconds of quiet; any intent resets the
        // count, so starts the service makes in turn are still delivered.
        for (int idle = 0; idle < 20; ) {
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) {
                idle++;
                Thread.sleep(100);
                continue;
            }
            idle = 0;
            // Starts of other services are dropped.
            if (intent.getComponent() != null
                    && StatisticsService.class.getName().equals(intent.getComponent().getClassName())) {
                // Each delivered start gets the next start id, as the platform numbers them.
                service.withIntent(intent).startCommand(0, startId++);
            }
        }
    }

    private boolean firstLaunchReported() {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app,
                FirstTimeStartup.class)) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    /** The statistics types whose retries are scheduled as alarms. */
    private List<Integer> retries() {
        List<Integer> types = new ArrayList<Integer>();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // An alarm without a type extra counts as -1.
            types.add(shadowOf(alarm.operation).getSavedIntent().getIntExtra("type", -1));
        }
        return types;
    }

    private String[] crashFiles() {
        String[] names = new File(app.getFilesDir(), ".crash").list();
        // File.list returns null when the directory does not exist; that counts as no crash files.
        return names == null ? new String[0] : names;
    }

    @Test
    public void firstLaunchStartupUsageAndCrashReports_reachTheStatsServer() throws Exception {
        // Only a non-publish build shows the bug report screen.
        AppConfig.buildType = BuildType.debug;
        Launcher launcher = start();
        // On a device the platform's own handler is in place before the application sets its own.
        final List<Throwable> passedOn = new ArrayList<Throwable>();
        // Installed before CrashHandler.init, so the crash handler finds it as the previous
        // handler and passes the crash on to it.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                passedOn.add(e);
            }
        });
        CrashHandler.getInstance().init(app);
        Thread crashing = new Thread(new Runnable() {
            public void run() {
                throw new IllegalStateException("statistics test crash");
            }
        });
        crashing.start();
        crashing.join();
        // The crash must be passed on exactly once.
        assertEquals(1, passedOn.size());
        File[] reports = new File(Environment.getExternalStorageDirectory(),
                "clauncher.cyou.inc/bugreport").listFiles();
        assertTrue(reports != null && reports.length > 0);
        assertEquals(1, crashFiles().length);
        Intent bugReport = null;
        Intent started;
        // Drains every recorded start and keeps the last bug report one.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (started.getComponent() != null
                    && BugReportActivity.class.getName().equals(started.getComponent().getClassName())) {
                bugReport = started;
            }
        }
        assertNotNull(bugReport);
        assertTrue(new File(bugReport.getStringExtra("path")).isFile());
        BugReportActivity screen = Robolectric.buildActivity(BugReportActivity.class, bugReport).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.info)).getText().toString()
                .contains("Exception: statistics test crash"));

        // Leaving the home screen hands the session's counts to the service (type 5).
        new Instrumentation().callActivityOnPause(launcher);
        ServiceController<StatisticsService> service = Robolectric.buildService(StatisticsService.class).create();
        runStartedServices(service);
        // Usage records are keyed by the day and the version code joined by a colon.
        final String today = StatisticsUtils.formatDate("yyyy-MM-dd", new Date()) + ":"
                + StatisticsUtils.getVersionCode(app);

        // The server's 200 answers: first launch reported once, usage records and crash files
        // deleted after their upload, and no retry for any report but the next daily usage.
        assertTrue(StartLauncher.await(new Callable<Boolean>() {
            public Boolean call() {
                return firstLaunchReported() && crashFiles().length == 0
                        && !StatisticsUtils.getBehaviorPrefs(app).contains(today);
            }
        }));
        assertEquals(0, StatisticsUtils.getBehaviorPrefs(app).getAll().size());
        List<Integer> retries = retries();
        // Only the next daily usage upload (type 3) stays scheduled; types 1, 2 and 4 were
        // answered 200.
        assertTrue(retries.contains(3));
        assertTrue(!retries.contains(1) && !retries.contains(2) && !retries.contains(4));
        service.destroy();
    }

    @Test
    public void reportsTheServerRefusesOrThatFindNoNetwork_stayAndAreRetried() throws Exception {
        start();
        // A first-launch report that is not answered 200 leaves the flag and retries later.
        AppConfig.launchUrl = "http://api.stats.example/client/operate/unknown.do";
        ServiceController<StatisticsService> service = Robolectric.buildService(StatisticsService.class).create();
        service.withIntent(new Intent(app, StatisticsService.class).putExtra("type", 4)).startCommand(0, 1);
        assertTrue(StartLauncher.await(new Callable<Boolean>() {
            public Boolean call() {
                return retries().contains(4);
            }
        }));
        // The flag is kept, so the first launch will be reported again.
        assertTrue(!firstLaunchReported());

        // Offline, the session's counts are kept for a later upload, which is scheduled.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        service.withIntent(new Intent(app, StatisticsService.class).putExtra("type", 5)
                .putExtra("data", "1:2:3")).startCommand(0, 2);
        service.withIntent(new Intent(app, StatisticsService.class).putExtra("type", 3)).startCommand(0, 3);
        service.withIntent(new Intent(app, StatisticsService.class).putExtra("type", 1)).startCommand(0, 4);
        assertTrue(StartLauncher.await(new Callable<Boolean>() {
            public Boolean call() {
                return retries().contains(3) && retries().contains(1);
            }
        }));
        String today = StatisticsUtils.formatDate("yyyy-MM-dd", new Date()) + ":"
                + StatisticsUtils.getVersionCode(app);
        // The session's counts stay stored as sent, under today's key.
        assertEquals("1:2:3", StatisticsUtils.getBehaviorPrefs(app).getString(today, null));
        service.destroy();
    }
}
