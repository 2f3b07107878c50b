/*
 * Timer task that, on each run on the Timer's thread, requests the forecast for the saved city
 * code in Celsius, and skips the run when no city code is saved.
 */
package com.zenlanor.cma.weather.newWeather;

import java.util.TimerTask;

import android.text.TextUtils;

import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.clauncher.menu.net.http.request.SearchRequest;

final class RefreshTask extends TimerTask {
	final NewWeatherService service;
	
	RefreshTask(NewWeatherService weatherService) {
		service = weatherService;
	}
	
	@Override
	public final void run()  {
		String cityCode = AppPreferences.getInstance().getWoeid();
		if(!TextUtils.isEmpty(cityCode)){
			new SearchRequest(service, service.loadCallback).request(YahooWeatherUrls.buildForecastUrl(cityCode, "c"), null);
		}
	}
}
