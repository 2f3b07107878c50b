/*
 * Receives the service's forecast responses. A non-empty body is cached in AppPreferences, parsed
 * into the static NewWeatherService.weatherInfo, and announced with the action_get_weather_scuess
 * broadcast that WeatherReceiver listens for. An empty body is ignored, and a failure shows a
 * short toast.
 */
package com.zenlanor.cma.weather.newWeather;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.clauncher.menu.net.http.callback.ResultCallback;

final class ServiceLoadCallback implements ResultCallback {
	final NewWeatherService service;
	ServiceLoadCallback(NewWeatherService weatherService) {
		service = weatherService;
	}
	@Override
	public final void onSuccess(final String result) {
		if (!TextUtils.isEmpty(result)) {
			// The cache is written before the broadcast, so a receiver that calls refreshWeather
			// reads the new xml.
			AppPreferences.getInstance().setWeatherXml(result);
			NewWeatherService.weatherInfo = NewWeatherService.parseWeatherXml(result);
			Intent intent = new Intent();
			intent.setAction("action_get_weather_scuess");
			service.sendBroadcast(intent);
		}
	}
	@Override
	public final void onFailure() {
		Toast.makeText(service, service.getString(R.string.load_recommend_exception_txt), Toast.LENGTH_SHORT).show();
	}
	
}
