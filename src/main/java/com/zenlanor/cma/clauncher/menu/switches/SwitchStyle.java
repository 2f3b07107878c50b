/*
 * The two styles a switch can be built in; SwitchFactory passes the chosen one to each switch
 * constructor.
 */
package com.zenlanor.cma.clauncher.menu.switches;

public enum SwitchStyle {
    QUICK_SETTING, COMMON_SETTING
}
