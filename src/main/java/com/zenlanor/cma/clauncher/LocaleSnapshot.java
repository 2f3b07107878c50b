package com.zenlanor.cma.clauncher;

public final class LocaleSnapshot {
	/**
	 * The locale, mobile country code and mobile network code last seen (file
	 * launcher.preferences); -1 means none recorded, locale stays null until set.
	 */
	public String locale;
	public int mcc = -1;
	public int mnc = -1;
}
