package com.zenlanor.cma.weather;

/**
 * Type 8 request: the place search for the typed text, which cityCode holds.
 */
final class LocationCityRequest extends RequestBase {
	String cityCode = "";

	public LocationCityRequest(String cityCode) {
		super(8);
		this.cityCode = cityCode;
	}
}
