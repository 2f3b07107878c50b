package com.zenlanor.cma.clauncher.menu.switches;

/**
 * Marks the quick-settings switches that keep their tile in step with their setting.
 */
public interface SwitchCallback {
}
