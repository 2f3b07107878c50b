/*
 * Callback for an unlock event, carrying no details.
 */
package com.zenlanor.cma.keyguard.listener;

public interface UnlockListener {
    void onUnlock();
}
