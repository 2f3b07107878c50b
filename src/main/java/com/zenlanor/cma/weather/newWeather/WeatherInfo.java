/*
 * Mutable holder for one parsed report: current Celsius and Fahrenheit temperature strings,
 * condition code, location, and a forecast list that starts empty.
 */
package com.zenlanor.cma.weather.newWeather;

import java.util.ArrayList;
import java.util.List;

/**
 * Weather information
 */
public final class WeatherInfo {
	public String temperature;
	public String temperatureFahrenheit;
	public int code;
	public List<ForecastItem> forecasts = new ArrayList<ForecastItem>();
	public String city;
	public String country;
}
