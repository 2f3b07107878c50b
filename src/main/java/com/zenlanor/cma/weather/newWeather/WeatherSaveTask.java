package com.zenlanor.cma.weather.newWeather;

/**
 * Parses and caches a loaded forecast off the main thread, then lets the detail screen redraw.
 */
final class WeatherSaveTask implements Runnable {
	final DetailLoadCallback callback;
	private final String weatherXml;

	WeatherSaveTask(DetailLoadCallback callback, String weatherXml) {
		this.callback = callback;
		this.weatherXml = weatherXml;
	}

	@Override
	public final void run() {
		// Does no work of its own; the thread running this task decides where the parsing happens.
		callback.detail.onWeatherLoaded(weatherXml);
	}
}
