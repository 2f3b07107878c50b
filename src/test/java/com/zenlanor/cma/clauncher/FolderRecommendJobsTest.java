/*
 * Robolectric tests of the app recommendations in the launcher's default tools folder. Each test
 * starts the launcher with StartLauncher.start, opens the folder through openTools and waits for
 * recommendations with shown, which polls the folder's grid; pull drags the folder's content
 * upward to ask for more. The method run before each test puts the shared preference and static
 * state back, and the expected names are slices of TOOLS by position.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.recommend.RecommendDownloadActivity;
import com.zenlanor.cma.recommend.RecommendJobsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Folder app recommendations from the start command with the stub server: the default tools
 * folder shows the server's tools apps with their icons, a pull at its bottom loads more, they can
 * be closed for good, and a tap opens the download dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi")
public class FolderRecommendJobsTest {

    /** The stub server's tools apps, in its order. */
    static final List<String> TOOLS = Arrays.asList("FlashBeam", "FileBox", "Clean Sweep", "QR Scan",
            "Unit Converter", "Battery Pro");

    /**
     * Runs before every test: recommendations on, the tools folder's counter back to zero and four
     * folder columns.
     */
    @Before
    public void recommendationsOn() {
        // The preferences object and the column count outlive a test in this JVM.
        AppPreferences.getInstance().setFolderAppsRecommend(true);
        AppPreferences.getInstance().setCounterForKey("folder_tools", 0);
        FolderExtend.columnCount = 4;
    }

    /** Opens the default workspace's tools folder, found by its category. */
    static FolderExtend openTools(Launcher launcher) throws Exception {
        // The loop keeps the last match; assertNotNull fails the test when the default workspace
        // has no tools folder.
        FolderIcon tools = null;
        for (FolderIcon icon : FolderJobsTest.find(launcher.getWorkspace(), FolderIcon.class)) {
            // The folder is matched by the category key held in its label, not by a shown title.
            if ("folder_tools".equals(((FolderInfoBase) icon.getTag()).label)) {
                tools = icon;
            }
        }
        assertNotNull(tools);
        tools.performClick();
        FolderJobsTest.pass(1000);
        return (FolderExtend) launcher.getWorkspace().getOpenFolder();
    }

    /** The names the folder's recommendations show with an icon, once there are count of them. */
    static List<String> shown(FolderExtend folder, int count) throws Exception {
        List<String> names = new ArrayList<String>();
        // Polls up to 50 rounds of 100 ms until exactly count names have icons; on timeout it
        // returns whatever was last seen, so a failing assertion shows the actual list.
        for (int i = 0; i < 50 && names.size() != count; i++) {
            FolderJobsTest.pass(100);
            names.clear();
            // A hidden container counts as no recommendations, giving an empty list.
            for (int c = 0; folder.recommendContainer.isShown() && c < folder.recommendGrid.getChildCount(); c++) {
                TextView item = (TextView) folder.recommendGrid.getChildAt(c);
                // Index 1 of getCompoundDrawables is the top drawable, so an item whose icon has
                // not arrived yet is not counted.
                if (item.getCompoundDrawables()[1] != null) {
                    names.add(item.getText().toString());
                }
            }
        }
        return names;
    }

    /** Drags the folder's content up past its bottom and lets go. */
    static void pull(Launcher launcher) throws Exception {
        int height = launcher.getDragLayer().getHeight();
        int x = launcher.getDragLayer().getWidth() / 2;
        FolderJobsTest.touch(launcher, MotionEvent.ACTION_DOWN, x, height * 0.9f);
        // Ten moves from 90% of the height up in steps of 8%: the tenth lands at 0.9 - 10 × 0.08 =
        // 10%, where the finger lifts.
        for (int i = 1; i <= 10; i++) {
            FolderJobsTest.touch(launcher, MotionEvent.ACTION_MOVE, x, height * (0.9f - i * 0.08f));
        }
        FolderJobsTest.touch(launcher, MotionEvent.ACTION_UP, x, height * 0.1f);
        FolderJobsTest.pass(1000);
    }

    @Test
    public void toolsFolder_showsTheServersAppsWithIcons_notInstalledOnes_keptAfterARestart() throws Exception {
        // FlashBeam is installed first, so the folder is expected to skip it: subList(1, 4) is
        // FileBox, Clean Sweep and QR Scan.
        HostLauncherApplication.install(shadowOf(RuntimeEnvironment.getApplication().getPackageManager()),
                new ComponentName("com.example.flashbeam", "com.example.flashbeam.Main"), "FlashBeam");
        FolderExtend folder = openTools(StartLauncher.start());
        assertEquals(TOOLS.subList(1, 4), shown(folder, 3));

        // After a restart they come from the launcher's database: a new request would go on
        // with the next apps of the server.
        assertEquals(TOOLS.subList(1, 4), shown(openTools(StartLauncher.start()), 3));
    }

    @Test
    public void pullAtTheFoldersBottom_loadsMoreRecommendations() throws Exception {
        Launcher launcher = StartLauncher.start();
        FolderExtend folder = openTools(launcher);
        // Four come first, then the pull brings all six, after which the footer is gone.
        assertEquals(TOOLS.subList(0, 4), shown(folder, 4));
        pull(launcher);
        assertEquals(TOOLS, shown(folder, 6));
        assertEquals(View.GONE, folder.findViewById(R.id.recommend_footerview).getVisibility());
    }

    @Test
    public void closeRecommendations_asksThenHidesThemForGood() throws Exception {
        Launcher launcher = StartLauncher.start();
        FolderExtend folder = openTools(launcher);
        assertEquals(4, shown(folder, 4).size());
        folder.findViewById(R.id.close_app_recommend).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        Set<String> texts = new LinkedHashSet<String>();
        StartLauncher.collectTexts(ask.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains(launcher.getString(R.string.close_recommend_title))
                && texts.contains(launcher.getString(R.string.close_recommend_message)));
        // Cancelling the question leaves the recommendations shown; only the positive button hides
        // them.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(folder.recommendContainer.isShown());

        folder.findViewById(R.id.close_app_recommend).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(folder.recommendContainer.isShown());

        // A fresh start shows neither the recommendation title nor the first tools app, so closing
        // them holds across restarts.
        FolderExtend again = openTools(StartLauncher.start());
        texts.clear();
        StartLauncher.collectTexts(again, texts);
        assertFalse(texts.toString(), texts.contains(launcher.getString(R.string.folder_recommend_title)));
        assertFalse(texts.contains(TOOLS.get(0)));
    }

    @Test
    @Config(shadows = RecommendJobsTest.PlatformDialogs.class)
    public void tapOnARecommendedApp_opensItsDownloadDialog() throws Exception {
        Launcher launcher = StartLauncher.start();
        FolderExtend folder = openTools(launcher);
        assertEquals(4, shown(folder, 4).size());
        GridView grid = folder.recommendGrid;
        // Position 1 is the second shown app, FileBox, since nothing is installed in this test.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        FolderJobsTest.pass(300);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Other started activities are skipped until the download activity; if none is found
        // intent stays null and the next line fails the test.
        while (intent != null && !new ComponentName(launcher, RecommendDownloadActivity.class)
                .equals(intent.getComponent())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("folder_tools", intent.getStringExtra("folder_type"));
        assertTrue(intent.getStringExtra("recommend_app").endsWith("/apk/com.example.filebox.apk"));

        // The download activity is built from the captured intent, and its dialog must show the
        // app's name and an icon.
        Robolectric.buildActivity(RecommendDownloadActivity.class, intent).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(TOOLS.get(1), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertNotNull(((ImageView) dialog.findViewById(R.id.download_icon)).getDrawable());
    }
}
