package com.zenlanor.cma.clauncher;

import android.content.ContentValues;

/**
 * A CMA widget on the workspace: a favorites row of itemType 6 whose appWidgetId column holds the
 * CMA widget host id.
 */
final class CmaWidgetInfo extends ItemInfo {
    /**
     * -1 marks an unset id.
     */
    int widgetId = -1;

    CmaWidgetInfo(int widgetId) {
        this.itemType = 6;
        this.widgetId = widgetId;
    }

    @Override
    final void writeToValues(ContentValues values) {
        super.writeToValues(values);
        // The base class writes the shared columns first; the CMA host id is stored in the
        // appWidgetId column.
        values.put("appWidgetId", Integer.valueOf(widgetId));
    }

    @Override
    public final String toString() {
        return "CmaWidget(id=" + Integer.toString(widgetId) + ")";
    }
}
