/*
 * Declares a single no-argument refresh callback for implementers.
 */
package com.zenlanor.cma;

public interface Refreshable {
    void onRefresh();
}
