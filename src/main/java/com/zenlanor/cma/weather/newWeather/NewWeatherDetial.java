/*
 * Shows the weather detail screen: a header with the city, current temperature and condition, and
 * a list of daily forecasts fed by DetailAdapter. onCreate fills placeholder data, reads the saved
 * unit and city code, then calls refreshWeather. refreshWeather either parses the cached xml from
 * AppPreferences or requests the forecast over the network. Loaded data reaches the views through
 * message 1 on DetailHandler, posted by refreshWeather and by onWeatherLoaded; a success broadcast
 * caught by WeatherReceiver triggers refreshWeather again. Tapping the city opens the city list;
 * tapping the unit toggle saves and broadcasts the new unit.
 */
package com.zenlanor.cma.weather.newWeather;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.clauncher.BaseActivity;
import com.zenlanor.cma.clauncher.WallpaperUtils;
import com.zenlanor.cma.clauncher.menu.net.http.request.SearchRequest;
import com.zenlanor.cma.clauncher.menu.net.http.callback.ResultCallback;
import com.zenlanor.cma.clauncher.menu.bitmapfun.ScreenUtils;
import com.zenlanor.cma.weather.CityListActivity;

/**
 * Weather detail view
 */
public class NewWeatherDetial extends BaseActivity implements View.OnClickListener {

	private LinearLayout temperatureContainer;
	/**
	 * 当前页面切换温度类的TextView
	 * */
	private TextView tvFahrenheit, tvCelsius;
	
	/**
	 * Package-visible so DetailHandler can fill them after a load.
	 */
	TextView cityNameView, nowTemperatureView, nowWeatherTextView;
	ImageView weatherImageView;
	private ListView listView;
	
	private WeatherReceiver receiver;
	DetailAdapter adapter;
	private ResultCallback loadCallback = new DetailLoadCallback(this);
	
	/**
	 * Shared with DetailAdapter and DetailHandler and replaced wholesale on each load, so they
	 * must read this field afresh rather than keep the old object.
	 */
	WeatherInfo weatherInfo;
	private String cityCode;
	/**
	 * Current display unit; it is only ever compared against C, so any other value means
	 * Fahrenheit.
	 */
	TemperatureUnit unit;
	/**
	 * Created during field initialization on the main thread, so its messages are handled there.
	 */
	Handler handler = new DetailHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DeviceUtils.setFullScreenFlags(this);
		setContentView(R.layout.new_weather_activity);
		// With translucent bars and an on-screen navigation bar, the content gets bottom padding
		// equal to that bar's height.
		if(ScreenUtils.supportsTranslucentBars()&&DeviceUtils.needsSoftNavigationBar()){
			findViewById(R.id.ll_content).setPadding(0,findViewById(R.id.ll_content).getPaddingTop(), 0, DeviceUtils.getNavigationBarHeight(this));
		}
		findViewById(R.id.bg_blur).setBackgroundDrawable(WallpaperUtils.getBlurredWallpaper(this));
		temperatureContainer = (LinearLayout) findViewById(R.id.ll_change_temperature_container);	
		cityNameView = (TextView) findViewById(R.id.tv_city_name);
		listView = (ListView) findViewById(R.id.listview_weather);
		nowTemperatureView = (TextView)findViewById(R.id.tv_now_temperature);
		nowWeatherTextView = (TextView)findViewById(R.id.tv_now_weather_text);
		weatherImageView = (ImageView)findViewById(R.id.iv_weather_img);
		tvFahrenheit = (TextView) findViewById(R.id.tv_f);
		tvCelsius = (TextView) findViewById(R.id.tv_c);
		temperatureContainer.setOnClickListener(this);
		cityNameView.setOnClickListener(this);
		// Registered here and unregistered in onDestroy; each success broadcast it receives calls
		// refreshWeather.
		receiver = new WeatherReceiver(this);
		receiver.register();
		AppPreferences prefs = AppPreferences.getInstance();
		// Placeholder data lets the header and a five-row list show before any weather loads; the
		// adapter must exist before the list is given it.
		weatherInfo = new WeatherInfo();
		adapter = new DetailAdapter(this);
		weatherInfo.city = getString(R.string.new_weather_unknow);
		weatherInfo.country = getString(R.string.new_weather_unknow);
		nowWeatherTextView.setText(getString(R.string.new_weather_unknow));
		cityNameView.setText(weatherInfo.city);
		nowTemperatureView.setText(WeatherFormatter.formatTemperature("0"));
		for (int i = 0; i < 5; i++) {
			ForecastItem item = new ForecastItem();
			item.code = 0;
			item.date = null;
			item.day = null;
			item.high = "0";
			item.low = "0";
			weatherInfo.forecasts.add(item);
		}
		listView.setAdapter(adapter);
		// The saved int is used as an index into TemperatureUnit.values(), so it must match the
		// enum's declaration order.
		unit = TemperatureUnit.values()[prefs.getTemperatureType()];
		if (unit != TemperatureUnit.C) {
			tvFahrenheit.setTextColor(getResources().getColor(R.color.white));
			tvCelsius.setTextColor(getResources().getColor(R.color.white_50per_alpha));
		}else{
			tvFahrenheit.setTextColor(getResources().getColor(R.color.white_50per_alpha));
			tvCelsius.setTextColor(getResources().getColor(R.color.white));
		}
		// Must be set before refreshWeather, which uses it to build the request when no cached xml
		// exists.
		cityCode = prefs.getWoeid();
		refreshWeather();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiver != null){
			receiver.unregister();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_city_name:
			//应该进入城市列表
			Intent i = new Intent(NewWeatherDetial.this, CityListActivity.class);
			startActivity(i);
			break;
		case R.id.ll_change_temperature_container:
			//点击摄氏华氏温度按钮
			AppPreferences prefs = AppPreferences.getInstance();
			// Toggles between C and F and swaps which label is drawn in full white.
			if (unit == TemperatureUnit.C) {
				tvFahrenheit.setTextColor(getResources().getColor(R.color.white));
				tvCelsius.setTextColor(getResources().getColor(R.color.white_50per_alpha));
				unit = TemperatureUnit.F;  
			} else {
				tvFahrenheit.setTextColor(getResources().getColor(R.color.white_50per_alpha));
				tvCelsius.setTextColor(getResources().getColor(R.color.white));
				unit = TemperatureUnit.C; 
			}
			// Saves the unit, announces the change to other receivers, then redraws from the cache
			// or the network.
			prefs.setTemperatureType(unit.value);
			Intent intent = new Intent();
			intent.setAction("action_changed_temperature_type");
			sendBroadcast(intent);
			refreshWeather();
			break;
		default:
			break;
		}
		
	}

	/**
	 * Prefers the cached xml and asks the network only when none is saved, always in Celsius;
	 * parseWeatherXml computes the Fahrenheit figures from those values.
	 */
	final void refreshWeather() {
		AppPreferences prefs = AppPreferences.getInstance();
		String weatherXml = prefs.getWeatherXml();
		if(!TextUtils.isEmpty(weatherXml)){
			// Parsed on the calling thread; message 1 then refreshes the views from the new
			// object.
			weatherInfo = NewWeatherService.parseWeatherXml(weatherXml);
			handler.sendEmptyMessage(1);
		}else{
			new SearchRequest(this, loadCallback).request(YahooWeatherUrls.buildForecastUrl(cityCode, "c"), null);
		}
	}

	/**
	 * Shows the loaded weather and caches its xml
	 */
	void onWeatherLoaded(String weatherXml) {
		// Parses on the calling thread, then posts message 1 with the result so the list's data and
		// views change on the main thread; the xml is cached afterwards.
		handler.obtainMessage(1, NewWeatherService.parseWeatherXml(weatherXml)).sendToTarget();
		AppPreferences.getInstance().setWeatherXml(weatherXml);
	}
}
