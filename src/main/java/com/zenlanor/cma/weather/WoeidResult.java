/*
 * A type 5 place result that WeatherXmlParser fills for type 12 replies.
 */
package com.zenlanor.cma.weather;

final class WoeidResult extends PlaceInfo {
	public WoeidResult() {
		super(5);
	}
}
