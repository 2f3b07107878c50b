/*
 * An ItemInfo that only records a cell position, in the inherited cellX and cellY.
 */
package com.zenlanor.cma.clauncher;

public final class ScreenCell extends ItemInfo {
	public ScreenCell(final int cellX, final int cellY) {
		super.cellX = cellX;
		super.cellY = cellY;
	}
}
