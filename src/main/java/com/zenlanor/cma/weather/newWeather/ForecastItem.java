package com.zenlanor.cma.weather.newWeather;

/**
 * One day of the forecast feed, with the text exactly as parsed and Fahrenheit precomputed.
 */
public final class ForecastItem {
	public String day;
	public String date;
	public String low;
	public String high;
	public String lowFahrenheit;
	public String highFahrenheit;
	public int code;
}
