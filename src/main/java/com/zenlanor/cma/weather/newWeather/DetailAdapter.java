/*
 * Feeds the detail screen's forecast list. Each row shows one entry of the activity's
 * weatherInfo.forecasts, read afresh on every call, so new data reaches the list when that object
 * is replaced and notifyDataSetChanged is called. Rows are recycled and alternate in background
 * shade. Each maps the feed's three-letter day to a localized label and shows the low/high range
 * in whichever unit the activity currently holds.
 */
package com.zenlanor.cma.weather.newWeather;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.ViewHolderUtil;
import com.zenlanor.cma.weather.WeatherResources;

final class DetailAdapter extends BaseAdapter {
	final NewWeatherDetial detail;
	DetailAdapter(NewWeatherDetial weatherDetial) {
		super();
		this.detail = weatherDetial;
	}
	
	@Override
	public final long getItemId(int position) {
		return 0l;
	}
	
	@Override
	public final Object getItem(int position) {
		return null;
	}
	
	@Override
	public final int getCount() {
		return detail.weatherInfo.forecasts.size();
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final ForecastItem forecast = detail.weatherInfo.forecasts.get(position);
		View rootView = convertView;
		if (rootView == null) {
			// Inflated without a parent; later passes reuse convertView and only rebind its child
			// views.
			rootView = LayoutInflater.from(detail).inflate(R.layout.new_weather_detail_list_item, null);
		}
		// Even positions (0, 2, 4) get the tinted background and odd ones a transparent one; both
		// branches set it because a recycled view keeps whatever background it had.
		if (position % 2 == 0) {
			rootView.setBackgroundResource(R.color.white_5per_alpha);
		}else{
			rootView.setBackgroundResource(R.color.transparente);
		}
		TextView tvDay = (TextView) ViewHolderUtil.get(rootView, R.id.tv_day);
		// Stays the unknown label when the day is null, empty, or not one of the seven English
		// abbreviations; e.g. "Wed" maps to weekdayLabels[2].
		int day = R.string.new_weather_unknow;
		String dayStr = forecast.day;
		if (!TextUtils.isEmpty(dayStr)) {
			if (dayStr.equals("Mon")) {
				day = WeatherResources.weekdayLabels[0];
			}else if (dayStr.equals("Tue")) {
				day = WeatherResources.weekdayLabels[1];
			}else if (dayStr.equals("Wed")) {
				day = WeatherResources.weekdayLabels[2];
			}else if (dayStr.equals("Thu")) {
				day = WeatherResources.weekdayLabels[3];
			}else if (dayStr.equals("Fri")) {
				day = WeatherResources.weekdayLabels[4];
			}else if (dayStr.equals("Sat")) {
				day = WeatherResources.weekdayLabels[5];
			}else if (dayStr.equals("Sun")) {
				day = WeatherResources.weekdayLabels[6];
			}
		}
		tvDay.setText(day);
		TextView tvDate = (TextView) ViewHolderUtil.get(rootView, R.id.tv_date);
		// A date like "12 Mar 2015" becomes month 3, day 12 through formatDate; the placeholder
		// rows, whose date is null, show "00-00".
		tvDate.setText(WeatherFormatter.formatDate(detail, forecast.date));
		ImageView weatherIcon = (ImageView) ViewHolderUtil.get(rootView, R.id.iv_weather);
		TextView weatherDeasc = (TextView) ViewHolderUtil.get(rootView, R.id.tv_weather_descr);
		// Codes outside the label and icon tables leave the recycled view's previous text and
		// image in place.
		WeatherFormatter.setDescription(weatherDeasc, forecast.code);
		WeatherFormatter.setIcon(weatherIcon, forecast.code);
		TextView tvTemperature = (TextView) ViewHolderUtil.get(rootView, R.id.tv_temperature);
		// Only C selects the Celsius strings; any other unit uses the Fahrenheit fields that
		// parseWeatherXml fills.
		if (detail.unit == TemperatureUnit.C) {
			tvTemperature.setText(WeatherFormatter.formatTemperatureRange(forecast.low, forecast.high));
		}else {
			tvTemperature.setText(WeatherFormatter.formatTemperatureRange(forecast.lowFahrenheit, forecast.highFahrenheit));
		}
		return rootView;
	}
}
