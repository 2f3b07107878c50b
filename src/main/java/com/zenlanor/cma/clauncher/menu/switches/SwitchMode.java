/*
 * Grid states: in EDIT, long presses start dragging tiles.
 */
package com.zenlanor.cma.clauncher.menu.switches;

public enum SwitchMode {
    NORMAL,
    EDIT
}
