/*
 * Runs on the service's worker looper and handles message 1 by requesting the forecast for the
 * saved city code, in Celsius, through the service's callback. With no saved city code, or any
 * other message, it does nothing.
 */
package com.zenlanor.cma.weather.newWeather;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.clauncher.menu.net.http.request.SearchRequest;

final class ServiceHandler extends Handler {
	final NewWeatherService service;
	ServiceHandler(NewWeatherService weatherService) {
		service = weatherService;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what) {
		case 1:
			String cityCode = AppPreferences.getInstance().getWoeid();
			if(!TextUtils.isEmpty(cityCode)){
				new SearchRequest(service, service.loadCallback).request(YahooWeatherUrls.buildForecastUrl(cityCode, "c"), null);
			}
			break;
		}
	}
}
