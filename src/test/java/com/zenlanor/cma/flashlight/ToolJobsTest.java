/*
 * Drives the launcher's tool widgets end to end under Robolectric. Each test starts the launcher,
 * finds a widget in the window's view tree with find and clicks it. It then advances the main
 * looper, sleeps in real time for background work and calls runStartedServices, which stands in
 * for the system by creating the started FlashLightService and torch activity. Camera, activity
 * manager, connectivity and wallpaper state is set through shadows, and results are read back from
 * shadows, toasts, dialogs, shared preferences and a private loading flag. freshProcess resets the
 * static state the code keeps before each test, and closeLauncher destroys the created services
 * and detaches the window afterwards.
 */
package com.zenlanor.cma.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.cleanmemory.CleanMemoryLayer;
import com.zenlanor.cma.clauncher.Launcher;
import com.zenlanor.cma.clauncher.StartLauncher;
import com.zenlanor.cma.clauncher.menu.switches.FlashSwitch;
import com.zenlanor.cma.particle.StageView;
import com.zenlanor.cma.wheelwidget.wheelWidgetLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The tool jobs, run from the start command: the flashlight, the memory cleaner, the wallpaper
 * wheel (against the stub wallpaper server) and the desktop particles.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolJobsTest {

    /**
     * Set by each test that starts the launcher; closeLauncher detaches its window.
     */
    private Launcher launcher;
    /**
     * Every FlashLightService that runStartedServices created; each is destroyed after the test,
     * and the list size is used as the next start id.
     */
    private final List<ServiceController<?>> services = new ArrayList<ServiceController<?>>();
    /**
     * Started activity intents that runStartedServices did not launch itself, in start order, kept
     * for the tests to inspect.
     */
    private final List<Intent> otherActivities = new ArrayList<Intent>();

    @Before
    public void freshProcess() throws Exception {
        // Each test is a fresh app process: the statics a previous test's process left are reset.
        setStatic(AppPreferences.class, "instance", null);
        // The singleton is cleared first so that init builds a new one from this test's
        // application.
        AppPreferences.init(app());
        FlashLightService.running = false;
        FlashLightService.state = FlashLightState.UNKNOWN;
        setStatic(FlashLightTorchActivity.class, "torchOn", false);
        setStatic(FlashLightTorchActivity.class, "camera", null);
        FlashSwitch.flashOn = false;
        // Loaded by name rather than imported; its cached prefs field is cleared like the other
        // statics.
        setStatic(Class.forName("com.zenlanor.cma.cleanmemory.RamSizePrefs"), "prefs", null);
    }

    @After
    public void closeLauncher() {
        // Destroying each controller runs the service's onDestroy before the next test.
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        if (launcher != null) {
            // Removing the decor view detaches the launcher's views from the window manager at
            // once.
            launcher.getWindowManager().removeViewImmediate(launcher.getWindow().getDecorView());
        }
    }

    @Test
    public void flashlight_tapTogglesTheTorchAndScreenOffPutsItOut() throws Exception {
        // The one device whose layer follows screen-off, with a camera that has a flash unit.
        ShadowBuild.setManufacturer("HTC");
        ShadowBuild.setModel("HTC 8088");
        // The system feature and a camera whose characteristics report a flash unit are both set
        // up, so the layer takes the torch path and not the bright screen.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager cameras = (CameraManager) app().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", flash);

        launcher = StartLauncher.start();
        FlashLightLayer layer = find(launcher.getWindow().getDecorView(), FlashLightLayer.class);
        // Services the launcher started on start are run first, so the layer is enabled before the
        // first tap.
        runStartedServices();
        assertFalse(layer.serviceDisabled);
        // Index 1 of getCompoundDrawables is the top drawable; the reference is kept so that an
        // icon swap can be checked by identity.
        Object offIcon = layer.getCompoundDrawables()[1];

        // The first tap lights camera 0's torch, starts the service and sets the switch's static
        // flag.
        tap(layer);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertTrue(layer.getCompoundDrawables()[1] != offIcon);
        assertTrue(FlashLightService.running);
        assertTrue(FlashSwitch.flashOn);
        assertTrue(layer.clickable);

        // The second tap turns the torch off, stops the service and clears the flag.
        tap(layer);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertFalse(FlashLightService.running);
        assertFalse(FlashSwitch.flashOn);

        tap(layer);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        // With the torch on again, a screen-off broadcast is delivered on the main looper, and the
        // services it starts are run; the torch must then be off.
        launcher.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        runStartedServices();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertFalse(FlashLightService.running);
    }

    @Test
    public void flashlight_withoutAFlashShowsTheBrightScreen() throws Exception {
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        launcher = StartLauncher.start();
        FlashLightLayer layer = find(launcher.getWindow().getDecorView(), FlashLightLayer.class);
        runStartedServices();
        layer.performClick();
        // 300 ms of looper time lets work delayed by the click run before the started activity is
        // collected.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        runStartedServices();
        // Without a flash, the first activity that is not the torch activity is expected to be the
        // bright-screen one.
        Intent screen = otherActivities.get(0);
        assertEquals(FlashLightBackLightActivity.class.getName(), screen.getComponent().getClassName());
        // The activity is built by hand from the captured intent, as the system would do.
        FlashLightBackLightActivity bright = Robolectric.buildActivity(FlashLightBackLightActivity.class, screen)
                .setup().get();
        // A screenBrightness of 1 is full window brightness.
        assertEquals(1f, bright.getWindow().getAttributes().screenBrightness, 0.001f);
        runStartedServices();
        assertTrue(FlashLightService.running);
    }

    @Test
    public void memoryCleaner_showsUsageAndKillsAllButTheWhiteList() throws Exception {
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        // 2048 MB total with 1228 MB available gives (2048 − 1228) / 2048 ≈ 40% in use, the figure
        // asserted below.
        long total = 2048L << 20;
        app().getSharedPreferences("DoctorOptim", Context.MODE_PRIVATE).edit().putLong("ram_size", total).commit();
        setMemory(am, 1228L << 20);
        ActivityManager.RunningAppProcessInfo mail = process("com.example.mail");
        ActivityManager.RunningAppProcessInfo music = process("com.example.music");
        ActivityManager.RunningAppProcessInfo own = process("com.zenlanor.cma.helper");
        // Three fake processes; music is named on the white list in the default preferences file.
        shadowOf(am).setProcesses(Arrays.asList(music, mail, own));
        app().getSharedPreferences(app().getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putString("clean_white_list", "com.example.music").commit();

        launcher = StartLauncher.start();
        CleanMemoryLayer layer = find(launcher.getWindow().getDecorView(), CleanMemoryLayer.class);
        assertEquals("40%", ((TextView) layer.findViewById(R.id.text)).getText().toString());
        ImageView face = (ImageView) layer.findViewById(R.id.emotion);
        assertEquals(View.VISIBLE, face.getVisibility());
        assertEquals(R.drawable.expression_happy, shadowOf(face.getDrawable()).getCreatedFromResId());

        layer.findViewById(R.id.root).performClick();
        // Available memory rises by 512 MB while the clean runs, so 512.00 MB is reported as freed
        // and usage drops to (2048 − 1740) / 2048 ≈ 15%.
        setMemory(am, (1228L + 512) << 20);
        // The real sleep lets the cleaner's background work run, and the 5 s of looper time then
        // delivers its results.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The shadow reports the last package passed to killBackgroundProcesses, so mail is the
        // last one killed and music is spared.
        assertEquals("com.example.mail", shadowOf(am).getBackgroundPackage());
        assertEquals(app().getString(R.string.mobo_memory_onemb, "512.00 MB"), ShadowToast.getTextOfLatestToast());
        assertEquals("15%", ((TextView) layer.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void wallpaperWheel_asksOnMobileDataThenSetsTheNextWallpaper() throws Exception {
        launcher = StartLauncher.start();
        wheelWidgetLayout wheel = find(launcher.getWindow().getDecorView(), wheelWidgetLayout.class);
        WallpaperManager wallpapers = WallpaperManager.getInstance(app());

        // Robolectric's default active network is a connected mobile one, so this first click asks
        // before downloading.
        wheel.findViewById(R.id.wheelCoverView).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        ((CheckBox) ask.findViewById(R.id.dialog_checkbox)).setChecked(true);
        // Bitmaps are compared by identity, since a newly set wallpaper is a different object.
        Bitmap before = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
        ((android.app.AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForWallpaper(wheel);
        // The wheel records the id of the picture it set in the picWheel preferences.
        String first = app().getSharedPreferences("picWheel", Context.MODE_PRIVATE).getString("lastPicId", null);
        assertNotNull(first);
        Bitmap set = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(set != null && set != before);

        ShadowDialog.reset();
        wheel.findViewById(R.id.wheelCoverView).performClick();
        // With the box checked on the first ask, a second click on mobile data asks nothing.
        assertNull(ShadowDialog.getLatestDialog());
        waitForWallpaper(wheel);
        String second = app().getSharedPreferences("picWheel", Context.MODE_PRIVATE).getString("lastPicId", null);
        // Ids are numeric, and the next picture has a larger one.
        assertTrue(first + " then " + second, Integer.parseInt(second) > Integer.parseInt(first));
        assertTrue(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) != set);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void particles_snowFallsOnlyWhileTheSwitchIsOn() throws Exception {
        launcher = StartLauncher.start();
        // Native graphics mode makes the drawn pixels real, so a positive count means that
        // particles were drawn.
        assertTrue(snowPixels(find(launcher.getWindow().getDecorView(), StageView.class)) > 0);
        // The first window is detached before the launcher is started again with the setting off.
        launcher.getWindowManager().removeViewImmediate(launcher.getWindow().getDecorView());

        AppPreferences.getInstance().setParticleAnimEnabled(false);
        launcher = StartLauncher.start();
        assertEquals(0, snowPixels(find(launcher.getWindow().getDecorView(), StageView.class)));
    }

    @Test
    public void cleanerRules_nothingFreedOrASecondCleanWithinAMinuteIsAlreadyBest() throws Exception {
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        app().getSharedPreferences("DoctorOptim", Context.MODE_PRIVATE).edit().putLong("ram_size", 2048L << 20).commit();
        setMemory(am, 1228L << 20);
        launcher = StartLauncher.start();
        CleanMemoryLayer layer = find(launcher.getWindow().getDecorView(), CleanMemoryLayer.class);
        String best = app().getString(R.string.mem_best_status);

        // Memory is unchanged, so nothing is freed and the already-best toast is shown.
        clean(layer);
        assertEquals(best, ShadowToast.getTextOfLatestToast());
        setMemory(am, (1228L + 256) << 20);
        // 256 MB more available is reported as 256.00 MB freed.
        clean(layer);
        assertEquals(app().getString(R.string.mobo_memory_onemb, "256.00 MB"), ShadowToast.getTextOfLatestToast());
        setMemory(am, (1228L + 512) << 20);
        // A clean right after a successful one reports already best, even though available memory
        // rose by 512 MB.
        clean(layer);
        assertEquals(best, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wheelRules_noNetworkRefusesCancelAsksAgainAndWifiAsksNothing() throws Exception {
        launcher = StartLauncher.start();
        wheelWidgetLayout wheel = find(launcher.getWindow().getDecorView(), wheelWidgetLayout.class);
        View cover = wheel.findViewById(R.id.wheelCoverView);
        ConnectivityManager net = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = net.getActiveNetworkInfo();
        WallpaperManager wallpapers = WallpaperManager.getInstance(app());
        Bitmap before = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);

        // With no active network the click shows the no-network toast and no dialog, and it leaves
        // the cover clickable.
        shadowOf(net).setActiveNetworkInfo(null);
        cover.performClick();
        assertEquals(app().getString(R.string.NoPicWALL), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(cover.isClickable());

        shadowOf(net).setActiveNetworkInfo(mobile);
        cover.performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Cancelling restores the cover's clickability, and the next click asks again because the
        // box was not checked.
        assertTrue(cover.isClickable());
        ShadowDialog.reset();
        cover.performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotNull(again);
        again.dismiss();
        ShadowLooper.idleMainLooper();
        // Dismissing without a choice sets nothing, so the wallpaper is the same bitmap object as
        // before.
        assertTrue(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) == before);

        ShadowDialog.reset();
        // A connected Wi-Fi network made active skips the question and downloads directly.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(net).setActiveNetworkInfo(wifi);
        cover.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        waitForWallpaper(wheel);
        assertTrue(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) != before);
    }

    /**
     * Clicks the cleaner, gives its background work 300 ms of real time, then advances the main
     * looper by 5 s to deliver the result toast.
     */
    private static void clean(CleanMemoryLayer layer) throws Exception {
        layer.findViewById(R.id.root).performClick();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    // ---- helpers ----

    private static int snowPixels(StageView view) throws Exception {
        // Each of the 20 frames erases the bitmap before drawing, so only the last frame's pixels
        // are counted. Between frames, 50 ms of real time and 100 ms of looper time pass so that
        // particles move and spawn.
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        for (int frame = 0; frame < 20; frame++) {
            picture.eraseColor(Color.TRANSPARENT);
            view.draw(new Canvas(picture));
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        int lit = 0;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                // A pixel counts as lit when its alpha is above zero.
                lit += Color.alpha(picture.getPixel(x, y)) > 0 ? 1 : 0;
            }
        }
        return lit;
    }

    private void waitForWallpaper(wheelWidgetLayout wheel) throws Exception {
        ShadowLooper.idleMainLooper();
        // The wheel's private loading flag is read by reflection and polled up to 100 times at 100
        // ms each, about 10 s, before the assertion fails.
        Field loading = wheelWidgetLayout.class.getDeclaredField("loading");
        loading.setAccessible(true);
        for (int i = 0; i < 100 && loading.getBoolean(wheel); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertFalse(loading.getBoolean(wheel));
    }

    private void tap(FlashLightLayer layer) throws Exception {
        // The click is followed by 300 ms of looper time for posted work, then by whatever
        // services and activities the click started.
        layer.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        runStartedServices();
    }

    /** Runs the services and activities the app started, as the system would, until none is left. */
    private void runStartedServices() throws Exception {
        // Runs at most five rounds. Each round drains started services, starting only
        // FlashLightService intents and dropping the rest, then after 200 ms drains started
        // activities, building the torch activity and recording the others. A round that ran
        // nothing ends the loop, since work it ran may start more.
        for (int round = 0; round < 5; round++) {
            boolean ran = false;
            Intent intent;
            while ((intent = shadowOf(app()).getNextStartedService()) != null) {
                if (intent.getComponent() != null
                        && intent.getComponent().getClassName().equals(FlashLightService.class.getName())) {
                    ServiceController<FlashLightService> service = Robolectric
                            .buildService(FlashLightService.class, intent).create();
                    services.add(service);
                    // The start id is the number of services created so far, so ids run 1, 2, 3
                    // within a test.
                    service.startCommand(0, services.size());
                    ran = true;
                }
            }
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
            while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null
                        && intent.getComponent().getClassName().equals(FlashLightTorchActivity.class.getName())) {
                    Robolectric.buildActivity(FlashLightTorchActivity.class, intent).setup();
                    ran = true;
                } else {
                    otherActivities.add(intent);
                }
            }
            ShadowLooper.idleMainLooper();
            if (!ran) {
                return;
            }
        }
    }

    /**
     * Only availMem is set; the other MemoryInfo fields keep their defaults.
     */
    private static void setMemory(ActivityManager am, long available) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = available;
        shadowOf(am).setMemoryInfo(info);
    }

    private static ActivityManager.RunningAppProcessInfo process(String name) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = name;
        // The process name doubles as its only package name.
        info.pkgList = new String[] { name };
        return info;
    }

    /**
     * Depth-first search that returns the first view of the given type, the root included, or null
     * when there is none.
     */
    static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null target works here only because the field is static; setAccessible lets private
        // fields be set too.
        field.set(null, value);
    }
}
