package com.zenlanor.cma.clauncher.menu.net.http.callback;

/**
 * The outcome of a SearchRequest, delivered on the main thread.
 */
public interface ResultCallback {

    /**
     * The response body of an HTTP 200 answer.
     */
    void onSuccess(String result);

    /**
     * No answer, or one other than HTTP 200.
     */
    void onFailure();
}
