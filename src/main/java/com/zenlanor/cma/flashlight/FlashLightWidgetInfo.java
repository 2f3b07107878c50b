/*
 * Describes the flash light item as a 1×1 launcher cell at cell (1, 1), whose item type is the
 * layer's layout id.
 */
package com.zenlanor.cma.flashlight;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.LauncherItemBase;

/**
 * Description: flash light widget info
 */
public class FlashLightWidgetInfo extends LauncherItemBase {
	public FlashLightWidgetInfo() {
		spanX = 1;
		spanY = 1;
	}
	
	@Override
	public int getItemType() {
		return R.layout.mobo_flashlight_layer;
	}
	
	@Override
	public int getCellY() {
		return 1;
	}
	
	@Override
	public int getCellX() {
		return 1;
	}
}
