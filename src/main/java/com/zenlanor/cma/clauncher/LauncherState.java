/*
 * The three launcher states; their declared order fixes their ordinal values.
 */
package com.zenlanor.cma.clauncher;

enum LauncherState {
	WORKSPACE, APPS_CUSTOMIZE, APPS_CUSTOMIZE_SPRING_LOADED
}
