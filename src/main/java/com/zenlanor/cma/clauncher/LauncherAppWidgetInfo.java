/*
 * Item record for a placed app widget: it fixes the item type at construction, writes the widget
 * id along with the base columns, and drops the host view on clear.
 */
package com.zenlanor.cma.clauncher;

import android.appwidget.AppWidgetHostView;
import android.content.ContentValues;

final class LauncherAppWidgetInfo extends ItemInfo {
	/**
	 * Stays -1 until a real id is passed to the constructor; cellX2 and cellY2 also start at -1.
	 */
	int appWidgetId = -1;

	int cellX2 = -1;

	int cellY2 = -1;

	AppWidgetHostView hostView = null;

	LauncherAppWidgetInfo(int appWidgetId) {
		this.itemType = 4;
		this.appWidgetId = appWidgetId;
	}

	@Override
	final void writeToValues(ContentValues values) {
		super.writeToValues(values);
		values.put("appWidgetId", Integer.valueOf(appWidgetId));
	}

	@Override
	public final String toString() {
		return "AppWidget(id=" + Integer.toString(appWidgetId) + ")";
	}

	@Override
	final void clear() {
		super.clear();
		hostView = null;
	}
}
