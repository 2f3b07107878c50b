package com.zenlanor.cma.weather.newWeather;

/**
 * Temperature unit; the stored temperature type is the ordinal, so value equals ordinal() and the
 * preference's default of 1 means Celsius.
 */
public enum TemperatureUnit {
	/**
	 * The ordinals are the stored values, so reordering these constants changes what saved
	 * settings mean.
	 */
	F(0), C(1);

	public final int value;

	TemperatureUnit(int value) {
		this.value = value;
	}
}
