/*
 * Links the detail screen to the service's success broadcast. register and unregister use the
 * activity as the context, and each action_get_weather_scuess makes the screen call
 * refreshWeather, which rereads the newly cached xml.
 */
package com.zenlanor.cma.weather.newWeather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

 final class WeatherReceiver extends BroadcastReceiver {
	final NewWeatherDetial detail;
	private IntentFilter filter = new IntentFilter();
	
	public WeatherReceiver(NewWeatherDetial newWeatherDetial) {
		super();
		detail = newWeatherDetial;
		filter.addAction("action_get_weather_scuess");
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("action_get_weather_scuess")) {
			detail.refreshWeather();
		}
	}
	
	public final void register() {
		detail.registerReceiver(this, filter);
	}
	
	public final void unregister() {
		detail.unregisterReceiver(this);
	}
	
}
