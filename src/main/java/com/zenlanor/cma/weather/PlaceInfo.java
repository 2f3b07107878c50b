/*
 * A request carrying a place identifier and a name; the two-string constructor always uses type 2,
 * while subclasses pick their own type.
 */
package com.zenlanor.cma.weather;

class PlaceInfo extends RequestBase {
	public String woeName = "";
	public String woeid = "";

	public PlaceInfo(int type) {
		super(type);
	}

	public PlaceInfo(String woeid, String woeName) {
		super(2);
		this.woeid = woeid;
		this.woeName = woeName;
	}
}
