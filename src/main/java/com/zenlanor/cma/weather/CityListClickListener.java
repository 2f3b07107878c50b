/*
 * Opens CityListActivity from the time-and-weather layer's context whenever the view this listener
 * is attached to is clicked.
 */
package com.zenlanor.cma.weather;

import android.content.Intent;
import android.view.View;

final class CityListClickListener implements View.OnClickListener {
	final TimeWeatherLayer layer;

	CityListClickListener(TimeWeatherLayer layer) {
		this.layer = layer;
	}

	public final void onClick(View view) {
		Intent intent = new Intent(layer.getContext(),
				CityListActivity.class);
		layer.getContext().startActivity(intent);
	}
}
