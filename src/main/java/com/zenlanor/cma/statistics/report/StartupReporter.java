/*
 * Sends a startup ping carrying the device serial, channel, version code and Android release to
 * AppConfig.startupUrl as a GET. The parameters are fixed in the constructor; upload sends them
 * once and, when there is no network, the request throws an Exception, or the status is not 200,
 * schedules a retry through StatisticsService with type 1.
 */
package com.zenlanor.cma.statistics.report;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zenlanor.cma.AppConfig;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.statistics.StatisticsField;
import com.zenlanor.cma.statistics.StatisticsService;
import com.zenlanor.cma.statistics.StatisticsUtils;

import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

public final class StartupReporter {
    private Context context;
    private HashMap<String, String> params;

    /**
     * The map is built once per instance, so repeated upload calls on one instance send the same
     * values.
     */
    public StartupReporter(Context context) {
        this.context = context;

        params = new HashMap<String, String>();
        params.put(StatisticsField.serial.toString(), StatisticsUtils
                .getDeviceId2(context));
        params.put(StatisticsField.channelId.toString(), StatisticsUtils
                .getChannel(context));
        params.put(StatisticsField.versionId.toString(), StatisticsUtils
                .getVersionCode(context));
        params.put(StatisticsField.androidVersion.toString(), Build.VERSION.RELEASE);

    }

    public final void upload() {
        if (!DeviceUtils.isAnyNetworkConnected(context)) {
            startService();
            return;
        }
        HttpResponse httpResponse;
        try {
            String finalURL = StatisticsUtils.buildUrl(params, AppConfig.startupUrl);
            httpResponse = StatisticsUtils.httpGet(finalURL);
        } catch (Exception e) {
            startService();
            return;
        }
        StatusLine statusLine = httpResponse.getStatusLine();
        int statusCode = statusLine.getStatusCode();
        // Status 200 is the only outcome that schedules nothing.
        if (statusCode == 200) {
            return;
        }
        startService();
    }

    private void startService() {
        Intent i = new Intent(context, StatisticsService.class);
        i.putExtra("type", 1);
        StatisticsUtils.scheduleRandomAlarm(context, i, 1, 6, 12);
    }
}
