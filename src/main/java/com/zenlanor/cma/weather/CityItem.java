/*
 * One list row's name and description; the byte constructor only delegates.
 */
package com.zenlanor.cma.weather;

final class CityItem {
	public String description;
	public String name;

	private CityItem() {
	}

	CityItem(byte paramByte) {
		this();
	}
}
