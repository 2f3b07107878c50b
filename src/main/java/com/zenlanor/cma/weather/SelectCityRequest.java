/*
 * A type 10 request; ServiceHandler builds a forecast URL from cityName and woeid.
 */
package com.zenlanor.cma.weather;

final class SelectCityRequest extends RequestBase {
	String cityName = "";
	String woeid;

	public SelectCityRequest(String cityName, String woeid) {
		super(10);
		this.cityName = cityName;
		this.woeid = woeid;
	}
}
