/*
 * A one-by-one launcher item whose item type is the DIY theme layer layout; getCellX and getCellY
 * return the span values, both 1.
 */
package com.zenlanor.cma.diytheme;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.LauncherItemBase;

public class DiyThemeInfo extends LauncherItemBase {
	public DiyThemeInfo() {
		spanX = 1;
		spanY = 1;
	}

	@Override
	public final int getItemType() {
		return R.layout.widget_diy_theme_layer;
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
