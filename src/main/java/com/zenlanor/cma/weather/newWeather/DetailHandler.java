/*
 * Applies loaded weather to the detail screen on the main thread, because the handler is created
 * while the activity's fields are initialized. For message 1 it swaps in the forecast carried by
 * the message, if any, fills the header views, and tells the adapter to redraw the list.
 */
package com.zenlanor.cma.weather.newWeather;

import android.os.Handler;
import android.os.Message;

final class DetailHandler extends Handler {
	final NewWeatherDetial detail;
	
	DetailHandler(NewWeatherDetial weatherDetial) {
		super();
		detail = weatherDetial;
	}
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// A loaded forecast comes with the message; otherwise the activity's weatherInfo was
			// assigned before message 1 was sent.
			if (msg.obj != null) {
				detail.weatherInfo = (WeatherInfo) msg.obj;
			}
			detail.cityNameView.setText(detail.weatherInfo.city);
			// The current temperature follows the activity's unit, the same choice DetailAdapter
			// makes for each row.
			if (detail.unit == TemperatureUnit.C) {
				detail.nowTemperatureView.setText(WeatherFormatter.formatTemperature(detail.weatherInfo.temperature));
			}else{
				detail.nowTemperatureView.setText(WeatherFormatter.formatTemperature(detail.weatherInfo.temperatureFahrenheit));
			}
			WeatherFormatter.setIcon(detail.weatherImageView, detail.weatherInfo.code);
			WeatherFormatter.setDescription(detail.nowWeatherTextView, detail.weatherInfo.code);
			detail.adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
