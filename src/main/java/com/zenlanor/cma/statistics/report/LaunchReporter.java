/*
 * Sends a one-time launch report with device, build, network and launcher details, and uses the
 * enabled state of the FirstTimeStartup component as the marker of whether it is still due. report
 * builds the parameter map, sends it as a GET to AppConfig.launchUrl, and on status 200 disables
 * the component so later calls return at once. Without network, on an Exception, or on any other
 * status it schedules a retry through StatisticsService with type 4.
 */
package com.zenlanor.cma.statistics.report;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zenlanor.cma.AppConfig;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.statistics.FirstTimeStartup;
import com.zenlanor.cma.statistics.StatisticsField;
import com.zenlanor.cma.statistics.StatisticsService;
import com.zenlanor.cma.statistics.StatisticsUtils;

import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

/**
 * Reports the first launch; the FirstTimeStartup component is disabled once
 * the report has been accepted by the server.
 */
public final class LaunchReporter {
    /**
     * Bounds handed to scheduleRandomAlarm for the retry; static, so shared by every instance.
     */
    private static int retryStart = 2;
    private static int retryEnd = 5;
    private Context context;
    /**
     * Filled once by the constructor and sent unchanged as the query parameters.
     */
    HashMap<String, String> params;

    /**
     * Private, so report is the only creator; every value is read at construction time, once per
     * report call.
     */
    private LaunchReporter(Context context, String ua) {
        this.context = context;
        params = new HashMap<String, String>();

        params.put(StatisticsField.date.toString(), StatisticsUtils.getStoredDate(context));
        params.put(StatisticsField.serial.toString(), StatisticsUtils.getDeviceId2(context));
        params.put(StatisticsField.channelId.toString(), StatisticsUtils.getChannel(context));
        params.put(StatisticsField.versionId.toString(), StatisticsUtils.getVersionCode(context));
        params.put(StatisticsField.phoneModelName.toString(), Build.MODEL);
        params.put(StatisticsField.resolutionName.toString(), StatisticsUtils
                .getResolution(context));
        params.put(StatisticsField.androidVersion.toString(), Build.VERSION.RELEASE);
        params.put(StatisticsField.networkType.toString(), StatisticsUtils.getNetworkType(context));
        params.put(StatisticsField.androidId.toString(), StatisticsUtils.getAndroidId(context));
        params.put(StatisticsField.mac.toString(), StatisticsUtils.getMacAddress2(context));
        params.put(StatisticsField.ua.toString(), ua);
        params.put(StatisticsField.locale.toString(), StatisticsUtils.getLocalIpAddress());
        params.put(StatisticsField.launchers.toString(), StatisticsUtils.getLauncherNames(context));

    }

    /**
     * Only an explicit DISABLED state counts as done; the default and ENABLED states both return
     * true, so a fresh install reports.
     */
    public static boolean isEnabled(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.getComponentEnabledSetting(new ComponentName(context, FirstTimeStartup.class)) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    private void startService() {
        Intent i = new Intent(context, StatisticsService.class);
        i.putExtra("type", 4);
        StatisticsUtils.scheduleRandomAlarm(context, i, 4, retryStart,
                retryEnd);
    }

    public static void report(Context context, String ua) {
        if (!isEnabled(context)) {
            return;
        }
        // Runs before the constructor, which copies StatisticsUtils.getStoredDate into the date
        // parameter.
        StatisticsUtils.saveDate(context);
        LaunchReporter launchReporter = new LaunchReporter(context, ua);

        if (!DeviceUtils.isAnyNetworkConnected(launchReporter.context)) {
            launchReporter.startService();
            return;
        }
        HttpResponse httpResponse;
        try {
            String finalURL = StatisticsUtils.buildUrl(launchReporter.params, AppConfig.launchUrl);
            httpResponse = StatisticsUtils.httpGet(finalURL);
        } catch (Exception e) {
            launchReporter.startService();
            return;
        }
        StatusLine statusLine = httpResponse.getStatusLine();
        int statusCode = statusLine.getStatusCode();
        if (statusCode == 200) {
            // 禁用
            PackageManager pm = launchReporter.context.getPackageManager();
            // Once disabled, isEnabled returns false and every later report call returns before
            // saving a date or sending anything; DONT_KILL_APP keeps the running process alive
            // through the change.
            pm.setComponentEnabledSetting(
                    new ComponentName(launchReporter.context, FirstTimeStartup.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            return;
        }
        // A non-200 status leaves the component enabled, so the next report call sends again.
        launchReporter.startService();
    }
}
