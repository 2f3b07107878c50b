/*
 * Exposes a single dimension resource id as a constant for other code.
 */
package com.zenlanor.elegant;

public final class DimenResIds {

	public static final int dimenId = R.dimen.theme_bottom_height;
}
