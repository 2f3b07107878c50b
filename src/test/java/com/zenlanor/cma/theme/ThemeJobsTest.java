/*
 * Exercises the home screen's theme jobs under Robolectric with native graphics, comparing label
 * colours and icon pixels before and after a theme takes effect. Each test first runs start(),
 * which inserts a Mail shortcut into the launcher database and then runs the start command.
 * makeTheme writes a zip archive whose properties and PNG entries carry known solid colours, and
 * installTheme registers that archive as a theme database row. A theme is applied through the
 * centre's preview, through an intent delivered to the running launcher, or through ThemeSelector
 * directly. The static helpers (makeTheme, installTheme, status, find, first) are also called from
 * the theme centre tests, so a change to them affects both classes.
 */
package com.zenlanor.cma.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenlanor.cma.clauncher.BubbleTextView;
import com.zenlanor.cma.clauncher.Launcher;
import com.zenlanor.cma.clauncher.LauncherSettings;
import com.zenlanor.cma.clauncher.ShadowBitmapDrawable;
import com.zenlanor.cma.clauncher.StartLauncher;
import com.zenlanor.cma.flashlight.FlashLightLayer;
import com.zenlanor.cma.weather.TimeWeatherLayer;
import com.zenlanor.elegant.Ids;
import com.zenlanor.elegant.ThemeActivity;
import com.zenlanor.elegant.ThemePreviewActivity;
import com.zenlanor.elegant.database.SQLiteThemeDao;
import com.zenlanor.elegant.model.ThemeInfo;
import com.zenlanor.elegant.model.ThemeInfo2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Theme jobs run from the start command: apply a theme from the theme centre's preview, restore
 * the default theme from the local tab, and the widgets and a restart after a change.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeJobsTest {
    /**
     * Opaque green in ARGB, the same value makeTheme writes as text_color, so a label colour equal
     * to this shows that the theme's properties were read.
     */
    static final int GREEN = 0xff00ff00;

    /** The theme centre keeps its database and files on external storage, mounted as on a phone. */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Writes a theme archive: green labels, a red Mail icon, blue flashlight images. */
    public static File makeTheme(String name) throws Exception {
        // The archive is written to the app's files directory as name plus ".amr";
        // defaultThemeCell_restoresTheLookOfBefore rebuilds the path to "green8.amr" from
        // getFilesDir(), so name and folder must stay in step.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".amr");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        zip.putNextEntry(new ZipEntry("theme.properties"));
        // Only the text_color key is written; the tests expect labels and the shown clock and
        // weather texts to take this colour.
        zip.write("text_color=#ff00ff00\n".getBytes("UTF-8"));
        // The icon entry is named after the package of the Mail shortcut that start() inserts; the
        // tests expect that shortcut's top icon to turn red.
        putPng(zip, "icons/com.example.mail.png", Color.RED);
        // Both flashlight states get the same blue image, so the flashlight check does not depend
        // on which state the layer shows.
        putPng(zip, "ic_flashlight_off.png", Color.BLUE);
        putPng(zip, "ic_flashlight_on.png", Color.BLUE);
        // close() ends the last entry and writes the zip's central directory; without it the
        // archive could not be read back as a zip.
        zip.close();
        return file;
    }

    private static void putPng(ZipOutputStream zip, String entry, int color) throws Exception {
        // A 72x72 bitmap filled with one colour, so the centre pixel that the tests sample, (36,
        // 36), has that colour once the PNG is decoded.
        Bitmap bitmap = Bitmap.createBitmap(72, 72, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the fill colour comes back unchanged after decoding; the quality
        // argument has no effect for PNG. The bitmap is compressed into a buffer first, so the
        // bytes are complete before the entry is opened.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        zip.putNextEntry(new ZipEntry(entry));
        // The entry is not closed here; the next putNextEntry or the zip's close() ends it.
        zip.write(bytes.toByteArray());
    }

    /** A home screen with the Mail app on it: its row in the launcher's database, then the start command. */
    static Launcher start() throws Exception {
        // One shortcut row on screen 0 at cell (0, 2), one cell wide and high. The intent column
        // holds the launch intent as the string from toUri(0).
        ContentValues values = new ContentValues();
        values.put("title", "Mail");
        values.put("intent", new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName("com.example.mail", "com.example.mail.Main")).toUri(0));
        values.put("container", -100);
        values.put("screen", 0);
        values.put("cellX", 0);
        values.put("cellY", 2);
        values.put("spanX", 1);
        values.put("spanY", 1);
        values.put("itemType", 0);
        // The row is inserted before the start command, so it is already in the database when the
        // home screen starts and loads its items.
        RuntimeEnvironment.getApplication().getContentResolver().insert(LauncherSettings.CONTENT_URI, values);
        return StartLauncher.start();
    }

    /** An installed theme as the theme centre keeps it: a row of the theme database. */
    public static void installTheme(String id, File amr) {
        // inUse is "0", and status() is expected to return "0" until the theme is applied. The
        // title is "Green " plus the id, which is the label clickLocalCell looks for, e.g. "Green
        // 7".
        ThemeInfo row = new ThemeInfo();
        row.onlyId = id;
        row.title = "Green " + id;
        row.url = amr.getAbsolutePath();
        row.thumbnail = new File(amr.getParentFile(), "thumbnail.jpg").getPath();
        row.resourceFrom = "DIY";
        row.inUse = "0";
        row.downloadTime = String.valueOf(System.currentTimeMillis());
        row.preview = new ArrayList<String>();
        SQLiteThemeDao dao = new SQLiteThemeDao(RuntimeEnvironment.getApplication());
        // Deleting the id first leaves the newly saved row as the only one with that id, even if
        // an earlier install used the same id.
        dao.deleteTheme(id);
        dao.saveTheme(row);
    }

    /**
     * Scans the DIY theme list for the row whose dbId matches and returns its status, or null when
     * none matches; the tests use null to show that a theme was deleted.
     */
    public static String status(String id) {
        for (ThemeInfo2 theme : new SQLiteThemeDao(RuntimeEnvironment.getApplication()).queryDiyThemes()) {
            if (id.equals(theme.dbId)) {
                return theme.status;
            }
        }
        return null;
    }

    /**
     * Depth-first pre-order walk: a view is added before its children, hidden views are included,
     * and the same list is returned so callers can use the result directly.
     */
    public static <T extends View> List<T> find(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
        return out;
    }

    /**
     * Returns the first match in pre-order; with no match the assertion fails with a message that
     * names the type.
     */
    public static <T extends View> T first(Activity activity, Class<T> type) {
        List<T> all = find(activity.getWindow().getDecorView(), type, new ArrayList<T>());
        assertFalse("no " + type.getSimpleName(), all.isEmpty());
        return all.get(0);
    }

    /**
     * contentEquals compares against any CharSequence, including styled text; the AssertionError
     * gives a readable failure rather than a null that later calls would trip over.
     */
    static BubbleTextView mail(Launcher launcher) {
        for (BubbleTextView view : find(launcher.getWindow().getDecorView(), BubbleTextView.class,
                new ArrayList<BubbleTextView>())) {
            if ("Mail".contentEquals(view.getText())) {
                return view;
            }
        }
        throw new AssertionError("no Mail icon on the home screen");
    }

    static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static int topIconCentre(TextView view) {
        // getCompoundDrawables() returns left, top, right, bottom, so index 1 is the icon above
        // the label; the cast fails if that drawable is of another class.
        return centre(((ShadowBitmapDrawable) view.getCompoundDrawables()[1]).getBitmap());
    }

    /** Opens the theme centre on its local tab and clicks the cell showing title (null: the default cell). */
    static ThemeActivity clickLocalCell(String title) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeActivity.class).putExtra("tabs", 1);
        ThemeActivity centre = Robolectric.buildActivity(ThemeActivity.class, intent).setup().get();
        // Settling lets the local tab fill its cells before the view tree is searched.
        StartLauncher.settle();
        for (View card : find(centre.getWindow().getDecorView(), View.class, new ArrayList<View>())) {
            // Only cells that are shown and have the card frame id count; other views are skipped.
            if (card.getId() != Ids.cardFrame || !card.isShown()) {
                continue;
            }
            Object tag = card.getTag();
            // With title null, the cell with no tag is the one clicked; otherwise the tag is cast
            // to ThemeInfo2 and its title compared, so a tagged view that is not a ThemeInfo2
            // would fail the cast.
            if (title == null ? tag == null : tag != null && title.equals(((ThemeInfo2) tag).title)) {
                card.performClick();
                // Settling after the click lets the activity starts and finish calls that the
                // click causes be recorded before the caller checks them.
                StartLauncher.settle();
                return centre;
            }
        }
        throw new AssertionError("no local theme cell " + title);
    }

    static void deliver(Launcher launcher, Intent intent) throws Exception {
        // onNewIntent is protected in Activity, so it is called by reflection, as happens when a
        // new intent reaches an activity that is already running.
        ReflectionHelpers.callInstanceMethod(launcher, "onNewIntent", ClassParameter.from(Intent.class, intent));
        StartLauncher.settle();
    }

    @Test
    public void previewAndApply_rethemesIconsLabelsAndWidgets_andClosesTheCentre() throws Exception {
        Launcher launcher = start();
        int labelBefore = mail(launcher).getCurrentTextColor();
        int flashBefore = topIconCentre(first(launcher, FlashLightLayer.class));
        installTheme("7", makeTheme("green7"));

        ThemeActivity centre = clickLocalCell("Green 7");
        // The centre opens the preview for a result, so its intent is taken from the for-result
        // queue rather than the plain started-activity queue.
        Intent previewIntent = shadowOf(centre).getNextStartedActivityForResult().intent;
        assertEquals(ThemePreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        ThemePreviewActivity preview = Robolectric.buildActivity(ThemePreviewActivity.class, previewIntent)
                .setup().get();
        Button primary = (Button) preview.findViewById(Ids.primaryButton);
        assertEquals("Apply", primary.getText().toString());
        primary.performClick();
        assertTrue(preview.isFinishing());

        Intent apply = shadowOf(preview).getNextStartedActivity();
        // The apply intent is resolved through the package manager, which checks that it reaches
        // the running launcher before it is delivered by hand.
        assertEquals(launcher.getComponentName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(apply, 0).activityInfo.getComponentName());
        deliver(launcher, apply);

        BubbleTextView mail = mail(launcher);
        // Without this guard, the green check below would also pass if the label had been green
        // before any theme was applied.
        assertTrue(labelBefore != GREEN);
        assertEquals(GREEN, mail.getCurrentTextColor());
        // ORing with 0xff000000 sets full alpha, so the pixel is compared to Color.RED on its
        // colour channels alone.
        assertEquals(Color.RED, topIconCentre(mail) | 0xff000000);
        int flashAfter = topIconCentre(first(launcher, FlashLightLayer.class));
        assertTrue(flashAfter != flashBefore);
        assertEquals(Color.BLUE, flashAfter | 0xff000000);
        assertTrue("theme centre closes on apply", centre.isFinishing());
        // The applied row's status changes from "0", set by installTheme, to "1".
        assertEquals("1", status("7"));
    }

    @Test
    public void defaultThemeCell_restoresTheLookOfBefore() throws Exception {
        Launcher launcher = start();
        int labelBefore = mail(launcher).getCurrentTextColor();
        int iconBefore = topIconCentre(mail(launcher));
        installTheme("8", makeTheme("green8"));
        // The theme is applied by an intent carrying an action extra, the archive path and the
        // theme id, without going through the preview.
        deliver(launcher, new Intent(Intent.ACTION_MAIN).putExtra("action", "com.zenlanor.clauncher.theme.applytheme")
                .putExtra("ThemePackage", new File(launcher.getFilesDir(), "green8.amr").getPath())
                .putExtra("only_id", "8"));
        assertEquals(GREEN, mail(launcher).getCurrentTextColor());

        // A null title clicks the untagged default cell, and the centre is expected to finish on
        // that click.
        ThemeActivity centre = clickLocalCell(null);
        assertTrue(centre.isFinishing());
        assertEquals(labelBefore, mail(launcher).getCurrentTextColor());
        assertEquals(iconBefore, topIconCentre(mail(launcher)));
        // Restoring the default theme sets the row that was in force back to "0".
        assertEquals("0", status("8"));
    }

    @Test
    public void clockAndWeatherRedraw_andTheThemeOutlivesARestart() throws Exception {
        Launcher launcher = start();
        TimeWeatherLayer weather = first(launcher, TimeWeatherLayer.class);
        List<TextView> texts = find(weather, TextView.class, new ArrayList<TextView>());
        assertTrue(texts.get(0).getCurrentTextColor() != GREEN);
        File amr = makeTheme("green9");
        // No database row is made for this archive; the path alone is handed to ThemeSelector.
        ThemeSelector.applyTheme((com.zenlanor.cma.clauncher.LauncherApplication) launcher.getApplication(),
                amr.getPath());
        StartLauncher.settle();
        for (TextView text : find(first(launcher, TimeWeatherLayer.class), TextView.class, new ArrayList<TextView>())) {
            // Hidden text views are skipped; only the ones on screen must be green.
            if (text.isShown()) {
                assertEquals(text.getText().toString(), GREEN, text.getCurrentTextColor());
            }
        }

        // A restart: the application reads the theme in force again and a new home screen starts.
        launcher.finish();
        // The theme cache is loaded again before a new launcher starts, so the second home screen
        // must take its theme from what the cache loads, not from the first launcher's views.
        ThemeCache.INSTANCE.load();
        Launcher again = StartLauncher.start();
        assertEquals(GREEN, mail(again).getCurrentTextColor());
        assertEquals(Color.RED, topIconCentre(mail(again)) | 0xff000000);
    }

    @Test
    public void unreadableThemeFile_leavesTheThemeInForce_andABadColourGivesNone() throws Exception {
        Launcher launcher = start();
        com.zenlanor.cma.clauncher.LauncherApplication app =
                (com.zenlanor.cma.clauncher.LauncherApplication) launcher.getApplication();
        ThemeSelector.applyTheme(app, makeTheme("green10").getPath());
        // A path with no file behind it comes after a valid theme, and the asserts below expect
        // the green theme to stay in force.
        ThemeSelector.applyTheme(app, new File(launcher.getFilesDir(), "missing.amr").getPath());
        StartLauncher.settle();
        assertEquals(GREEN, ThemeManager.getCurrentTheme().getTextColor());
        assertEquals(GREEN, mail(launcher).getCurrentTextColor());

        File bad = new File(launcher.getFilesDir(), "bad.amr");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(bad));
        zip.putNextEntry(new ZipEntry("theme.properties"));
        // An unparsable colour value; after it is applied, the text colour is -1 (the int
        // 0xffffffff) and the theme is still not the default theme.
        zip.write("text_color=green-ish\n".getBytes("UTF-8"));
        zip.close();
        ThemeSelector.applyTheme(app, bad.getPath());
        assertEquals(-1, ThemeManager.getCurrentTheme().getTextColor());
        assertFalse(ThemeManager.getCurrentTheme().isDefaultTheme());
    }
}
