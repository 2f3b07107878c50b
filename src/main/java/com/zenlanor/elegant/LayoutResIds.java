/*
 * Exposes a single layout resource id as a constant for other code.
 */
package com.zenlanor.elegant;

public final class LayoutResIds {

	public static final int layoutId = R.layout.online_theme_header;
}
