/*
 * Keeps per-day usage counts in the behavior preferences and uploads them as JSON records.
 * recordUsage adds a colon-separated list of counts to the entry keyed by today's date and the
 * version code, merging position by position with what is stored. report makes sure today's entry
 * exists, turns every stored entry into a JSON record, sends each as a GET to AppConfig.recordUrl,
 * removes those answered with status 200, and always ends by scheduling the next run through
 * StatisticsService with type 3.
 */
package com.zenlanor.cma.statistics.report;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.zenlanor.cma.AppConfig;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.statistics.StatisticsEvent;
import com.zenlanor.cma.statistics.StatisticsField;
import com.zenlanor.cma.statistics.StatisticsService;
import com.zenlanor.cma.statistics.StatisticsUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UsageReporter {
    private Context context;

    public UsageReporter(Context context) {
        this.context = context;
    }

    public final void report() {
        // The key has the form yyyy-MM-dd:version; the date part holds no colon, so collectRecords
        // can split it into exactly two parts.
        String date = StatisticsUtils.formatDate("yyyy-MM-dd", new Date());
        String pre = date + ":" + StatisticsUtils.getVersionCode(context);
        SharedPreferences sharepre;
        try {
            sharepre = StatisticsUtils.getBehaviorPrefs(context);
            Map<String, ?> prefsMap = sharepre.getAll();
            // An empty value marks a day with no recorded counts, which buildRecordJson sends with
            // active "false" and an empty statistics array.
            if (prefsMap != null && !prefsMap.containsKey(pre)) {
                sharepre.edit().putString(pre, "").commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!DeviceUtils.isAnyNetworkConnected(context)) {
            startService();
            return;
        }
        // Read again because the first read sits in a try block and leaves the variable not
        // definitely assigned here.
        sharepre = StatisticsUtils.getBehaviorPrefs(context);
        Map<String, String> needToUpload = loadRecords(context, sharepre);
        // A null map, returned when getAll fails, is handled like an empty one.
        if (needToUpload == null || needToUpload.size() == 0) {
            startService();
            return;
        }
        // Entries that fail to send stay stored for the next run; an accepted entry for today is
        // removed, and a later recordUsage starts it afresh.
        for (String key : needToUpload.keySet()) {
            if (postRecords(needToUpload.get(key))) {
                sharepre.edit().remove(key).commit();
            }
        }
        // Reached whether or not the uploads succeeded, so runs keep being scheduled.
        startService();
    }

    /**
     * Sums two colon-separated count lists position by position, e.g. "1:2:3" and "4:0:1" give
     * "5:2:4". A null or empty first list returns second unchanged; lists of different lengths
     * return null.
     */
    private static String mergeCounts(String first, String second) {
        if (first == null || "".equals(first)) {
            return second;
        }
        StringBuffer buffer = new StringBuffer();
        String[] counts1 = first.split(":");
        String[] counts2 = second.split(":");
        if (counts1.length != counts2.length) {
            return null;
        }
        int c1;
        for (int i = 0, len = counts2.length; i < len; i++) {
            String sep = buffer.length() == 0 ? "" : ":";
            int c2 = 0;
            // a value that fails to parse on either side counts as 0
            try {
                c1 = Integer.parseInt(counts2[i]);
                c2 = Integer.parseInt(counts1[i]);
            } catch (Exception e) {
                c1 = 0;
            }
            buffer.append(sep + (c1 + c2));
        }
        return buffer.toString();
    }

    /**
     * Null or empty counts are ignored. When mergeCounts returns null because the list length
     * differs from the stored one, the day's stored entry is removed and nothing is saved.
     */
    public static void recordUsage(Context context, String counts) {
        if (counts == null || "".equals(counts)) {
            return;
        }
        String date = StatisticsUtils.formatDate("yyyy-MM-dd", new Date());
        String pre = date + ":" + StatisticsUtils.getVersionCode(context);
        SharedPreferences sharepre;
        try {
            sharepre = StatisticsUtils.getBehaviorPrefs(context);
            Map<String, ?> prefsMap = sharepre.getAll();
            if (prefsMap != null && prefsMap.containsKey(pre)) {
                counts = mergeCounts((String) prefsMap.get(pre), counts);
                if (counts == null) {
                    sharepre.edit().remove(pre).commit();
                } else {
                    sharepre.edit().putString(pre, counts).commit();
                }
            } else {
                sharepre.edit().putString(pre, counts).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Map<String, String> loadRecords(Context context, SharedPreferences sharepre) {
        Map<String, String> needToUpload = new HashMap<String, String>();
        Map<String, ?> prefsMap;
        try {
            prefsMap = sharepre.getAll();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return collectRecords(context, sharepre, prefsMap);
    }

    /**
     * Builds one JSON record per stored entry, keyed by the preference key so report can remove it
     * after upload. Keys that do not split into exactly two parts on ":" are deleted from the
     * preferences and skipped.
     */
    private static Map<String, String> collectRecords(Context context, SharedPreferences sharepre,
            Map<String, ?> prefsMap) {
        Map<String, String> needToUpload = new HashMap<String, String>();
        for (String key : prefsMap.keySet()) {
            String[] keyAndVersion = key.split(":");
            String counts = (String) prefsMap.get(key);
            if (keyAndVersion.length != 2) {
                sharepre.edit().remove(key).commit();
                continue;
            }
            try {
                Integer.parseInt(keyAndVersion[1]);
            } catch (Exception e) {
                // A version part that is not an integer is replaced in the record by the current
                // version code; the key itself stays unchanged, so removal after upload still
                // matches.
                keyAndVersion[1] = StatisticsUtils.getVersionCode(context);
            }
            needToUpload.put(key, buildRecordJson(context, keyAndVersion[0], keyAndVersion[1],
                    counts));
        }
        return needToUpload;
    }

    /**
     * Same contract as the crash upload: true only for status 200, false for any Exception or
     * other status.
     */
    private static boolean postRecords(String postContext) {
        boolean result = false;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(StatisticsField.content.toString(), postContext);
        HttpResponse httpResponse;
        try {
            String finalURL = StatisticsUtils.buildUrl(params, AppConfig.recordUrl);
            httpResponse = StatisticsUtils.httpGet(finalURL);
        } catch (Exception e) {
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
        i.putExtra("type", 3);
        StatisticsUtils.scheduleRandomAlarm(context, i, 3, 12, 24);
    }

    /**
     * build statistics record in JSON form
     */
    private static String buildRecordJson(Context context, String date, String version,
            String counts) {
        JSONObject object = new JSONObject();
        JSONArray countsArray = null;
        // An empty counts string splits into one empty element; the counts.length() check below
        // then leaves the statistics array empty.
        String[] countsString = counts.split(":");
        try {
            object.put(StatisticsField.serial.toString(), StatisticsUtils.getDeviceId2(context));
            object.put(StatisticsField.date.toString(), date);
            object.put(StatisticsField.versionId.toString(), version);
            object.put(StatisticsField.androidVersion.toString(), Build.VERSION.RELEASE);
            object.put(StatisticsField.active.toString(), counts.length() > 0 ? "true" : "false");
            object.put(StatisticsField.channelId.toString(), StatisticsUtils.getChannel(context));
            object.put(StatisticsField.networkType.toString(),
                    StatisticsUtils.getNetworkType(context));
            object.put(StatisticsField.androidId.toString(), StatisticsUtils.getAndroidId(context));
            object.put(StatisticsField.mac.toString(), StatisticsUtils.getMacAddress2(context));

            countsArray = new JSONArray();
            if (counts.length() > 0 && countsString != null) {
                StatisticsEvent events[] = StatisticsEvent.values();
                // One single-key object per StatisticsEvent in declaration order, taking the count
                // at the same position. A missing position, which throws an out-of-bounds
                // exception, or an unparseable value gives 0, and negatives are clamped to 0; e.g.
                // "3:x:-2" with four events gives 3, 0, 0, 0. Counts beyond the number of events
                // are ignored.
                for (int i = 0; i < events.length; i++) {
                    JSONObject tmpObject = new JSONObject();
                    int tmpCount = 0;
                    try {
                        tmpCount = Integer.parseInt(countsString[i]);
                    } catch (Exception e) {
                    }
                    tmpCount = tmpCount < 0 ? 0 : tmpCount;
                    tmpObject.put(events[i].getValue(), tmpCount);
                    countsArray.put(tmpObject);
                }
            }
            object.put(StatisticsField.statistics.toString(), countsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
