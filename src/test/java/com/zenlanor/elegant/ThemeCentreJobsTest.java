/*
 * Runs the theme centre's jobs under Robolectric with native graphics: opening it from the app
 * drawer, paging the online grid, the offline retry, the local tab, previews, getting and deleting
 * themes, theme packages and the DIY page. Before each test a local socket server answers every
 * connection with HTTP 200 and an empty JSON body and queues the first line of each request. The
 * elegant.stats.host property points the statistics reports at that server, and tests poll
 * statsRequests to check them. Helpers open the centre on a tab, find a tab's grid adapter, and
 * wait by settling the launcher's loopers a bounded number of times. View searches and theme
 * installs reuse ThemeJobsTest's static helpers.
 */
package com.zenlanor.elegant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlanor.cma.beauty.center.BeautyCenterEntrance;
import com.zenlanor.cma.clauncher.Launcher;
import com.zenlanor.cma.clauncher.PagedViewIcon;
import com.zenlanor.cma.clauncher.StartLauncher;
import com.zenlanor.cma.theme.ThemeJobsTest;
import com.zenlanor.elegant.adapter.ThemeGridAdapter;
import com.zenlanor.elegant.database.SQLiteThemeDao;
import com.zenlanor.elegant.diytheme.DIYThemes;
import com.zenlanor.elegant.model.ThemeInfo2;
import com.zenlanor.elegant.widget.TabPageIndicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Theme centre jobs, each from the start command: open it, browse online and local themes,
 * preview, get, delete, the DIY page and the statistics it reports.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeCentreJobsTest {
    /**
     * Bound to port 0 so the system picks a free port; closed in tearDown, which also ends the
     * catcher thread.
     */
    private ServerSocket statsServer;
    /**
     * Shared between the catcher thread, which adds to it, and the test thread, which polls it
     * with a timeout, so it needs a thread-safe queue.
     */
    private final LinkedBlockingQueue<String> statsRequests = new LinkedBlockingQueue<String>();

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The statistics host is a setting; here it is a catcher of request lines.
        statsServer = new ServerSocket(0);
        // Set before any activity is built, so reports made during the test go to the local
        // catcher.
        System.setProperty("elegant.stats.host", "127.0.0.1:" + statsServer.getLocalPort());
        Thread catcher = new Thread() {
            @Override
            public void run() {
                // Closing statsServer makes the blocked accept() throw, which leaves the loop
                // through the catch below.
                try {
                    while (true) {
                        Socket socket = statsServer.accept();
                        // Only the request line is kept, e.g. "GET
                        // /client/operate/add.do?type=1&... HTTP/1.1"; headers and body are not
                        // read.
                        statsRequests.add(new BufferedReader(new InputStreamReader(socket.getInputStream()))
                                .readLine());
                        OutputStream out = socket.getOutputStream();
                        // The reply has no Content-Length, so closing the socket right after it
                        // marks the end of the body.
                        out.write("HTTP/1.0 200 OK\r\nContent-Type: application/json\r\n\r\n{}".getBytes("UTF-8"));
                        socket.close();
                    }
                } catch (Exception closed) {
                    // the test is over
                }
            }
        };
        // A daemon thread blocked in accept() does not keep the JVM running if the server is not
        // closed.
        catcher.setDaemon(true);
        catcher.start();
    }

    @After
    public void tearDown() throws Exception {
        statsServer.close();
        // Points the property back at a non-local host, so later tests in the same JVM do not
        // report to a closed port.
        System.setProperty("elegant.stats.host", "api.stats.example");
    }

    static ThemeActivity openCentre(int tab) throws Exception {
        // Tab 0 is the online tab and tab 1 the local tab, as the tests below use them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeActivity.class).putExtra("tabs", tab);
        ThemeActivity centre = Robolectric.buildActivity(ThemeActivity.class, intent).setup().get();
        StartLauncher.settle();
        return centre;
    }

    /** The theme grid of the online (true) or local tab. */
    static ThemeGridAdapter grid(ThemeActivity centre, boolean online) {
        for (ListView list : ThemeJobsTest.find(centre.getWindow().getDecorView(), ListView.class,
                new ArrayList<ListView>())) {
            ListAdapter adapter = list.getAdapter();
            // The online list has a header view, so ListView wraps its adapter; unwrapping gives
            // the ThemeGridAdapter itself.
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            // The comparison > binds tighter than ==, so this reads online == (headers > 0): the
            // list with a header is the online grid, and the one without is the local grid.
            if (online == list.getHeaderViewsCount() > 0) {
                return (ThemeGridAdapter) adapter;
            }
        }
        throw new AssertionError("no list");
    }

    static ListView onlineList(ThemeActivity centre) {
        for (ListView list : ThemeJobsTest.find(centre.getWindow().getDecorView(), ListView.class,
                new ArrayList<ListView>())) {
            if (list.getHeaderViewsCount() > 0) {
                return list;
            }
        }
        throw new AssertionError("no online list");
    }

    static void waitForItems(ThemeGridAdapter grid, int count) throws Exception {
        // Up to 40 settle rounds; on timeout it returns without failing, so the caller's assert
        // reports the count actually reached.
        for (int i = 0; i < 40 && grid.getItems().size() < count; i++) {
            StartLauncher.settle();
        }
    }

    static ThemePreviewActivity preview(ThemeInfo2 theme) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemePreviewActivity.class)
                .putExtra("theme_info", theme).putExtra("title", theme.title);
        ThemePreviewActivity preview = Robolectric.buildActivity(ThemePreviewActivity.class, intent).setup().get();
        StartLauncher.settle();
        return preview;
    }

    static ThemeInfo2 onlineTheme(String status) {
        // dbId "101" is what the Play page URL in getOnlineTheme is expected to end with, and the
        // test expects that URL rather than googlePlayUrl. The size "1904571" is in bytes: 1904571
        // / 1048576 ≈ 1.82, shown as "1.8MB".
        ThemeInfo2 theme = new ThemeInfo2();
        theme.dbId = "101";
        theme.title = "Aurora Night";
        theme.type = "online";
        theme.status = status;
        theme.size = "1904571";
        theme.googlePlayUrl = "http://elsewhere.example/theme";
        return theme;
    }

    @Test
    public void openFromTheDrawer_showsTwoTabs_andBackGoesHome() throws Exception {
        Launcher launcher = StartLauncher.start();
        PagedViewIcon themes = null;
        for (PagedViewIcon icon : ThemeJobsTest.find(launcher.getWindow().getDecorView(), PagedViewIcon.class,
                new ArrayList<PagedViewIcon>())) {
            // The loop keeps the last icon labelled "Themes" if there are several.
            if ("Themes".contentEquals(icon.getText())) {
                themes = icon;
            }
        }
        assertNotNull(themes);
        themes.performClick();
        // The click's activity start is posted, so the main looper is run for up to a second
        // before the queue is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent entry = shadowOf(launcher).getNextStartedActivity();
        assertEquals(BeautyCenterEntrance.class.getName(), entry.getComponent().getClassName());
        // Setting up the entrance starts ThemeActivity straight away with from_drawer set; that
        // extra then comes back on the home intent after back.
        BeautyCenterEntrance entrance = Robolectric.buildActivity(BeautyCenterEntrance.class, entry).setup().get();
        Intent open = shadowOf(entrance).getNextStartedActivity();
        assertEquals(ThemeActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("from_drawer", false));

        ThemeActivity centre = Robolectric.buildActivity(ThemeActivity.class, open).setup().get();
        StartLauncher.settle();
        List<String> tabs = new ArrayList<String>();
        for (TextView text : ThemeJobsTest.find(ThemeJobsTest.first(centre, TabPageIndicator.class),
                TextView.class, new ArrayList<TextView>())) {
            tabs.add(text.getText().toString());
        }
        assertEquals("[Online, Local]", tabs.toString());
        // Back from the centre starts home with back_from_theme and from_drawer set, and the
        // centre finishes.
        centre.onBackPressed();
        Intent home = shadowOf(centre).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.getBooleanExtra("back_from_theme", false));
        assertTrue(home.getBooleanExtra("from_drawer", false));
        assertTrue(centre.isFinishing());

        // Without writable storage the entry only says so.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With storage removed, the same entry intent starts nothing and the entrance finishes.
        entrance = Robolectric.buildActivity(BeautyCenterEntrance.class, entry).setup().get();
        assertNull(shadowOf(entrance).getNextStartedActivity());
        assertTrue(entrance.isFinishing());
    }

    @Test
    public void onlineTab_loadsPagesOf18_moreOnScroll_andToastsTheEnd() throws Exception {
        ThemeActivity centre = openCentre(0);
        ThemeGridAdapter grid = grid(centre, true);
        waitForItems(grid, 18);
        assertEquals(18, grid.getItems().size());
        assertEquals("Aurora Night", grid.getItems().get(0).title);

        ListView list = onlineList(centre);
        // Pages of 18 are expected until 40 themes are reached: the targets are 36 for page 2,
        // min(54, 40) = 40 for page 3, and 40 for page 4, whose scroll finds nothing more and is
        // expected to toast the end.
        for (int page = 2; page <= 4; page++) {
            // Selecting the last row scrolls the list to its end, which is the position the idle
            // scroll state below is judged at.
            list.setSelection(list.getCount() - 1);
            StartLauncher.settle();
            // The host does not report the end of a fling; the list comes to rest at its end.
            centre.fragments.get(0).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            waitForItems(grid, Math.min(18 * page, 40));
        }
        assertEquals(40, grid.getItems().size());
        // The end-of-list toast comes after a background load, so the test settles up to 40 times
        // until a toast appears.
        for (int i = 0; i < 40 && ShadowToast.getTextOfLatestToast() == null; i++) {
            StartLauncher.settle();
        }
        assertEquals(centre.getString(R.string.no_more_themes), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlineTab_withoutNetwork_showsRetry_whichLoadsAgain() throws Exception {
        ProxySelector normal = ProxySelector.getDefault();
        // Binding and then closing a socket yields a local port with nothing listening, so
        // connections to it are refused.
        ServerSocket closed = new ServerSocket(0);
        final InetSocketAddress nowhere = new InetSocketAddress("127.0.0.1", closed.getLocalPort());
        closed.close();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the centre see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Every URI is routed through the refused proxy, so HTTP requests fail even where the
        // network state is not checked.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, nowhere));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        ThemeActivity centre;
        View empty;
        try {
            centre = openCentre(0);
            empty = ((View) onlineList(centre).getParent()).findViewById(R.id.empty_layout);
            for (int i = 0; i < 40 && empty.getVisibility() != View.VISIBLE; i++) {
                StartLauncher.settle();
            }
        } finally {
            // The proxy selector is restored in finally, so a failure here does not leave later
            // tests without network access.
            ProxySelector.setDefault(normal);
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(centre.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());

        // The active network is still unset at the retry; the test expects the retry to load the
        // first 18 themes through the restored selector and to hide the empty layout.
        empty.findViewById(R.id.bt_retry).performClick();
        ThemeGridAdapter grid = grid(centre, true);
        waitForItems(grid, 18);
        assertEquals(18, grid.getItems().size());
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void localTab_showsTheDefaultFirst_thenInstalledThemes_andReportsAStartup() throws Exception {
        ThemeJobsTest.installTheme("21", ThemeJobsTest.makeTheme("green21"));
        ThemeActivity centre = openCentre(1);
        ThemeGridAdapter grid = grid(centre, false);
        waitForItems(grid, 2);
        // The default theme is item 0 and has an empty dbId; installed themes follow it.
        assertEquals("", grid.getItems().get(0).dbId);
        List<String> ids = new ArrayList<String>();
        for (ThemeInfo2 theme : grid.getItems()) {
            ids.add(theme.dbId);
        }
        assertTrue(ids.toString(), ids.contains("21"));

        // Opening the local tab is expected to send one startup report (type=1) within ten
        // seconds.
        String request = statsRequests.poll(10, TimeUnit.SECONDS);
        assertNotNull("no startup reported", request);
        assertTrue(request, request.startsWith("GET /client/operate/add.do?"));
        assertTrue(request, request.contains("type=1"));
        assertTrue(request, request.contains("launcherType=2"));
        // Each value is encoded on its own: no raw spaces or encoded separators.
        String query = request.substring(request.indexOf('?') + 1, request.lastIndexOf(" HTTP/"));
        // %26 and %3D are the percent codes for & and =; finding them would mean the separators
        // themselves were encoded.
        assertFalse(query, query.contains(" ") || query.contains("%26") || query.contains("%3D"));
    }

    @Test
    public void preview_showsGalleries_andButtonsByStatus() throws Exception {
        // Status "-1" is a theme not yet got: the primary button says Download and the secondary
        // button is hidden.
        ThemePreviewActivity notInstalled = preview(onlineTheme("-1"));
        assertEquals("Download", ((Button) notInstalled.findViewById(Ids.primaryButton)).getText().toString());
        assertEquals(View.INVISIBLE, notInstalled.findViewById(Ids.secondaryButton).getVisibility());
        assertEquals("1.8MB", ((TextView) notInstalled.findViewById(Ids.themeSize)).getText().toString());

        // Status "1" is the theme in force: its button says Applied and is disabled.
        ThemePreviewActivity applied = preview(onlineTheme("1"));
        Button primary = (Button) applied.findViewById(Ids.primaryButton);
        assertEquals("Applied", primary.getText().toString());
        assertFalse(primary.isEnabled());

        // A tap on the shown preview opens the full-screen gallery; back closes it.
        com.zenlanor.elegant.widget.ThemeGallery gallery =
                (com.zenlanor.elegant.widget.ThemeGallery) applied.findViewById(Ids.previewGallery);
        // The click handler is called directly with a null view and the gallery's selected
        // position, so it cannot depend on the clicked view.
        applied.onItemClick(gallery, null, gallery.getSelectedItemPosition(), 0);
        assertEquals(View.VISIBLE, applied.findViewById(Ids.detailGallery).getVisibility());
        // The first back only closes the full-screen gallery; the second finishes the preview.
        applied.onBackPressed();
        assertFalse(applied.isFinishing());
        applied.onBackPressed();
        assertTrue(applied.isFinishing());
    }

    @Test
    public void getOnlineTheme_opensItsPlayPage_andReportsTheInstall() throws Exception {
        ThemePreviewActivity preview = preview(onlineTheme("-1"));
        // For a theme not yet got, the primary button opens the Play page built from the theme's
        // id, and the test expects an install report (type=3).
        preview.findViewById(Ids.primaryButton).performClick();
        Intent play = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.zenlanor.cma.clauncher.theme.v101",
                play.getDataString());
        String request = statsRequests.poll(10, TimeUnit.SECONDS);
        assertNotNull("no install reported", request);
        assertTrue(request, request.contains("type=3"));
    }

    @Test
    public void deleteFromPreview_asksFirst_cancelKeeps_confirmDeletes() throws Exception {
        ThemeJobsTest.installTheme("22", ThemeJobsTest.makeTheme("green22"));
        ThemeInfo2 installed = null;
        // The row is read back through the DAO, so the preview gets the fields as the local tab
        // would hold them.
        for (ThemeInfo2 theme : new SQLiteThemeDao(RuntimeEnvironment.getApplication()).queryDiyThemes()) {
            if ("22".equals(theme.dbId)) {
                installed = theme;
            }
        }
        ThemePreviewActivity preview = preview(installed);
        preview.findViewById(Ids.secondaryButton).performClick();
        // The confirm dialog is posted, so the looper is run before the latest dialog is fetched.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(Ids.cancelId).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(preview.isFinishing());
        // Cancel closes the dialog, keeps the preview open and leaves the row in place with status
        // "0".
        assertEquals("0", ThemeJobsTest.status("22"));

        preview.findViewById(Ids.secondaryButton).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        ShadowDialog.getLatestDialog().findViewById(Ids.confirmId).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertNull(ThemeJobsTest.status("22"));
        // After the confirmed delete, the row is gone and the preview finishes with result code
        // 564.
        assertEquals(564, shadowOf(preview).getResultCode());
        assertTrue(preview.isFinishing());
    }

    /** A theme package: an APK holding the theme's assets (the .amr stored, as aapt leaves it). */
    static void installThemePackage(String packageName) throws Exception {
        // The package file goes into the cache directory; its path becomes the package's source
        // directory below.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), packageName + ".apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("assets/customize_theme.properties"));
        zip.write("title=Package theme\nauthor=Tester\ntheme_id=5301\n".getBytes("UTF-8"));
        byte[] amr = java.nio.file.Files.readAllBytes(ThemeJobsTest.makeTheme("package").toPath());
        // A STORED entry needs its size and CRC set before putNextEntry, or ZipOutputStream
        // rejects it.
        ZipEntry stored = new ZipEntry("assets/320.amr");
        stored.setMethod(ZipEntry.STORED);
        stored.setSize(amr.length);
        CRC32 crc = new CRC32();
        crc.update(amr);
        stored.setCrc(crc.getValue());
        zip.putNextEntry(stored);
        zip.write(amr);
        Bitmap desktop = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        desktop.eraseColor(Color.GREEN);
        zip.putNextEntry(new ZipEntry("assets/preview/desktop.jpg"));
        // The JPEG is written straight into the open zip entry; the next entry or close() ends it.
        desktop.compress(Bitmap.CompressFormat.JPEG, 90, zip);
        zip.close();
        // sourceDir and publicSourceDir point at the written file, so code that looks up the
        // installed package can open it as a zip.
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        info.sourceDir = apk.getPath();
        info.publicSourceDir = apk.getPath();
        info.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = info;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
    }

    @Test
    public void themePackage_isRegisteredWhenAdded_andForgottenWhenRemoved() throws Exception {
        // The asserts expect the theme under id 31, the number at the end of the package name, not
        // the theme_id in the properties.
        String packageName = "com.zenlanor.cma.clauncher.theme.v31";
        // Removing any earlier row for 31 makes the "0" status check below depend on this install.
        new SQLiteThemeDao(RuntimeEnvironment.getApplication()).deleteTheme("31");
        installThemePackage(packageName);
        // The host does not match "package:" data against the manifest receivers' filters, so the
        // system's broadcast is handed to the manifest receiver as the system would.
        new PackageAddReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        StartLauncher.settle();
        // Adding the package is expected to save a row with status "0" and to copy the archive and
        // a thumbnail into the theme resources folder named 31.
        assertEquals("0", ThemeJobsTest.status("31"));
        File folder = new File(com.zenlanor.elegant.util.PathConfig.getThemeResourcesDir(), "31");
        assertTrue(new File(folder, "320.amr").isFile());
        assertTrue(new File(folder, "thumbnail.jpg").isFile());
        ThemeGridAdapter grid = grid(openCentre(1), false);
        waitForItems(grid, 2);
        List<String> titles = new ArrayList<String>();
        for (ThemeInfo2 theme : grid.getItems()) {
            titles.add(theme.title);
        }
        assertTrue(titles.toString(), titles.contains("Package theme"));

        // The removal broadcast is handed to the receiver by hand, as the addition was, and the
        // row for 31 is expected to be gone afterwards.
        new PackageRemoveReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + packageName)));
        StartLauncher.settle();
        assertNull(ThemeJobsTest.status("31"));
    }

    @Test
    public void diyEntry_opensTheDiyPageInABrowser() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DIYThemes.class);
        // Setting up the DIY activity starts a browser view intent at once and finishes the
        // activity.
        DIYThemes diy = Robolectric.buildActivity(DIYThemes.class, intent).setup().get();
        Intent browser = shadowOf(diy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().startsWith("http://m.themes.example/?from=liteClauncher"));
        assertTrue(diy.isFinishing());
    }
}
