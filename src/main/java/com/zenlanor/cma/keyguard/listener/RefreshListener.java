/*
 * Callback interface with a single refresh method and no arguments.
 */
package com.zenlanor.cma.keyguard.listener;

public interface RefreshListener {
    void onRefresh();
}
