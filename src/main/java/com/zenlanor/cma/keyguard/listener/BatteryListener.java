/*
 * Receives whether the battery is charging and its percentage, which may be -1.
 */
package com.zenlanor.cma.keyguard.listener;

public interface BatteryListener {
    void onBatteryChanged(boolean charging, int percent);
}
