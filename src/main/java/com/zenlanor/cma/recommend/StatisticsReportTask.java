/*
 * Builds a statistics GET URL once, at construction, and sends it when run. The caller's
 * parameters are merged with common device fields, such as model, OS version, date, network type
 * and channel. They are URL-encoded into a query string, and the full URL is kept as the task's
 * tag. run reads the tag back and issues the request. Errors are only printed.
 */
package com.zenlanor.cma.recommend;

import android.content.Context;
import android.os.Build;

import com.zenlanor.cma.AppConfig;
import com.zenlanor.cma.clauncher.util.PoolTask;
import com.zenlanor.cma.statistics.StatisticsUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public final class StatisticsReportTask extends PoolTask {
    private Context context;

    /**
     * The caller's map is modified in place. The common keys below are added to it and overwrite
     * any values the caller had under those names.
     */
    public StatisticsReportTask(Context context, Map<String, String> parameters) {
        this.context = context;
        String uri = AppConfig.STATISTICS_URL;
        if (parameters == null) {
            parameters = new HashMap<String, String>();
        }

        // cm 公共参数补全
        parameters.put("serial", StatisticsUtils.getDeviceId2(context));
        parameters.put("versionId", StatisticsUtils.getVersionCode(context));// 应用版本
        parameters.put("phoneModelName", Build.MODEL);// 手机型号
        parameters.put("resolutionName", StatisticsUtils.getResolution(context));// 屏幕分辨率
        parameters.put("androidVersion", Build.VERSION.RELEASE);// 系统版本号
        // The date comes from the current time in the default time zone, for example "2-digit
        // month" form such as yyyy-MM-dd.
        parameters.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new  Date(System.currentTimeMillis())));// 格式：yyyy-MM-dd
        parameters.put("androidId", StatisticsUtils.getAndroidId(context));// 设备的AndroidId值
        parameters.put("networkType", StatisticsUtils.getNetworkType(context));// 网络类型
        parameters.put("channelId", StatisticsUtils.getChannel(context));// 渠道ID
        parameters.put("mac", StatisticsUtils.getMacAddress2(context));
        parameters.put("locale", StatisticsUtils.getLocalIpAddress());
        parameters.put("launcherType", "1");

        // 组装链接参数
        StringBuilder buffer = new StringBuilder();
        try {
            Iterator<Map.Entry<String, String>> it;
            buffer.append("?");
            it = parameters.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                // Entries with null values are left out. Keys are appended as they are, and only
                // values are encoded.
                if (entry.getValue() != null) {
                    buffer.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
                }
            }
            // Removes the trailing "&". launcherType is always set, so at least one pair exists.
            // For example, "?launcherType=1&" becomes "?launcherType=1".
            buffer.deleteCharAt(buffer.length() - 1);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Pair order follows the map's iteration order, which for a HashMap is unspecified.
        uri = uri + buffer.toString();
        setTag(uri);
    }

    /**
     * Sends the URL built in the constructor. Protocol and I/O failures are printed and not
     * retried.
     */
    @Override
    public final void run() {
        try {
            StatisticsUtils.httpGet(getTag());
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
