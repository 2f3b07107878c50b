/*
 * Flattens a WeatherTextBlock into a type-14 record: title, subtitle and footer become cityName,
 * woeid and unit, and low, high and code are read from the JSON in items.get(0). A JSON error is
 * printed, and fields not yet read stay null.
 */
package com.zenlanor.cma.weather;

import org.json.JSONException;
import org.json.JSONObject;

final class ForecastSummary extends RequestBase {

    public String cityName;
    public String woeid;
    public String unit;
    public String lowTemp;
    public String highTemp;
    public String code;

    public ForecastSummary(WeatherTextBlock weatherInfo) {
        super(14);
        cityName = weatherInfo.title;
        woeid = weatherInfo.subtitle;
        unit = weatherInfo.footer;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(weatherInfo.items.get(0));
            lowTemp = jsonObject.getString("low");
            highTemp = jsonObject.getString("high");
            code = jsonObject.getString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
