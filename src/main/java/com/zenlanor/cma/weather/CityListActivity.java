/*
 * Lets the user type a city name, look it up through WeatherService, and choose a result as the
 * weather location. A CitySearchWatcher watches the search box. The static timer helpers schedule
 * a single SearchTimerTask after searchDelay milliseconds, and startSearch sends a
 * LocationCityRequest with the typed text. An AutoCompleteReceiver is registered when the view
 * attaches and unregistered when it detaches. Choosing a row stores that row's woeid from
 * searchResults and asks NewWeatherService to update at once.
 */
package com.zenlanor.cma.weather;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.clauncher.BaseActivity;
import com.zenlanor.cma.clauncher.WallpaperUtils;
import com.zenlanor.cma.weather.newWeather.NewWeatherService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class CityListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private static final String TAG = CityListActivity.class.getSimpleName();
	ProgressBar progressBar;
	EditText searchEditText;
	ImageView deleteButton;
	ListView listView;
	
	ArrayList<String> cityNames;
	ArrayList<HashMap<String, String>> searchResults;
	
	List<CityItem> cityItems;
	CityListAdapter adapter;
	
	Handler handler;
	Timer timer;
	AutoCompleteReceiver locationReceiver;
	
	private TextView backTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DeviceUtils.setFullScreenFlags(this);
		setContentView(R.layout.new_weather_citylist);
		
		Intent intent = getIntent();
		
		cityItems = new ArrayList<CityItem>();
		adapter = new CityListAdapter(this, (byte) 0);
		findViewById(R.id.bg_blur).setBackgroundDrawable(
				WallpaperUtils.getBlurredWallpaper(this));
		handler = new Handler();
		progressBar = (ProgressBar) findViewById(R.id.citylist_progressbar);
		searchEditText = (EditText) findViewById(R.id.timeweather_search_city_edittext);
		deleteButton = (ImageView) findViewById(R.id.timeweather_citylist_edittext_delete);
		// The clear button starts hidden and is shown later by other code.
		deleteButton.setVisibility(View.INVISIBLE);
		listView = (ListView) findViewById(R.id.timeweather_citylist_autolistview);
		listView.setOnItemClickListener(this);
		backTextView = (TextView) findViewById(R.id.tv_back);
	    
		backTextView.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		listView.setAdapter(adapter);
		searchEditText.addTextChangedListener(new CitySearchWatcher(this));
	}
	
	
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		locationReceiver = new AutoCompleteReceiver(this);
		locationReceiver.register();
	}
	
	/**
	 * Every request to WeatherService travels in the "info" extra of an explicit service intent.
	 */
	final void startWeatherService(RequestBase request) {
		Intent intent = new Intent(this, WeatherService.class);
		intent.putExtra("info", request);
		startService(intent);
	}
	
	// Turns the search results into display lines ("name" followed by admin levels and country)
	// and fills cityItems with the matching entries.
	static ArrayList<String> buildCityNames(CityListActivity activity,
			ArrayList<HashMap<String, String>> results) {
		// Null or empty results give null, not an empty list, so callers must check for null.
		if (results != null && results.size() != 0) {
			ArrayList<String> names = new ArrayList<String>();
			int size = results.size();
			for (int index = 0; index < size; index++) {
				CityItem item = new CityItem((byte) 0);
				StringBuffer fullName = new StringBuffer("");
				String name = new String(results.get(index).get("name"));
				fullName.append(name);
				item.name = name;
				StringBuffer region = new StringBuffer("");
				// Admin levels are appended from 3 down to 1, each one only if present and each
				// followed by a dash. For example, admin2 "B", admin1 "C" and country "D" give the
				// description "B-C-D", and name "A" gives the line "AB-C-D", with no separator
				// after the name.
				for (int level = 3; level > 0; level--) {
					if (results.get(index).containsKey("admin" + level)) {
						region.append(String.valueOf(results.get(index).get("admin" + level)) + "-");
					}
				}
				region.append(results.get(index).get("country"));
				fullName.append(region);
				item.description = region.toString();
				names.add(fullName.toString());
				// Items are appended to cityItems without clearing it first; in this class only
				// the clear button empties it.
				activity.cityItems.add(item);
			}
			return names;
		}
		return null;
	}
	
	/**
	 * Schedules one run of the search after searchDelay ms, 1000 by default. The returned Timer
	 * has to be kept so it can be cancelled.
	 */
	static Timer startSearchTimer(CityListActivity activity) {
		Timer searchTimer = new Timer();
		CityListHandler searchHandler = new CityListHandler(activity);
		searchTimer.schedule(new SearchTimerTask(activity, searchHandler), activity.searchDelay);
		return searchTimer;
	}
	
	/**
	 * A cancelled java.util.Timer cannot schedule again, so each new search needs a fresh timer
	 * from startSearchTimer.
	 */
	static void cancelSearchTimer(Timer searchTimer) {
		searchTimer.cancel();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.tv_back:
			finish();
			break;
		
		case R.id.timeweather_citylist_edittext_delete:
			// Clears the text, the items and the list together, so no stale results stay on
			// screen.
			searchEditText.setText("");
			cityItems.clear();
			adapter.notifyDataSetChanged();
			break;

		case R.id.timeweather_back:
			finish();
			break;

		case R.id.timeweather_locate_button:
			MobclickAgent.onEvent(this,"widget_timeweather_choose_city_auto_location");
			// The activity finishes before the broadcast and the cache-clear request are sent;
			// both still go out because finish only queues closing.
			finish();
			Intent intent = new Intent();
			intent.setAction("com.zenlanor.cma.weather.locating");
			sendBroadcast(intent);
			startWeatherService(new ClearCacheRequest());
			break;
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDetachedFromWindow() {
		// The receiver is null only if the view never attached, so this check avoids unregistering
		// something that was never registered.
		if (locationReceiver != null) {
			unregisterReceiver(locationReceiver);
		}
		super.onDetachedFromWindow();
	}
	
	static void startSearch(CityListActivity activity) {
		// The spinner is shown before the request is sent; hiding it is left to whoever handles
		// the reply.
		activity.progressBar.setVisibility(View.VISIBLE);
		String keyword = activity.searchEditText.getText().toString();
		activity.startWeatherService(new LocationCityRequest(keyword));
	}
	
	/**
	 * Delay in milliseconds between scheduling and running a search; startSearchTimer reads it.
	 */
	int searchDelay = 1000;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MobclickAgent.onEvent(this,"widget_timeweather_choose_city_search_result");
		// The clicked position indexes searchResults directly, so that list must be in the same
		// order as the rows shown.
		String woeid = searchResults.get(position).get("woeid");
		AppPreferences.getInstance().setWoeid(woeid);
		Intent intent = new Intent(CityListActivity.this,NewWeatherService.class);
		// This extra asks the service to update the weather now instead of waiting for its normal
		// schedule.
		intent.putExtra("key_update_weather_right_now", 1);
		startService(intent);
		finish();
	}
	
}
