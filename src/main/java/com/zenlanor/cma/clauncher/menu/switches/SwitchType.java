/*
 * The kinds of switch; SwitchFactory maps each of the twelve values to one switch class.
 */
package com.zenlanor.cma.clauncher.menu.switches;

public enum SwitchType {
    WIFI, MOBILE_NETWORK, SOUND,
    BLUETOOTH, GPS, FLIGHT_MODE,
    VIBRATE, BRIGHT, SYNC_ACCOUNT,
    SLEEP, ROTATION, FLASH
}
