/*
 * Carries an ordered, initially empty list of rows, where each row is a map from string keys to
 * string values.
 */
package com.zenlanor.cma.weather;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List of HashMap<String,String> items
 */
final class WeatherRowList extends com.zenlanor.cma.weather.RequestBase {
	public ArrayList<HashMap<String,String>> rows = new ArrayList<HashMap<String,String>>();
	public WeatherRowList() {
		super(16);
	}
}
