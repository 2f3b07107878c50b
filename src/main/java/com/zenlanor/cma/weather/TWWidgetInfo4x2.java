/*
 * Describes a launcher item 4 cells wide and 2 tall that uses the 4x2 time and weather widget
 * layout.
 */
package com.zenlanor.cma.weather;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.LauncherItemBase;

public class TWWidgetInfo4x2 extends LauncherItemBase {
	public TWWidgetInfo4x2() {
		spanX = 4;
		spanY = 2;
	}
	
	@Override
	public final int getCellX() {
		return spanX;
	}
	
	@Override
	public final int getCellY() {
		return spanY;
	}
	
	@Override
	public final int getItemType() {
		return R.layout.timeweather_widget_4x2;
	}
}
