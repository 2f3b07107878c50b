/*
 * Every test builds its own launcher through StartLauncher.start and checks what it shows by
 * reading views, the favorites provider through the application's ContentResolver, and started
 * intents recorded by Robolectric shadows. swipe and frames feed synthetic touches and drawn
 * frames to the launcher, so that page scrolls reach their end before the assertions run. View
 * searching and waiting come from FolderJobsTest and StartLauncher.
 */
package com.zenlanor.cma.clauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cma.skylauncher.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The core jobs, each run from the start command: the start (provider filled from the default
 * workspace, pages, hotseat, indicator, a swipe), tapping a home icon and a folder icon, and the
 * launcher entry VirtualEntryActivity. The drawer's jobs are in DrawerJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

    /**
     * The selection uses ? placeholders filled from args in order; the finally block closes the
     * cursor even when an assertion or getCount fails.
     */
    static int countFavorites(String selection, String... args) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                LauncherSettings.CONTENT_URI, null, selection, args, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /** A horizontal swipe of the workspace, from fromX to toX in 100 ms. */
    static void swipe(Launcher launcher, float fromX, float toX) throws Exception {
        View layer = launcher.getDragLayer();
        // Every point sits halfway down the workspace, so the gesture is a purely horizontal line.
        float y = launcher.getWorkspace().getHeight() / 2f;
        // All six events share this down time, as events of one gesture must.
        long down = SystemClock.uptimeMillis();
        // Event 0 is DOWN, 1 to 4 are MOVE and 5 is UP, with x stepping in fifths; for a width of
        // 1000 going from 200 to 900, x is 200, 340, 480, 620, 760 and 900.
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    fromX + (toX - fromX) * i / 5, y, 0);
            layer.dispatchTouchEvent(e);
            e.recycle();
            // 20 ms per step makes the gesture last about 100 ms, so it reaches the workspace as a
            // quick fling.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // The snap to the new page only advances while frames are drawn.
        frames(launcher, 1000);
    }

    /** Draws ms of frames: the host draws none itself, and page scrolls advance as a frame is drawn. */
    static void frames(Launcher launcher, int ms) throws Exception {
        View root = launcher.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so the window must already be laid out; a zero
        // size would make createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                Bitmap.Config.ARGB_8888));
        // Steps of 16 ms; 1000 ms gives 63 draws, at t = 0, 16, ..., 992.
        for (int t = 0; t < ms; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
        StartLauncher.settle();
    }

    @Test
    public void start_fillsTheProviderAndShowsPagesHotseatAndIndicator_andASwipeChangesPage()
            throws Exception {
        Launcher launcher = StartLauncher.start();
        // Both container values must have rows, so loading the default workspace fills both of
        // them.
        assertTrue(countFavorites("container=?", "-100") > 0);
        assertTrue(countFavorites("container=?", "-101") > 0);
        Workspace workspace = launcher.getWorkspace();
        assertTrue(workspace.getChildCount() >= 3);
        // Starting on page 1 leaves a page to its left for the first swipe.
        assertEquals(1, workspace.getCurrentPage());
        assertTrue(FolderJobsTest.find(workspace, BubbleTextView.class).size() > 0);
        assertTrue(FolderJobsTest.find(workspace, FolderIcon.class).size() > 0);
        CustomHotseat hotseat = (CustomHotseat) launcher.getHotseat().getLayout();
        assertTrue(hotseat.getShortcutContainer().getChildCount() > 0);
        ScreenNumView indicator = (ScreenNumView) launcher.findViewById(R.id.workspace_indicator);
        assertTrue(indicator.isShown());
        assertEquals(workspace.getChildCount(), indicator.getChildCount());

        int width = workspace.getWidth();
        // Dragging rightward from 20% to 90% of the width shows the previous page, 0; the reverse
        // swipe goes back to 1.
        swipe(launcher, width * 0.2f, width * 0.9f);
        assertEquals(0, workspace.getCurrentPage());
        swipe(launcher, width * 0.9f, width * 0.2f);
        assertEquals(1, workspace.getCurrentPage());
    }

    @Test
    public void databaseOfVersion21_isUpgradedAndOpens() throws Exception {
        // Opening the helper first creates the database at its current version, which the steps
        // below strip back.
        android.database.sqlite.SQLiteDatabase db = new LauncherDatabaseHelper(
                RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Takes away what versions 22 to 25 add.
        for (String column : new String[] { "downloadDesc", "folder_type", "size", "googlePlay",
                "version", "appId" }) {
            db.execSQL("ALTER TABLE favorites DROP COLUMN " + column);
        }
        db.execSQL("ALTER TABLE all_app DROP COLUMN folder_type");
        // Resetting the version makes the next open run the upgrade path starting from 21.
        db.setVersion(21);
        db.close();

        // A second helper sees version 21 and must add the columns back; the query fails if
        // downloadDesc or appId is missing, and the count shows the rows survived.
        db = new LauncherDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        assertEquals(25, db.getVersion());
        Cursor cursor = db.rawQuery("SELECT downloadDesc, appId FROM favorites", null);
        assertTrue(cursor.getCount() > 0);
        cursor.close();
    }

    @Test
    public void tapOnAHomeIcon_startsItsIntent() throws Exception {
        Launcher launcher = StartLauncher.start();
        CustomHotseat hotseat = (CustomHotseat) launcher.getHotseat().getLayout();
        View icon = hotseat.getChildAtIndex(0);
        ShortcutInfo info = (ShortcutInfo) icon.getTag();
        // Earlier started intents are cleared so the next one read is the click's.
        shadowOf(launcher).clearNextStartedActivities();
        icon.performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(started);
        // Only the component is compared, not the whole intent.
        assertEquals(info.intent.getComponent(), started.getComponent());
    }

    @Test
    public void tapOnAFolderIcon_opensTheFolder() throws Exception {
        Launcher launcher = StartLauncher.start();
        ArrayList<FolderIcon> icons = FolderJobsTest.find(launcher.getWorkspace(), FolderIcon.class);
        FolderIcon icon = icons.get(0);
        // Snapping to the folder's page first puts the icon on the current page; the pause gives
        // the snap time to finish.
        launcher.getWorkspace().snapToPage(((ItemInfo) icon.getTag()).screen);
        FolderJobsTest.pass(1000);
        icon.performClick();
        FolderJobsTest.pass(1000);
        Folder folder = launcher.getWorkspace().getOpenFolder();
        assertNotNull(folder);
        // Identity check: the open folder must hold the very FolderInfo the icon carries.
        assertTrue(folder.folderInfo == icon.getTag());
    }

    @Test
    public void virtualEntry_bringsUpTheHomeScreen() throws Exception {
        VirtualEntryActivity entry = Robolectric.setupActivity(VirtualEntryActivity.class);
        // Setting up the activity must already have started a home intent and finished it.
        Intent started = shadowOf(entry).getNextStartedActivity();
        assertTrue(started.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(entry.isFinishing());
        // Resolving the started home intent through the package manager must land on Launcher.
        assertEquals(Launcher.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(started, 0).activityInfo.name);
    }
}
