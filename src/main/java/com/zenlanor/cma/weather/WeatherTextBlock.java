/*
 * Carries an ordered, initially empty list of text items together with a title, subtitle and
 * footer, each starting as an empty string.
 */
package com.zenlanor.cma.weather;

import java.util.ArrayList;

/**
 * List of text items with title/subtitle/footer
 */
final class WeatherTextBlock extends com.zenlanor.cma.weather.RequestBase {
	public ArrayList<String> items = new ArrayList<String>();
	public String title = "";
	public String subtitle = "";
	public String footer = "";
	public WeatherTextBlock() {
		super(30);
	}
}
