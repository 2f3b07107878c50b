/*
 * Static helpers that turn parsed weather values into display text and images. Condition codes
 * index the label and icon tables, dates and temperatures become short strings, and Celsius
 * strings convert to whole Fahrenheit degrees.
 */
package com.zenlanor.cma.weather.newWeather;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.weather.WeatherResources;

/**
 * Weather formatters
 */
public final class WeatherFormatter {
	
	public static void setDescription(TextView tv,int code){
		try{
			// Codes outside the table (such as 3200, "not available") leave the text unchanged.
			if(code<WeatherResources.weatherLabels.length&&code>=0){
				tv.setText(WeatherResources.weatherLabels[code]);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public static void setIcon(ImageView iv,int code){
		try{
			if(code<WeatherResources.weatherIcons.length&&code>=0){
				iv.setImageResource(WeatherResources.weatherIcons[code]);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Splits on spaces and takes the day, then a three-letter English month; e.g. "12 Mar 2015"
	 * finds Mar at index 2 and formats month 3, day 12. An unknown month runs the index to 12 and
	 * shows 13. A non-numeric day falls back to plain "month - day" text.
	 */
	public static String formatDate(final Context context, final String date) {
		int month = 0;
		String time = "00-00";
		if (!TextUtils.isEmpty(date)) {
			String[] dateArray = date.split(" ");
			String strDay = dateArray[0];
			String strMonth = dateArray[1];
			String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
                               "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
			for (; month < months.length && !strMonth.equals(months[month]); month++) {
			}
			try{
				time = String.format(context.getString(R.string.timeweather_back_date), (month + 1), Integer.parseInt(strDay));
			}catch(Exception e){
				time = "" + (++month) + " - " + strDay;
			}
		}
		return time;
	}
	
	/**
	 * e.g. "21" becomes "21°".
	 */
	public static String formatTemperature(final String temperature) {
		final StringBuilder ret = new StringBuilder();
		ret.append("");
		ret.append(temperature);
		ret.append("°");
		return ret.toString();
	}
	
	/**
	 * e.g. "12" and "20" give "12° / 20°".
	 */
	public static String formatTemperatureRange(final String min, final String max) {
		final StringBuilder ret = new StringBuilder();
		ret.append("");
		ret.append(min);
		ret.append("°");
		ret.append(" / ");
		ret.append(max);
		ret.append("°");
		return ret.toString();
	}

	public static String toFahrenheit(String temperature) {
		float ret = 0;
		try{
			// e.g. "20" gives 20*9/5+32 = 68. An unparsable or null value leaves 0, and the cast
			// truncates toward zero, so "-1" (30.2) gives "30".
			ret = Float.parseFloat(temperature)*9/5+32.0f;
		}catch(Exception e){
			e.printStackTrace();
		}
		return (""+(int)ret);
	}
}
