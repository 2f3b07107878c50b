/*
 * Holds one key and value pair, both starting as empty strings.
 */
package com.zenlanor.cma.weather;

/**
 * Key/value row
 */
final class WeatherKeyValue extends com.zenlanor.cma.weather.RequestBase {
	public String key = "";
	public String value = "";
	public WeatherKeyValue() {
		super(1);
	}
}
