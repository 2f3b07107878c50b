// A stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), used because no
// registry serves it. Only the members the app calls; it records nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Analytics entry point. Every event is accepted and dropped: nothing is recorded or sent.
 */
public final class MobclickAgent {

    private MobclickAgent() {
    }

    /**
     * This and the overloads drop events; Umeng's SDK records them.
     */
    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }

    public static void onEventBegin(Context context, String eventId) {
    }

    public static void onEventEnd(Context context, String eventId) {
    }

    public static void onKillProcess(Context context) {
    }
}
