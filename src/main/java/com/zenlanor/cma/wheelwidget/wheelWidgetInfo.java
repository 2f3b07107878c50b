/*
 * Describes the wheel widget to the launcher as a one-by-one cell item. Its item type is its
 * layout resource, and its cell values return the spans.
 */
package com.zenlanor.cma.wheelwidget;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.LauncherItemBase;

public class wheelWidgetInfo extends LauncherItemBase{
	public wheelWidgetInfo(){
		this.spanX = 1;
        this.spanY = 1;
	}
    @Override
    public final int getItemType() {
       return R.layout.wheel_apps_widget_layer;
    }
    
    @Override
	public final int getCellX() {
        return this.spanX;
    }

    @Override
	public final int getCellY() {
        return this.spanY;
    }
}
