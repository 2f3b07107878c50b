/*
 * Uploads crash logs kept as files in the app's ".crash" folder under its files directory, one
 * HTTP GET per file, and deletes each file the server answers with status 200. sendCrashLogs reads
 * each whole file as UTF-8 text, hands it to postCrashLog, and schedules a retry through
 * StatisticsService with type 2 when there is no network or any file is still left after the pass.
 */
package com.zenlanor.cma.statistics.report;

import android.content.Context;
import android.content.Intent;

import com.zenlanor.cma.AppConfig;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.statistics.StatisticsField;
import com.zenlanor.cma.statistics.StatisticsService;
import com.zenlanor.cma.statistics.StatisticsUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.util.EncodingUtils;

public final class CrashReporter {

    private Context context;

    public CrashReporter(Context context) {
        this.context = context;
    }

    /**
     * Without any network no file is read; only a retry is scheduled.
     */
    public final void sendCrashLogs() {
        if (!DeviceUtils.isAnyNetworkConnected(this.context)) {
            startService();
            return;
        }
        File path = this.context.getFilesDir();
        File crashFilesFloder = new File(path, ".crash");
        // A missing folder, a plain file in its place, or an empty or unlistable folder ends the
        // call without scheduling a retry.
        if (!crashFilesFloder.exists() || !crashFilesFloder.isDirectory()) {
            return;
        }
        File[] files = crashFilesFloder.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        boolean error = false;
        // count starts at the number of files and drops by one for each accepted upload; with 3
        // files and 2 accepted it ends at 1, and a retry is scheduled.
        int count = files.length;
        for (int i = 0, len = files.length; i < len; i++) {
            try {
                InputStream instream = new FileInputStream(files[i]);
                DataInputStream in = new DataInputStream(instream);
                byte[] buffer = new byte[in.available()];
                in.read(buffer);
                String postContext = EncodingUtils.getString(buffer, "UTF-8");
                if (postCrashLog(postContext)) {
                    files[i].delete();
                    count--;
                }
                instream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        error = count > 0;
        if (error) {
            // sending failed => reschedule
            startService();
        }
    }

    /**
     * Returns true only for status 200; an Exception or Error while building the URL or sending,
     * or any other status, yields false and the caller keeps the file.
     */
    private static boolean postCrashLog(String postContext) {
        boolean result = false;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(StatisticsField.content.toString(), postContext);
        HttpResponse httpResponse;
        try {
            String finalURL = StatisticsUtils.buildUrl(params, AppConfig.crashUrl);
            httpResponse = StatisticsUtils.httpGet(finalURL);
        } catch (Exception e) {
            return result;
        } catch (Error e) {
            return result;
        }
        StatusLine statusLine = httpResponse.getStatusLine();
        int statusCode = statusLine.getStatusCode();
        if (statusCode == 200) {
            result = true;
        }
        return result;
    }

    private void startService() {
        Intent i = new Intent(context, StatisticsService.class);
        i.putExtra("type", 2);
        // The intent extra and the second argument carry the same type code, 2.
        StatisticsUtils.scheduleRandomAlarm(context, i, 2, 12, 24);
    }
}
