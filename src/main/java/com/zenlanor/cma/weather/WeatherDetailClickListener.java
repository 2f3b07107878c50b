/*
 * On click, opens the weather detail screen when AppPreferences holds a woeid, and the city picker
 * otherwise. Only a null woeid selects the picker; an empty stored value still opens the detail
 * screen.
 */
package com.zenlanor.cma.weather;

import android.content.Intent;
import android.view.View;

import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.weather.newWeather.NewWeatherDetial;

final class WeatherDetailClickListener implements View.OnClickListener {
	final TimeWeatherLayer layer;

	WeatherDetailClickListener(TimeWeatherLayer layer) {
		this.layer = layer;
	}

	public final void onClick(View view) {
		Intent intent = (AppPreferences.getInstance().getWoeid() != null) ? new Intent(
				layer.getContext(), NewWeatherDetial.class) : new Intent(
				layer.getContext(), CityListActivity.class);
		layer.getContext().startActivity(intent);
	}
}
