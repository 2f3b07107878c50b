/*
 * Catches uncaught exceptions once init has installed the singleton as the default handler, and
 * keeps the previous handler so crashes can be passed on. For each non-null throwable it writes a
 * text report with package, device and stack trace details into files/.crash for later upload.
 * Publish builds then log an analytics event, clear all notifications, wait two seconds and exit
 * the launcher. Other builds also save a copy to external storage, open BugReportActivity with the
 * report and its path, and then hand the crash to the previous handler.
 */
package com.zenlanor.cma.statistics;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.zenlanor.cma.AppConfig;
import com.zenlanor.cma.BuildType;
import com.zenlanor.cma.DeviceUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.Date;

/**
 * The crash handler to track uncaught exceptions.
 */
public final class CrashHandler implements UncaughtExceptionHandler {

    /**
     * Created eagerly when the class loads, so getInstance always returns this one object.
     */
    private static CrashHandler instance = new CrashHandler();

    /**
     * Handler that was installed before init. Non-publish builds forward each crash to it after
     * showing the report.
     */
    private UncaughtExceptionHandler defaultHandler;
    /**
     * Set by init. init must run before any crash is handled, because uncaughtException and
     * buildCrashInfo read this context.
     */
    private Context context;
    // crash log directory.
    private String crashDirPath = new StringBuilder(Environment
            .getExternalStorageDirectory().getAbsolutePath())
            .append(File.separator)
            .append(
                    "clauncher.cyou.inc" + File.separator)
            .append("bugreport").toString();

    // The constructor is private...
    private CrashHandler() {
    }

    /**
     * Returns the instance of this class.
     *
     * @return The instance.
     */
    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * Track the uncaught exceptions of current app.
     *
     * @param context The context of current app.
     */
    public final void init(Context context) {
        this.context = context;
        // This must be read before the replacement below, or the previous handler would be lost.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Called when an uncaught exception occurred.
     */
    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        // Every crash is also kept in files/.crash, from where CrashReporter uploads it on a later
        // start.
        if (ex != null) {
            // One timestamp serves both the report's Date line and the file name, so the two
            // match.
            Date now = new Date();
            saveCrashFile(context.getFilesDir() + File.separator + ".crash",
                    buildCrashInfo(context, now, ex), now);
        }
        // The publish branch does not call the previous handler. It ends with exitLauncher
        // instead.
        if (AppConfig.buildType == BuildType.publish) {
            MobclickAgent.onEvent(context, "app_crash");

            NotificationManager mManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            mManager.cancelAll();

            try {
                // Pauses 2000 ms before exitLauncher. An interrupt cuts the pause short and is
                // only printed.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            DeviceUtils.exitLauncher(context);
        } else {
            if (ex == null && defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            } else {
                // Builds a second report with its own timestamp, so this copy's name and Date line
                // can differ by a second from the files/.crash copy.
                Date date = new Date();
                String info = buildCrashInfo(context, date, ex);
                String file = saveCrashFile(this.crashDirPath, info, date);

                Intent i = new Intent(context, BugReportActivity.class);
                i.putExtra("crash_info", info);
                // Full path shown to the user. If saving failed, the file name is empty and the
                // path ends at the separator.
                i.putExtra("path", new StringBuilder(this.crashDirPath)
                        .append(File.separator).append(file).toString());
                // New-task flag, which is needed to start an activity from a context that may not
                // be an activity.
                i.setFlags(0x10000000);
                context.startActivity(i);
            }
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Builds the plain-text report: package name, version code and name, model, Android release
     * and screen resolution, then the exception message and full stack trace. If package info
     * cannot be read, the three package fields stay empty instead of failing.
     */
    private static String buildCrashInfo(Context context, Date now, Throwable ex) {
        StringBuffer sb = new StringBuffer();

        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        // formatDate gives the time in the Asia/Shanghai zone, not the device's own zone.
        sb.append("Date: ")
                .append(StatisticsUtils.formatDate("yyyy/MM/dd HH:mm:ss", now))
                .append("\n")
                .append("Package Name:")
                .append(info == null ? "" : info.packageName)
                .append("\n")
                .append("Version Code: ")
                .append(info == null ? "" : Integer.valueOf(info.versionCode))
                .append("\n")
                .append("Version Name: ")
                .append(info == null ? "" : info.versionName)
                .append("\n")
                .append("Model Name: ")
                .append(Build.MODEL)
                .append("\n")
                .append("Android Version: ")
                .append(Build.VERSION.RELEASE)
                .append("\n")
                .append("Resolution: ")
                .append(StatisticsUtils.getResolution(context))
                .append("\n\n")
                .append("Exception: " + ex.getMessage() + "\n")
                .append(Log.getStackTraceString(ex));

        return sb.toString();
    }

    /**
     * Save the log file.
     *
     * @param dirPath The directory to write to.
     * @param info The exception info.
     * @param now The current time.
     * @return The file name of current crash log file, or empty string on failure.
     */
    private String saveCrashFile(String dirPath, String info, Date now) {
        // The name has one-second resolution, giving crash-yyyy-MM-dd-HH-mm-ss.txt, so two crashes
        // in the same second write to the same file name.
        String time = StatisticsUtils.formatDate("yyyy-MM-dd-HH-mm-ss", now);
        File directory = new File(dirPath);
        // Creates the directory when it is missing. A plain file at that path is deleted first so
        // the directory can take its place.
        if (!directory.exists()) {
            directory.mkdirs();
        } else if (directory.isFile()) {
            directory.delete();
            directory.mkdirs();
        }

        String fileName = "crash-" + time + ".txt";
        FileOutputStream file = null;
        try {
            file = new FileOutputStream(new File(directory, fileName));
            // Writes bytes in the platform default charset. The method returns the bare file name,
            // not the full path.
            file.write(info.toString().getBytes());
            file.close();
            return fileName;
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        // An empty result tells callers that nothing was written.
        return "";
    }
}
