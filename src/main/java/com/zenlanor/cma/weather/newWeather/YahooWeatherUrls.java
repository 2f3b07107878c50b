/*
 * Builds the forecast feed address from a city code and a unit letter, lowercasing the unit; e.g.
 * code 123 and "C" end in "w=123&u=c".
 */
package com.zenlanor.cma.weather.newWeather;

/**
 * Yahoo weather urls
 */
public final class YahooWeatherUrls {
	public static String buildForecastUrl(final String cityCode, String tempUnit) {
		final StringBuilder url = new StringBuilder();
		url.append("http://weather.yahooapis.com/forecastrss?");
		url.append("w=");
		url.append(cityCode);
		url.append("&u=");
		url.append(tempUnit.toLowerCase());
		return url.toString();
	}
}
