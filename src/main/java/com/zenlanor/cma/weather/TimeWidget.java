/*
 * Describes the standalone clock item to the launcher: it takes two cells across and one down, and
 * its item type is the clock layout resource.
 */
package com.zenlanor.cma.weather;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.LauncherItemBase;

public class TimeWidget extends LauncherItemBase{
    
    public TimeWidget(){
        spanX = 2;
        spanY = 1;
    }
    
    @Override
    public final int getItemType() {
        return R.layout.widget_time_layer;
    }

    @Override
    public final int getCellX() {
        // Returns the span set in the constructor rather than a position.
        return spanX;
    }

    @Override
    public final int getCellY() {
        return spanY;
    }
    
}
