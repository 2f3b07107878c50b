package com.zenlanor.cma;

/**
 * Endpoints of the launcher's own server; the host is a placeholder that a hosts file points at
 * the local stand-in server.
 */
public final class ServerUrls {

    /**
     * User feedback: GET with the message and device fields; HTTP 200 means received.
     */
    public static final String FEEDBACK_URL = "http://api.feedback.example/client/feedback/add.do";

    /**
     * Private so the class is never instantiated; it only holds constants.
     */
    private ServerUrls() {
    }
}
