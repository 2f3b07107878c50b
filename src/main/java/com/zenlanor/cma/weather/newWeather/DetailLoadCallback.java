/*
 * Handles the detail screen's network result. An empty body or a failure shows a short error
 * toast. A non-empty body is handed to a WeatherSaveTask on a new thread, so that work runs off
 * the calling thread.
 */
package com.zenlanor.cma.weather.newWeather;

import android.text.TextUtils;
import android.widget.Toast;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.menu.net.http.callback.ResultCallback;

final class DetailLoadCallback implements ResultCallback {
	final NewWeatherDetial detail;
	DetailLoadCallback(NewWeatherDetial detial) {
		this.detail = detial;
	}
	@Override
	public final void onSuccess(String result) {
		if (TextUtils.isEmpty(result)) {
			Toast.makeText(detail, detail.getString(R.string.load_recommend_exception_txt), Toast.LENGTH_SHORT).show();
		}else{
			new Thread(new WeatherSaveTask(this, result)).start();
		}
	}
	@Override
	public final void onFailure() {
		Toast.makeText(detail, detail.getString(R.string.load_recommend_exception_txt), Toast.LENGTH_SHORT).show();
	}
}
