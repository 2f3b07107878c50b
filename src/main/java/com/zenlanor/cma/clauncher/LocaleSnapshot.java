package com.zenlanor.cma.clauncher;

public final class LocaleSnapshot {
	/**
	 * -1 means no cell recorded; title stays null until set.
	 */
	public int cellX = -1;
	public int cellY = -1;
	public String title;
}
