/*
 * Checks under Robolectric that the vendor mapping read from the bundled adapt.db drives the
 * launcher's coded shortcuts. The first test starts the launcher and compares three views of the
 * mapping against HOST_MAPPING: the ConfigStore entries, the provider's coded rows with their
 * parsed intent components, and the BubbleTextViews that collect finds in the window's view tree.
 * The second test switches Build.MANUFACTURER through load, which opens the database and reads it
 * with SqliteAppInfoSource. It then puts the real maker back, since the field is static and
 * outlives the test.
 */
package com.zenlanor.cma.dbconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.zenlanor.cma.clauncher.BubbleTextView;
import com.zenlanor.cma.clauncher.Launcher;
import com.zenlanor.cma.clauncher.LauncherSettings;
import com.zenlanor.cma.clauncher.ShortcutInfo;
import com.zenlanor.cma.clauncher.StartLauncher;
import com.zenlanor.cma.dbconfig.database.AdaptDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The vendor app mapping: the bundled adapt.db is read for the device's maker at the first start,
 * and the default workspace's coded shortcuts resolve through it.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorMappingJobsTest {

    /** The host maker's rows of adapt.db: code and the app it maps to. */
    static final String[][] HOST_MAPPING = {
            { "dial", "com.android.dialer/.DialtactsActivity" },
            { "people", "com.android.contacts/.activities.PeopleActivity" },
            { "mms", "com.android.messaging/.ui.conversationlist.ConversationListActivity" },
            { "browser", "com.android.browser/.BrowserActivity" },
            { "camera", "com.android.camera2/com.android.camera.CameraLauncher" },
            { "gallery", "com.android.gallery3d/.app.GalleryActivity" },
            { "setting", "com.android.settings/.Settings" },
            { "calculator", "com.android.calculator2/.Calculator" },
            { "clock", "com.android.deskclock/.DeskClock" },
            { "calendar", "com.android.calendar/.AllInOneActivity" },
    };

    @Test
    public void firstStart_loadsTheMakersMapping_andTheCodedShortcutsOpenTheMappedApps()
            throws Exception {
        Launcher launcher = StartLauncher.start();
        // The first start is expected to leave the config store current, with no upgrade pending.
        assertFalse(ConfigStore.INSTANCE.needsUpgrade());
        // Filled in the loop, expected is then the reference for both the provider rows and the
        // on-screen icons.
        Map<String, ComponentName> expected = new HashMap<String, ComponentName>();
        for (String[] row : HOST_MAPPING) {
            expected.put(row[0], ComponentName.unflattenFromString(row[1]));
            // Each code must already resolve in the config store to the package and class of its
            // HOST_MAPPING row.
            AppInfo entry = ConfigStore.INSTANCE.loadEntry(row[0]);
            assertEquals(expected.get(row[0]), new ComponentName(entry.packageName, entry.className));
        }

        // Every coded row of the provider came from the mapping; email, music and download have
        // neither a row for this maker nor an app, so they are left out.
        Map<String, ComponentName> stored = new HashMap<String, ComponentName>();
        // Only rows with a code are read; the map is keyed by code, so a later row with the same
        // code replaces an earlier one.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                LauncherSettings.CONTENT_URI, new String[] { "code", "intent" }, "code is not null",
                null, null);
        while (c.moveToNext()) {
            // The stored intent is a URI string; flags 0 parse it as a plain intent URI, and only
            // its component is compared.
            stored.put(c.getString(0), Intent.parseUri(c.getString(1), 0).getComponent());
        }
        c.close();
        // Map equality means the provider holds exactly the mapped codes, each pointing at its
        // mapped component.
        assertEquals(expected, stored);
        // Each mapped code must also have been logged under the provider's tag as found in the
        // Adapt configs.
        String log = ShadowLog.getLogsForTag("Launcher.LauncherProvider").toString();
        for (String code : expected.keySet()) {
            assertTrue(code, log.contains("Found " + code + " in Adapt configs"));
        }

        // On the home screen and in the dock (folder items have no view until it opens).
        Map<String, ComponentName> shown = new HashMap<String, ComponentName>();
        collect(launcher.getWindow().getDecorView(), shown);
        // Seven of the ten mapped codes are expected to have a visible icon.
        assertEquals(7, shown.size());
        for (Map.Entry<String, ComponentName> entry : shown.entrySet()) {
            assertEquals(expected.get(entry.getKey()), entry.getValue());
        }
    }

    @Test
    public void mapping_isReadOnlyForTheOneMakerThatMatches() {
        // The real maker is kept so that the finally block can restore the static field that load
        // overwrites.
        String maker = Build.MANUFACTURER;
        try {
            // Generic AOSP builds report "unknown": their own rows, email included.
            List<AppInfo> generic = load("unknown");
            assertEquals(13, generic.size());
            assertEquals("com.android.email", find(generic, "email").packageName);
            // Two makers match "o", none matches "samsung": no mapping at all.
            assertNull(load("o"));
            // load returns null, not an empty list, when no maker matches.
            assertNull(load("samsung"));
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
        }
    }

    /**
     * Points Build.MANUFACTURER at the given maker and then reads adapt.db through a new
     * SqliteAppInfoSource. The cases above show that the result depends on the maker. The caller
     * restores MANUFACTURER.
     */
    static List<AppInfo> load(String maker) {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
        AppInfoSource source = new SqliteAppInfoSource(
                new AdaptDatabaseHelper(RuntimeEnvironment.getApplication()).openDatabase());
        try {
            return source.loadAppInfos();
        } finally {
            // The source is closed even when loading throws, so no call leaves the database open.
            source.close();
        }
    }

    /**
     * Linear search that returns the first info whose code equals the given one, or null; code
     * must be non-null because equals is called on it.
     */
    static AppInfo find(List<AppInfo> infos, String code) {
        for (AppInfo info : infos) {
            if (code.equals(info.code)) {
                return info;
            }
        }
        return null;
    }

    static void collect(View view, Map<String, ComponentName> out) {
        // Only coded shortcut icons count; a later icon with the same code overwrites an earlier
        // one.
        if (view instanceof BubbleTextView && view.getTag() instanceof ShortcutInfo) {
            ShortcutInfo info = (ShortcutInfo) view.getTag();
            if (info.code != null) {
                out.put(info.code, info.intent.getComponent());
            }
        }
        // Depth-first over every child, so icons inside nested layouts such as the dock are
        // reached.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
