package com.zenlanor.cma.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Rolls the clock layer's digits and refreshes its date when the time, the time zone or the minute
 * changes, and re-reads its colors when the theme changes.
 */
final class TimeChangeReceiver extends BroadcastReceiver {
	final TimeLayer layer;

	TimeChangeReceiver(TimeLayer layer) {
		this.layer = layer;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A theme change only recolours and returns before any time update.
		if ("action_theme_changed".equals(intent.getAction())) {
			layer.loadThemeColor();
			layer.applyTheme();
			return;
		}
		// Reads the current time itself rather than from the intent, so every time-related action
		// is handled the same way.
		Calendar calendar = Calendar.getInstance();
		TimeLayer.updateTimeAnimated(layer, calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), true);
		layer.updateDate();
	}
}
