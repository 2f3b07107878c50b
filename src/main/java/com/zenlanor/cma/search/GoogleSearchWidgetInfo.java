/*
 * Describes the search widget as a launcher item four cells wide and one tall. Its item type is
 * the widget's layout resource.
 */
package com.zenlanor.cma.search;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.LauncherItemBase;

public class GoogleSearchWidgetInfo extends LauncherItemBase {

    public GoogleSearchWidgetInfo() {
        spanX = 4;
        spanY = 1;
    }

    @Override
    public final int getItemType() {
        return R.layout.google_search_widget;
    }

    @Override
    public final int getCellX() {
        // getCellX and getCellY return the spans, 4 and 1, not a position.
        return spanX;
    }

    @Override
    public final int getCellY() {
        return spanY;
    }
}
