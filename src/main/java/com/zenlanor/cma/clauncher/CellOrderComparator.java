/*
 * Orders views from left to right by the cellX of the ItemInfo stored in each view's tag.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;

import java.util.Comparator;

final class CellOrderComparator implements Comparator {
	final Hotseat hotseat;

	private CellOrderComparator(final Hotseat hotseat) {
		this.hotseat = hotseat;
	}
	CellOrderComparator(final Hotseat hotseat, final byte mark) {
		this(hotseat);
	}

	@Override
	public final int compare(final Object lhs, final Object rhs) {
		final View first = (View) lhs;
		final View second = (View) rhs;
		final ItemInfo firstInfo = (ItemInfo) first.getTag();
		final ItemInfo secondInfo = (ItemInfo) second.getTag();
		// Each view's tag must be a non-null ItemInfo. With cellX 3 and 1 the result is 2, so the
		// second view sorts first.
		return firstInfo.cellX - secondInfo.cellX;
	}
}
