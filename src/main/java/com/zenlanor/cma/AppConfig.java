package com.zenlanor.cma;

/**
 * Build settings and the statistics service: its endpoints and HTTP timeouts. The hosts are
 * placeholders that a hosts file points at the local stand-in server.
 */
public final class AppConfig {

    /**
     * Recommendation events (type, app and source, plus device fields).
     */
    public static String STATISTICS_URL = "http://api.stats.example/client/operate/add.do";
    /**
     * The first-launch report.
     */
    public static String launchUrl = "http://api.stats.example/client/operate/launch.do";
    /**
     * The start-up ping.
     */
    public static String startupUrl = "http://api.stats.example/client/operate/startup.do";
    /**
     * The daily usage record.
     */
    public static String recordUrl = "http://api.stats.example/client/operate/record.do";
    /**
     * Crash logs.
     */
    public static String crashUrl = "http://api.stats.example/client/operate/crash.do";

    /**
     * Milliseconds.
     */
    public static int connectionTimeout = 10 * 1000;
    /**
     * Milliseconds, like connectionTimeout: 10 s per read.
     */
    public static int socketTimeout = 10 * 1000;

    /**
     * Defaults to publish; only a debug value shows the build type.
     */
    public static BuildType buildType = BuildType.publish;

    /**
     * Static settings only, so this class is never instantiated.
     */
    private AppConfig() {
    }
}
