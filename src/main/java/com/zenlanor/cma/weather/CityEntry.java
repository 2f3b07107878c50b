/*
 * A type 6 place built from an identifier and a name.
 */
package com.zenlanor.cma.weather;

final class CityEntry extends PlaceInfo {
	public CityEntry(String paramString1, String paramString2) {
		super(6);
		this.woeid = paramString1;
		this.woeName = paramString2;
	}
}
