package com.zenlanor.cma.clauncher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The start command: runs the HOME activity in its host (Robolectric) through the app's manifest
 * and LauncherApplication, with a few launchable apps installed, lets it settle, saves a picture of
 * the screen (target/launcher-screen.png) and prints the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {

    /**
     * Package and label. The activity of each is the package followed by ".Main".
     */
    static final String[][] APPS = {
            { "com.example.mail", "Mail" }, { "com.example.camera", "Camera" },
            { "com.example.music", "Music" }, { "com.example.maps", "Maps" },
            { "com.example.notes", "Notes" },
    };

    /** Installs a few more launchable apps in the host's package manager. */
    public static void installApps() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String[] app : APPS) {
            HostLauncherApplication.install(pm, new ComponentName(app[0], app[0] + ".Main"), app[1]);
        }
    }

    /** Starts the HOME activity and runs the main thread and the loader until they are idle. */
    public static Launcher start() throws InterruptedException {
        // Installed before the activity is built, so the launcher's first load already includes
        // these apps.
        installApps();
        // The activity receives the HOME intent as a device would start it. setPackage limits that
        // intent to this app.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup takes the activity through create, start and resume, so it is on screen when this
        // returns.
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class, home).setup();
        settle();
        return controller.get();
    }

    /** Lets background work post its results and the main thread run them. */
    public static void settle() throws InterruptedException {
        // Thirty rounds of 50 ms give background threads about 1.5 s of real time. The main looper
        // runs their posted results between sleeps.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Runs whatever the last sleep let background work post.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds or ten seconds pass. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        // 200 rounds of 50 ms make the ten seconds. The condition is checked after every idle, and
        // false is returned if it never held.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * A view that is not VISIBLE is skipped along with all its children. Texts are trimmed, blank
     * ones are dropped, and the set keeps each text once.
     */
    public static void collectTexts(View view, Set<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    public static File saveScreen(Launcher launcher, String name) throws Exception {
        View root = launcher.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, which a decor view has before layout, so
        // each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. The target directory must already exist,
        // or FileOutputStream throws. An existing file is overwritten.
        File file = new File("target", name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /**
     * Asserts nothing: the test fails only if starting, drawing or saving throws.
     */
    @Test
    public void start_showsTheHomeScreen() throws Exception {
        Launcher launcher = start();
        File picture = saveScreen(launcher, "launcher-screen.png");
        Set<String> texts = new LinkedHashSet<String>();
        collectTexts(launcher.getWindow().getDecorView(), texts);
        System.out.println("Screen saved to " + picture.getPath());
        System.out.println("Texts on the screen: " + texts);
    }
}
