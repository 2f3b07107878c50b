package com.zenlanor.cma;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.ShadowBitmapDrawable;
import com.zenlanor.cma.clauncher.menu.bitmapfun.ScreenUtils;
import com.zenlanor.cma.clauncher.util.ThreadPool;
import com.zenlanor.cma.download.core.DownLoadNotify;
import com.zenlanor.cma.imagecache.CacheConfig;
import com.zenlanor.cma.recommend.StatisticsReportTask;
import com.zenlanor.elegant.download.DownloadListener;
import com.zenlanor.elegant.download.DownloadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Device helpers shared by the launcher: screen metrics and window flags, view fades, display
 * strings, network checks and downloads, recommendation events, bitmaps, and the back ends of
 * the quick-settings switches. Where the platform does not let an app change a setting itself,
 * the matching settings screen is opened instead.
 */
public final class DeviceUtils {

    /**
     * Debug mode: drag views are saved as images and drag outlines are drawn plain.
     */
    public static boolean busy = false;

    /**
     * The URLs of the recommended APKs being downloaded now.
     */
    public static final Set<String> downloadUrls = Collections.synchronizedSet(new HashSet<String>());

    /**
     * HTTP timeouts in milliseconds: 15 s to connect, 30 s per read.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;
    /**
     * Total attempts, not extra ones: three tries in all.
     */
    private static final int DOWNLOAD_RETRIES = 3;

    /** The icon size the shared shadows were last built for. */
    private static int shadowWidth;
    /**
     * Both start at 0, so the first non-null bitmap always builds the shadows.
     */
    private static int shadowHeight;

    private DeviceUtils() {
    }

    // ---- Units and screen ----

    /**
     * Converts dp to pixels with the device density, rounding to the nearest pixel.
     */
    public static int dipToPx(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5 px. This uses the system density, not a context's.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Whether the device shows an on-screen navigation bar rather than hardware keys.
     */
    public static boolean needsSoftNavigationBar() {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier("config_showNavigationBar", "bool", "android");
        // getIdentifier returns 0 when the platform has no such resource, which counts as no
        // navigation bar.
        return id > 0 && system.getBoolean(id);
    }

    /**
     * The navigation bar height in pixels, 0 when the platform defines none.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // The system dimension, present even when the bar is hidden.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Lays the activity under translucent status and navigation bars where the platform has
     * them; the callers then pad their content by the navigation bar height.
     */
    public static void setFullScreenFlags(Activity activity) {
        // The translucent flags are only added where supported; elsewhere the window is left as it
        // is.
        if (ScreenUtils.supportsTranslucentBars()) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Whether this app is the one the system starts for the Home intent.
     */
    public static boolean isDefaultLauncher(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // With several home apps and no default chosen, the resolver activity is returned; its
        // package is not ours, so the result is false.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null
                && context.getPackageName().equals(info.activityInfo.packageName);
    }

    // ---- Views ----

    /**
     * Fades the view in (made visible) or out (made invisible) over the platform's fade time.
     */
    public static void fadeView(Context context, View view, boolean show) {
        fadeView(context, view, show, -1);
    }

    /**
     * Fades the view in or out over the given milliseconds; a negative duration keeps the
     * platform's fade time. The view is drawn through the fade-out although it is already
     * invisible.
     */
    public static void fadeView(Context context, View view, boolean show, int duration) {
        Animation animation = AnimationUtils.loadAnimation(context,
                show ? android.R.anim.fade_in : android.R.anim.fade_out);
        // 0 is a valid duration and makes the change instant; only negatives keep the default.
        if (duration >= 0) {
            animation.setDuration(duration);
        }
        // Visibility is set before the animation starts, so the view keeps its final state once
        // the fade ends.
        view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        view.startAnimation(animation);
    }

    /**
     * Rebuilds the shared icon shadows from the bitmap the view is about to show when its size
     * differs from the one they were last built for, so they fit the icons.
     */
    public static void refreshIconBitmap(TextView view, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // The size check and update happen together under the lock, so one change of icon size
        // triggers one rebuild; the build itself runs outside the lock.
        synchronized (DeviceUtils.class) {
            if (bitmap.getWidth() == shadowWidth && bitmap.getHeight() == shadowHeight) {
                return;
            }
            shadowWidth = bitmap.getWidth();
            shadowHeight = bitmap.getHeight();
        }
        ShadowBitmapDrawable.createShadowCache(bitmap);
    }

    /**
     * Draws the view into a bitmap and saves it as name.png on external storage.
     */
    public static void saveViewAsPng(View view, String name) {
        // Bitmap.createBitmap throws when either side is 0, as it is before layout, so unmeasured
        // views are skipped.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        saveBitmapToFile(Environment.getExternalStorageDirectory().getAbsolutePath(),
                name + ".png", bitmap);
        // Recycled right after saving, since the bitmap is only needed to write the file.
        bitmap.recycle();
    }

    // ---- Strings ----

    /**
     * The value as text; null gives "null", as the report parameters expect.
     */
    public static String nullToDisplayString(Object value) {
        // String.valueOf(Object) returns the four letters "null" for null.
        return String.valueOf(value);
    }

    /**
     * Replaces no-break spaces with plain ones and trims the result.
     */
    public static String removeNbsp(String text) {
        return text.replace('\u00a0', ' ').trim();
    }

    /**
     * A byte count as B, KB, MB or GB with one decimal.
     */
    public static String formatFileSize(long size) {
        // Negative sizes also end up here, for example -5 gives "-5B".
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        // Stops at GB: 1536 gives "1.5KB", 1048576 gives "1.0MB", and 2 TB gives "2048.0GB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps a dot as the decimal separator on every device.
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    // ---- Network ----

    private static ConnectivityManager getConnectivityManager(Context context) {
        // The application context is used so the service does not keep an activity alive.
        return (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Whether any network is connected.
     */
    public static boolean isAnyNetworkConnected(Context context) {
        NetworkInfo info = getConnectivityManager(context).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getConnectivityManager(context).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    public static boolean isMobileNetworkConnected(Context context) {
        NetworkInfo info = getConnectivityManager(context).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return info != null && info.isConnected();
    }

    private static HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        // getResponseCode sends the request; any status other than 200 is turned into an
        // IOException after the connection is released.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
        }
        return connection;
    }

    /**
     * GETs the URL and returns the body as UTF-8 text. Blocks; call it off the main thread.
     */
    public static String fetchUrlContent(String url) throws IOException {
        HttpURLConnection connection = openConnection(url);
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // The body is always decoded as UTF-8, whatever charset the server declares.
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Downloads the URL into the file, trying up to three times while a network is connected.
     * Blocks; call it off the main thread. Throws the last failure.
     */
    public static void downloadFileWithRetry(String url, File target, Context context)
            throws IOException {
        IOException failure = null;
        // failure is set by each failed attempt, so it is non-null when thrown after the loop.
        for (int attempt = 0; attempt < DOWNLOAD_RETRIES; attempt++) {
            // Checked before every attempt; losing the network stops the retries with "no network"
            // instead of the last failure.
            if (!isAnyNetworkConnected(context)) {
                throw new IOException("no network");
            }
            try {
                HttpURLConnection connection = openConnection(url);
                try {
                    File parent = target.getParentFile();
                    if (parent != null && !parent.exists()) {
                        // The result of mkdirs is not checked; a missing directory shows up as an
                        // IOException from FileOutputStream and counts as a failed attempt.
                        parent.mkdirs();
                    }
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(target);
                    try {
                        copy(in, out);
                    } finally {
                        out.close();
                        in.close();
                    }
                    // The finally block below still disconnects on this return.
                    return;
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                failure = e;
                // A failed attempt removes the partial file, so a truncated APK is never left
                // behind.
                target.delete();
            }
        }
        throw failure;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until end of stream; neither stream is closed here.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    // ---- Recommendations ----

    /**
     * Reports one recommendation event (app id, event type code, source) to the statistics
     * server in the background.
     */
    public static void sendRecommendEvent(Context context, String app, String type, String source) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("app", app);
        parameters.put("type", type);
        parameters.put("source", source);
        // Runs on the shared pool; the map keys become the report's parameter names.
        ThreadPool.submit(new StatisticsReportTask(context, parameters));
    }

    /**
     * Downloads a recommended APK in the background (DownloadManager) to
     * external storage/CacheConfig.downloadDir/label.apk, where RecommendDownloadActivity looks
     * for it, showing its progress in a notification (DownLoadNotify), which offers the install
     * when it is complete and tells of a failure. The URL stays in downloadUrls while it
     * downloads; a URL already downloading is not started again. The description, view id,
     * folder flag, app id and folder type name the recommendation and are not needed for the
     * download itself.
     */
    public static void startRecommendDownload(Activity activity, String label, String description,
            final String url, long viewId, boolean folderRecommend, String appId, String folderType) {
        // On a synchronized set, add checks and marks in one step, so two callers cannot both
        // start the same URL.
        if (url == null || !downloadUrls.add(url)) {
            return;
        }
        // The label is used as the file name as it is.
        final File target = new File(Environment.getExternalStorageDirectory() + File.separator
                + CacheConfig.downloadDir + File.separator + label + ".apk");
        // The path contains separators, so getParentFile is not null here.
        target.getParentFile().mkdirs();
        DownLoadNotify.startNotify(activity.getApplicationContext(), url, label);
        DownloadManager.startHandler();
        DownloadManager.startDownload("recommend", url, target.getParent(), new DownloadListener<File>() {
            @Override
            public void onProgress(long downloaded, long total, long progress, String key) {
                // Skipped while the total size is unknown. The product is computed as a long
                // before the cast, so large files do not overflow: 512 of 2048 bytes gives 25.
                if (total > 0) {
                    DownLoadNotify.updateProgress(url, (int) (downloaded * 100 / total));
                }
            }

            @Override
            public void onComplete(File file, String key) {
                // The URL is released first, so it can be started again even if the rename below
                // fails.
                downloadUrls.remove(url);
                // An earlier APK with the same label is removed before the new file takes its
                // name.
                target.delete();
                if (file.renameTo(target)) {
                    DownLoadNotify.showComplete(url, target);
                } else {
                    DownLoadNotify.showFailure(url);
                }
            }

            @Override
            public void onStateChanged(int state, String key) {
                // Every state change reported here is treated as a failure and frees the URL.
                downloadUrls.remove(url);
                DownLoadNotify.showFailure(url);
            }
        });
    }

    /**
     * Opens the package installer for the APK file.
     */
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // Required when the context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Whether the text is an http or https URL, ending with the given suffix when one is given.
     */
    public static boolean isDownloadableUrl(String url, String suffix) {
        if (url == null) {
            return false;
        }
        // Locale.US avoids locale-specific case rules, such as the Turkish dotted i, when
        // comparing the scheme and suffix.
        String lower = url.toLowerCase(Locale.US);
        return (lower.startsWith("http://") || lower.startsWith("https://"))
                && (suffix == null || lower.endsWith(suffix.toLowerCase(Locale.US)));
    }

    // ---- Misc ----

    /**
     * Runs the task on the shared thread pool, so it does not wait behind other tasks.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void executeTask(AsyncTask task) {
        // Runs on the parallel pool instead of the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A dialog with a title, a message, an OK button and, when a cancel listener is given, a
     * cancel button.
     */
    public static AlertDialog buildConfirmDialog(Context context, int titleId, int messageId,
            DialogInterface.OnClickListener okListener,
            DialogInterface.OnClickListener cancelListener) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setTitle(titleId);
        builder.setMessage(messageId);
        builder.setPositiveButton(R.string.str_ok, okListener);
        // Without a cancel listener the dialog has only the OK button.
        if (cancelListener != null) {
            builder.setNegativeButton(R.string.str_cancel, cancelListener);
        }
        return builder.create();
    }

    /**
     * Writes the bitmap as PNG to directory/fileName, creating the directory. Failures are
     * ignored.
     */
    public static void saveBitmapToFile(String directory, String fileName, Bitmap bitmap) {
        File dir = new File(directory);
        // exists() is checked first because mkdirs returns false for a directory that is already
        // there.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        try {
            OutputStream out = new FileOutputStream(new File(dir, fileName));
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Removes a partly written file; the return value of compress is not checked.
            new File(dir, fileName).delete();
        }
    }

    /**
     * The bitmap scaled to width x height with filtering; the same bitmap when it already has
     * that size.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        // Filtering smooths the scaled result; a new bitmap is returned and the source is left as
        // it is.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Ends the app's process; its activities go with it.
     */
    public static void exitLauncher(Context context) {
        // Ends the process without finishing activities or running lifecycle callbacks; the
        // context is not used.
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * Leaves the flag file that tells the next start to fill the all-apps table again.
     */
    public static void createAllAppFlag(Context context) {
        createFlagFile(context, "flag_all_app");
    }

    /**
     * Leaves the flag file that LauncherProvider reads on its next start to reset its tables.
     */
    public static void createResetFlag(Context context) {
        createFlagFile(context, "flag_reset");
    }

    private static void createFlagFile(Context context, String name) {
        try {
            // createNewFile returns false when the file already exists; either way the flag is
            // then present.
            context.getFileStreamPath(name).createNewFile();
        } catch (IOException e) {
            // Without the flag the next start simply does not redo the work.
        }
    }

    /**
     * Whether the page indicator uses the themed dots. On in this build.
     */
    public static boolean isFeatureEnabled() {
        // Always true in this build, so the themed dots are always used.
        return true;
    }

    /**
     * Whether icons get their blurred shadows. On in this build.
     */
    public static boolean isFeatureUnlocked() {
        // Always true in this build, so icons always get shadows.
        return true;
    }

    /**
     * Whether the device-specific workarounds are switched off. They are on in this build.
     */
    public static boolean isCompatModeEnabled() {
        // Always false in this build, so the workarounds are always applied.
        return false;
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    // ---- Quick-settings switches ----

    /**
     * Starts a settings screen from any context.
     */
    private static void openSettings(Context context, String action, Uri data) {
        Intent intent = new Intent(action, data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            // Falls back to the main settings screen when the device lacks the specific one.
            context.startActivity(new Intent(Settings.ACTION_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Writes a system setting. Without WRITE_SETTINGS the screen that grants it is opened.
     */
    private static boolean putSystemInt(Context context, String name, int value) {
        try {
            // putInt returns false when the write fails without throwing.
            return Settings.System.putInt(context.getContentResolver(), name, value);
        } catch (SecurityException e) {
            // The grant screen exists from API 23; below that, the refusal just returns false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                openSettings(context, Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + context.getPackageName()));
            }
            return false;
        }
    }

    private static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * AudioManager.RINGER_MODE_SILENT, _VIBRATE or _NORMAL.
     */
    public static int getRingerMode2(Context context) {
        return getAudioManager(context).getRingerMode();
    }

    /**
     * Entering or leaving silent mode needs Do Not Disturb access; without it that access
     * screen is opened.
     */
    public static void setRingerMode2(Context context, int mode) {
        try {
            getAudioManager(context).setRingerMode(mode);
        } catch (SecurityException e) {
            // The access screen exists from API 23; below that, a refusal changes nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                openSettings(context, Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, null);
            }
        }
    }

    public static boolean isAirplaneModeOn(Context context) {
        // Any non-zero value counts as on; 0 is used when the setting is unset.
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Apps may not switch airplane mode, so its settings screen is opened for the user.
     */
    public static void setAirplaneMode(Context context, boolean enabled) {
        // The argument is not used; the user switches airplane mode on the settings screen.
        openSettings(context, Settings.ACTION_AIRPLANE_MODE_SETTINGS, null);
    }

    public static boolean isAutoRotationEnabled(Context context) {
        // Only 1 counts as on; 0 is used when the setting is unset.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public static void setAutoRotation(Context context, boolean enabled) {
        // Writes 1 or 0; without permission, the grant screen may open instead.
        putSystemInt(context, Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
    }

    public static boolean isBluetoothEnabled() {
        // getDefaultAdapter returns null on devices without Bluetooth.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Does nothing on a device without Bluetooth or when the platform refuses.
     */
    @SuppressWarnings("deprecation")
    public static void setBluetoothEnabled(boolean enabled) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        try {
            if (enabled) {
                adapter.enable();
            } else {
                adapter.disable();
            }
        } catch (SecurityException e) {
            // Refused by the platform: the switch shows the unchanged state on refresh.
        }
    }

    public static boolean isMasterSyncEnabled() {
        // This is the device-wide auto-sync switch, not any one account's.
        return ContentResolver.getMasterSyncAutomatically();
    }

    public static void setMasterSyncEnabled(boolean enabled) {
        try {
            ContentResolver.setMasterSyncAutomatically(enabled);
        } catch (SecurityException e) {
            // Refused by the platform: the switch shows the unchanged state on refresh.
        }
    }

    /**
     * Apps may not switch mobile data, so the mobile network settings screen is opened.
     */
    public static void setMobileDataEnabled(Context context, boolean enabled) {
        // The argument is not used; the roaming settings screen is opened for the user.
        openSettings(context, Settings.ACTION_DATA_ROAMING_SETTINGS, null);
    }

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiEnabled2(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * Switches Wi-Fi; where the platform refuses, the Wi-Fi settings screen is opened.
     */
    @SuppressWarnings("deprecation")
    public static void setWifiEnabled2(Context context, boolean enabled) {
        WifiManager wifiManager = getWifiManager(context);
        boolean done;
        try {
            // A refusal shows up either as a false return or as a SecurityException; both lead to
            // the settings screen.
            done = wifiManager != null && wifiManager.setWifiEnabled(enabled);
        } catch (SecurityException e) {
            done = false;
        }
        if (!done) {
            openSettings(context, Settings.ACTION_WIFI_SETTINGS, null);
        }
    }

    /**
     * Whether location (the GPS and network providers) is switched on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        // LocationManager.isLocationEnabled exists from API 28; older devices are checked provider
        // by provider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return locationManager.isLocationEnabled();
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Apps may not switch location, so its settings screen is opened.
     */
    public static void openLocationSettings(Context context) {
        openSettings(context, Settings.ACTION_LOCATION_SOURCE_SETTINGS, null);
    }

    /**
     * The system brightness, 0 to 255.
     */
    public static int getScreenBrightness(Activity activity) {
        // 255 (full brightness) when the setting is unset.
        return Settings.System.getInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /**
     * Sets this window's brightness, 0 to 255, without changing the system setting.
     */
    public static void setScreenBrightness(Activity activity, int brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The window takes a value from 0 to 1: 128 gives about 0.50, and 255 gives 1.0.
        params.screenBrightness = brightness / 255.0f;
        window.setAttributes(params);
    }

    /**
     * Settings.System.SCREEN_BRIGHTNESS_MODE: 0 manual, 1 automatic.
     */
    public static int getScreenBrightnessMode(Context context) {
        // Manual mode is assumed when the setting is unset.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static void enableAutoBrightness(Activity activity) {
        // Without WRITE_SETTINGS this opens the grant screen and the mode stays unchanged.
        putSystemInt(activity, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    public static void disableAutoBrightness(Activity activity) {
        putSystemInt(activity, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * Writes the system brightness, 0 to 255. Without WRITE_SETTINGS nothing changes.
     */
    public static void setSystemScreenBrightness(ContentResolver resolver, int brightness) {
        try {
            // The value is not range-checked; callers keep it within 0 to 255.
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (SecurityException e) {
            // No context here to open the permission screen; the window brightness still applies.
        }
    }

    /**
     * The screen-off timeout in milliseconds.
     */
    public static int getScreenOffTimeout(Context context) {
        // 30000 ms (30 s) when the setting is unset.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, 30000);
    }

    public static void setScreenOffTimeout(Context context, int timeout) {
        // The timeout is in milliseconds; without permission the grant screen may open instead.
        putSystemInt(context, Settings.System.SCREEN_OFF_TIMEOUT, timeout);
    }
}
