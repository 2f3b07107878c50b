/*
 * Describes the all-apps launcher item: a fixed one-by-one span, cell coordinates read back from
 * that span, and the all-apps layer layout resource as its item type.
 */
package com.zenlanor.cma.allappwidget;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.LauncherItemBase;

public class AllAppWidgetInfo extends LauncherItemBase {

	public AllAppWidgetInfo() {
		spanX = 1;
		spanY = 1;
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
		return R.layout.all_apps_widget_layer;
	}
}
