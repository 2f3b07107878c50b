package com.zenlanor.cma.weather;

/**
 * Type 8 request looking up weather by city code.
 */
final class LocationCityRequest extends RequestBase {
	String cityCode = "";

	public LocationCityRequest(String cityCode) {
		super(8);
		this.cityCode = cityCode;
	}
}
