/*
 * Callback for a state change, called by ValueObserver without details.
 */
package com.zenlanor.cma.keyguard.listener;

public interface StateListener {
    void onStateChanged();
}
