package com.zenlanor.cma.flashlight;

/**
 * Intent actions and extras shared by the flashlight service, its torch and backlight screens, the
 * layer on the home screen and the quick-settings switch. The service takes TOGGLE and QUERY as
 * requests and ON, OFF and FAIL as reports; the same actions are broadcast to the layers.
 */
public final class FlashActions {
	public static final boolean DEBUG = false;

	public static final String ACTION_ON = "com.zenlanor.cma.flashlight.ON";
	public static final String ACTION_OFF = "com.zenlanor.cma.flashlight.OFF";
	public static final String ACTION_FAIL = "com.zenlanor.cma.flashlight.FAIL";
	public static final String ACTION_QUERY = "com.zenlanor.cma.flashlight.QUERY";
	public static final String ACTION_TOGGLE = "com.zenlanor.cma.flashlight.TOGGLE";

	/**
	 * Extra of the torch screen's start intent: MODE_ON lights the torch, MODE_OFF puts it out.
	 */
	public static final String EXTRA_MODE = "mode";
	public static final String MODE_ON = "on";
	public static final String MODE_OFF = "off";
}
