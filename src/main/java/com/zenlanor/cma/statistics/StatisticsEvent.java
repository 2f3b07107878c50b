/*
 * Enum of numeric event codes, each with an in-memory counter that callers raise with increment.
 * sendCountsToService joins every counter, in declaration order, into one colon-separated string,
 * sets the counters back to zero, and passes the string to StatisticsService as a type 5 request.
 */
package com.zenlanor.cma.statistics;

import android.app.Application;
import android.content.Intent;

public enum StatisticsEvent {
    STAT_1000("1000"),
    STAT_1100("1100"),
    STAT_1200("1200"),
    STAT_1300("1300"),
    STAT_1400("1400"),
    STAT_1500("1500"),
    STAT_1600("1600"),
    STAT_2000("2000"),
    STAT_2001("2001"),
    STAT_2100("2100"),
    STAT_2200("2200"),
    STAT_2300("2300"),
    STAT_2400("2400"),
    STAT_2401("2401"),
    STAT_2402("2402"),
    STAT_2403("2403"),
    STAT_2500("2500"),
    STAT_2600("2600"),
    STAT_2700("2700"),
    STAT_2701("2701"),
    STAT_2702("2702"),
    STAT_3001("3001"),
    STAT_3002("3002"),
    STAT_3003("3003"),
    STAT_3004("3004"),
    STAT_3005("3005"),
    STAT_4001("4001"),
    STAT_4002("4002"),
    STAT_4003("4003"),
    STAT_4004("4004"),
    STAT_4005("4005"),
    STAT_4006("4006"),
    STAT_4007("4007"),
    STAT_5001("5001"),
    STAT_5002("5002"),
    STAT_5100("5100"),
    STAT_5201("5201"),
    STAT_5202("5202"),
    STAT_6001("6001"),
    STAT_6002("6002"),
    STAT_7001("7001"),
    STAT_7002("7002"),
    STAT_7003("7003"),
    STAT_7004("7004"),
    STAT_8000("8000"),
    STAT_8100("8100"),
    STAT_8200("8200"),
    STAT_8300("8300"),
    STAT_8400("8400"),
    STAT_8502("8502"),
    STAT_8602("8602");

    private String value;
    /**
     * Per-constant tally held only in memory, so counts not yet sent are lost when the process
     * ends.
     */
    private int count;

    private StatisticsEvent(String value) {
        this.value = value;
        count = 0;
    }

    public final String getValue() {
        return value;
    }

    public final void increment() {
        count++;
    }

    /**
     * Build the counts info from enumerations, reset all the enumerations.
     *
     * @return counts info seperated with ':'.
     */
    private static String buildCountsAndReset() {
        StringBuffer sb = new StringBuffer();
        for (StatisticsEvent event : StatisticsEvent.values()) {
            // The separator is skipped only before the first number. After that, sb.length() is
            // non-zero because every count has at least one digit.
            sb.append(sb.length() == 0 ? "" : ":").append(event.count);
            event.count = 0;
        }
        return sb.toString();
    }

    /**
     * Send the counts info to StatisticsService.
     *
     * @param app The global app instance to start service.
     */
    public static void sendCountsToService(Application app) {
        Intent intent = new Intent(app, StatisticsService.class);
        // Reading and zeroing happen here on the caller's thread, before the service is started.
        intent.putExtra("data", buildCountsAndReset());
        // Type 5 is handled by UsageReporter.recordUsage(context, data).
        intent.putExtra("type", 5);
        app.startService(intent);
    }
}
