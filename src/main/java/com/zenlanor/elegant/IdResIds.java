/*
 * Exposes two view id resources as constants for other code to use.
 */
package com.zenlanor.elegant;

public final class IdResIds {

	public static final int firstId = R.id.preference_title;
	public static final int secondId = R.id.update_spinner;
}
