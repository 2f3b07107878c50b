/*
 * Runs the recommendation features from the launcher's start under Robolectric and checks what
 * reaches the user. It covers the recommended-app list filled by the start request and the version
 * stored with it, an APK download through its dialog and notification, and the rate prompt with
 * its stars and store link. Asynchronous work is awaited by polling a condition through
 * StartLauncher.await. Outcomes are read from the launcher's private state by reflection, from
 * posted notifications and their custom views, and from the queue of started activities. The
 * PlatformDialogs shadow replaces showDialog for every activity, so managed dialogs are created
 * and prepared in the platform's order.
 */
package com.zenlanor.cma.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.clauncher.Launcher;
import com.zenlanor.cma.clauncher.StartLauncher;
import com.zenlanor.cma.imagecache.CacheConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Recommendations from the start command with the stub server running: the recommended-apps
 * request at start, the download dialog with its notification, and the rate-us prompt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecommendJobsTest.PlatformDialogs.class)
public class RecommendJobsTest {

    /**
     * Managed dialogs as the platform shows them: Robolectric's ShadowActivity asks only
     * onCreateDialog(int), while the platform asks onCreateDialog(int, Bundle), which the app's
     * activities implement, and creates the dialog's views before onPrepareDialog.
     */
    @Implements(Activity.class)
    public static class PlatformDialogs extends ShadowActivity {
        /**
         * The real activity whose showDialog this shadow replaces.
         */
        @RealObject
        private Activity activity;
        /**
         * One dialog per id for this activity, created on the first show and reused on every later
         * show.
         */
        private final Map<Integer, Dialog> dialogs = new HashMap<Integer, Dialog>();

        @Implementation
        @Override
        protected boolean showDialog(int id, Bundle args) {
            Dialog dialog = dialogs.get(id);
            if (dialog == null) {
                // Reflection reaches the protected two-argument callback with the caller's args.
                dialog = ReflectionHelpers.callInstanceMethod(activity, "onCreateDialog",
                        ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
                // A null from the activity means it has no dialog for this id, so nothing is shown
                // and false is returned.
                if (dialog == null) {
                    return false;
                }
                // dispatchOnCreate with no saved state builds the dialog's content now, so
                // onPrepareDialog can look up its views.
                ReflectionHelpers.callInstanceMethod(dialog, "dispatchOnCreate",
                        ClassParameter.from(Bundle.class, null));
                dialogs.put(id, dialog);
            }
            // Runs on every show, first or repeated, with the args of this call.
            ReflectionHelpers.callInstanceMethod(activity, "onPrepareDialog", ClassParameter.from(int.class, id),
                    ClassParameter.from(Dialog.class, dialog), ClassParameter.from(Bundle.class, args));
            dialog.show();
            return true;
        }
    }

    /**
     * Base of the stub server's APK links; only the missing-app case builds a URL from it.
     */
    private static final String APK_URL = "http://download.store.example/apk/";

    private static Launcher start() throws Exception {
        return StartLauncher.start();
    }

    @SuppressWarnings("unchecked")
    private static List<RecommendApp2> recommendedApps(Launcher launcher) throws Exception {
        // Reads the launcher's private list by reflection; it stays null until the start request
        // has delivered.
        Field field = Launcher.class.getDeclaredField("recommendedApps");
        field.setAccessible(true);
        return (List<RecommendApp2>) field.get(launcher);
    }

    @Test
    public void recommendedAppsRequestAtStart_fillsTheListAndStoresItsVersion() throws Exception {
        final Launcher launcher = start();
        // The assertion needs await to return true, which the test takes to mean the list was
        // filled.
        assertTrue(StartLauncher.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return recommendedApps(launcher) != null;
            }
        }));
        List<RecommendApp2> apps = recommendedApps(launcher);
        assertTrue(apps.size() > 0);
        // The parser stores "appName" as the package name and "appPath" as the download URL.
        assertTrue(apps.get(0).getPackageName().length() > 0);
        assertTrue(apps.get(0).getDownloadUrl().startsWith("http://api.recommend.example/apk/"));
        SharedPreferences prefs = launcher.getLauncherPreferences();
        // The start request stores the version it received and marks the first request as done.
        assertEquals("3", prefs.getString("get_recommend_apps_version", null));
        assertFalse(prefs.getBoolean("get_recommend_apps_first", true));

        // The next request asks only for what is newer than the stored version: nothing here, so
        // the callback is not called and the stored version stays.
        final RecommendApp2[] delivered = new RecommendApp2[1];
        // A second task on the same launcher; its callback records the first app of any list
        // delivered.
        final RecommendTask task = new RecommendTask(launcher, false);
        task.setCallback(new RecommendCallback() {
            public void onApps(List<RecommendApp2> list) {
                delivered[0] = list.get(0);
            }

            public void onFolderApps(List<RecommendApp> list, boolean flag) {
            }

            public void onError(int code) {
            }
        });
        // execute runs the task in the background, and await polls until its status is FINISHED.
        task.execute();
        assertTrue(StartLauncher.await(new Callable<Boolean>() {
            public Boolean call() {
                return task.getStatus() == AsyncTask.Status.FINISHED;
            }
        }));
        // Still null, so onApps was never called.
        assertNull(delivered[0]);
        assertEquals("3", prefs.getString("get_recommend_apps_version", null));
    }

    /** The status line of a download notification, as its custom view shows it. */
    private static String statusOf(Notification notification) {
        Context context = RuntimeEnvironment.getApplication();
        // The notification's RemoteViews are inflated into a throwaway parent, so the status
        // TextView can be read as the user sees it.
        View view = notification.contentView.apply(context, new FrameLayout(context));
        return ((TextView) view.findViewById(R.id.tv_des_notification_download)).getText().toString();
    }

    private static Notification downloadNotification(String status) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Scans every posted notification and skips those without a custom view. The first whose
        // status equals the text wins; otherwise the result is null.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (notification.contentView != null && status.equals(statusOf(notification))) {
                return notification;
            }
        }
        return null;
    }

    private static Intent nextStartedActivity(String className) {
        Intent intent;
        // Each read removes the intent from the queue, so starts that do not match are dropped for
        // good.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // && binds tighter than ||. A match is either an explicit component of that class or
            // an intent whose MIME type equals the string, which lets the install intent be found
            // by its type.
            if (intent.getComponent() != null && className.equals(intent.getComponent().getClassName())
                    || className.equals(intent.getType())) {
                return intent;
            }
        }
        return null;
    }

    private static AlertDialog openDownloadDialog(String title, String url) {
        // Extras carry the title, the APK URL, a size of 2048 and version 1.0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendDownloadActivity.class)
                .putExtra("app_title", title).putExtra("recommend_app", url)
                .putExtra("app_size", 2048).putExtra("app_version", "1.0");
        // setup takes the activity to resumed, and the dialog it showed is then the latest one
        // Robolectric recorded.
        Robolectric.buildActivity(RecommendDownloadActivity.class, intent).setup();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void recommendedAppDownload_showsProgressThenOffersTheInstall_aFailureSaysSo() throws Exception {
        final Launcher launcher = start();
        assertTrue(StartLauncher.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return recommendedApps(launcher) != null;
            }
        }));
        RecommendApp2 app = recommendedApps(launcher).get(0);
        // The updates parser keeps the app's name under packageName and its APK under downloadUrl.
        String title = app.getPackageName();
        // External storage, then the download folder, then the title plus .apk: where the test
        // expects the download to land.
        File apk = new File(Environment.getExternalStorageDirectory(),
                CacheConfig.downloadDir + File.separator + title + ".apk");
        // Deleted first, so the dialog starts a real download instead of finding an earlier file.
        apk.delete();

        AlertDialog dialog = openDownloadDialog(title, app.getDownloadUrl());
        assertEquals(title, ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // The positive button starts the download; await then polls until the success notification
        // appears.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final String succeed = launcher.getString(R.string.launcher_text_download_succeed);
        assertTrue(StartLauncher.await(new Callable<Boolean>() {
            public Boolean call() {
                return downloadNotification(succeed) != null;
            }
        }));
        assertTrue(apk.isFile());
        // The install intent is found by the APK MIME type and must point at the downloaded file.
        Intent install = nextStartedActivity("application/vnd.android.package-archive");
        assertNotNull(install);
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        // The notification itself offers the install too.
        assertEquals(install.getData(), shadowOf(downloadNotification(succeed).contentIntent)
                .getSavedIntent().getData());

        // Opened again, the dialog offers to install the APK already downloaded.
        openDownloadDialog(title, app.getDownloadUrl()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With the file already present, the second dialog's positive button must offer the same
        // file straight away, so one idle is enough.
        ShadowLooper.idleMainLooper();
        assertEquals(apk.getAbsolutePath(),
                nextStartedActivity("application/vnd.android.package-archive").getData().getPath());

        // An APK that the server does not have ends with a failure notification and no file.
        File missing = new File(apk.getParentFile(), "Missing App.apk");
        // A URL under the stub's APK base that the server does not have.
        openDownloadDialog("Missing App", APK_URL + "com.example.missing.apk")
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final String fail = launcher.getString(R.string.launcher_text_download_fail);
        assertTrue(StartLauncher.await(new Callable<Boolean>() {
            public Boolean call() {
                return downloadNotification(fail) != null;
            }
        }));
        // No file may be left under the missing app's name.
        assertFalse(missing.exists());
    }

    @Test
    public void ratePrompt_starsFillAndAStarOpensTheStore_cancelStopsTheAsking() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance();
        // Two used days and a used time of 0 before the start; the start must raise the day count
        // to 3 and start GradeActivity.
        prefs.setUsedDays(2);
        prefs.setUsedTime(0);
        Launcher launcher = start();
        Intent prompt = nextStartedActivity(GradeActivity.class.getName());
        assertNotNull(prompt);
        assertEquals(3, prefs.getUsedDays());

        final GradeActivity grade = Robolectric.buildActivity(GradeActivity.class, prompt).setup().get();
        // Polls until the fifth star shows the selected drawable, which means the stars have
        // filled.
        assertTrue(StartLauncher.await(new Callable<Boolean>() {
            public Boolean call() {
                ImageView star = (ImageView) grade.findViewById(R.id.star_5);
                return shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.start_selected;
            }
        }));
        // Tapping the fourth star must open the store's listing for this app and close the prompt.
        grade.findViewById(R.id.star_4).performClick();
        Intent store = shadowOf(grade).getNextStartedActivity();
        assertEquals("com.android.vending", store.getComponent().getPackageName());
        assertEquals("https://play.google.com/store/apps/details?id=com.cma.skylauncher.lite",
                store.getDataString());
        assertTrue(grade.isFinishing());

        // A later prompt with used days at 5. Cancel must close it without starting the store and
        // set used days to -1.
        prefs.setUsedDays(5);
        Activity second = Robolectric.buildActivity(GradeActivity.class, prompt).setup().get();
        second.findViewById(R.id.bt_cancel).performClick();
        assertTrue(second.isFinishing());
        assertNull(shadowOf(second).getNextStartedActivity());
        assertEquals(-1, prefs.getUsedDays());
        // On a later day the launcher no longer asks.
        prefs.setUsedTime(0);
        // With used days at -1 and the used time reset, resuming the launcher must not start the
        // prompt again.
        new Instrumentation().callActivityOnResume(launcher);
        assertNull(nextStartedActivity(GradeActivity.class.getName()));
    }
}
