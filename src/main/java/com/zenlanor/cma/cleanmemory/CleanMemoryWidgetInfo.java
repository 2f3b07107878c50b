/*
 * Describes the clean-memory item for the launcher grid: one cell by one cell, with the widget
 * layout resource id returned as its item type.
 */
package com.zenlanor.cma.cleanmemory;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.LauncherItemBase;

public class CleanMemoryWidgetInfo extends LauncherItemBase {

	public CleanMemoryWidgetInfo() {
		super();
		this.spanX = 1;
		this.spanY = 1;
	}
	
	@Override
	public final int getItemType() {
		return R.layout.cleanmemory_widget;
	}

	@Override
	public final int getCellX() {
		return spanX;
	}
	
	@Override
	public final int getCellY() {
		return spanY;
	}
}
