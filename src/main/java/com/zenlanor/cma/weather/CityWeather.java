/*
 * Holds one city's name, woeid, low and high temperatures, unit text and integer condition code,
 * tagged as request type 3 through RequestBase.
 */
package com.zenlanor.cma.weather;

final class CityWeather extends RequestBase {
    String cityName = "";
    String woeid = "";
    String lowTemp = "";
    String highTemp = "";
    String unit = "";
    int code = 0;

    public CityWeather(String city, String woeid, String low, String high, int code,
            String unit) {
        super(3);
        this.cityName = city;
        this.woeid = woeid;
        lowTemp = low;
        highTemp = high;
        this.code = code;
        this.unit = unit;
    }

}
