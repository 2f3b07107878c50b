/*
 * Exposes a single attribute resource id as a constant for other code.
 */
package com.zenlanor.elegant;

public final class AttrResIds {

	public static final int attrId = R.attr.theme_layout_id;
}
