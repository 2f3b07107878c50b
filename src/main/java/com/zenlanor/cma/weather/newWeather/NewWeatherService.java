/*
 * Background service that keeps the cached weather current. It starts its own looper thread for
 * ServiceHandler, and a Timer runs RefreshTask right away and then every four hours. Both send the
 * forecast request for the saved city code through ServiceLoadCallback, which caches the xml,
 * stores the parsed result in the static weatherInfo and broadcasts success. parseWeatherXml is
 * shared with the detail screen.
 */
package com.zenlanor.cma.weather.newWeather;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.xmlpull.v1.XmlPullParser;

import com.zenlanor.cma.clauncher.menu.net.http.callback.ResultCallback;

/**
 * Weather service: refreshes the weather periodically
 */
public class NewWeatherService extends Service implements Runnable {

	ResultCallback loadCallback = new ServiceLoadCallback(this);
	/**
	 * Set on the worker thread in run and read from the main thread, hence volatile;
	 * onStartCommand and onDestroy wait until these are set.
	 */
	private volatile Handler handler;
	private volatile Looper looper;
	public static WeatherInfo weatherInfo;
	private Timer timer;

	@Override
	public void onCreate() {
		super.onCreate();
		final Thread thread = new Thread(null, this, "NewWeatherService");
		thread.start();
		timer = new Timer();
		// 14400000 ms is four hours, and the first run has no delay.
		timer.schedule(new RefreshTask(this), 0L, 14400000L);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Polls in 100 ms steps until run has created the handler, because the thread started in
		// onCreate may not have reached that point yet.
		while (handler == null) {
			synchronized (this) {
				try {
					wait(100);
				} catch (InterruptedException e) {
				}
			}
		}
		final int ret;
		// A null intent gives START_NOT_STICKY. Otherwise the extras become one message whose what
		// is the key_update_weather_right_now value (0 if absent), and START_REDELIVER_INTENT asks
		// for the intent to be delivered again if the process dies.
		if (intent == null) {
			ret = START_NOT_STICKY;
		} else {
			final Message msg = handler.obtainMessage();
			msg.arg1 = startId;
			msg.obj = intent.getSerializableExtra("info");
			msg.what = intent.getIntExtra("key_update_weather_right_now",0);
			handler.sendMessage(msg);
			ret = START_REDELIVER_INTENT;
		}
		return ret;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Waits for the looper in the same 100 ms steps before quitting it, which ends the worker
		// thread's loop.
		while (looper == null) {
			synchronized (this) {
				try {
					wait(100);
				} catch (InterruptedException e) {}
			}
		}
		looper.quit();
	}
	@Override
	public void run() {
		android.os.Process.setThreadPriority(13);
		// The looper must be prepared before the handler is created, so that ServiceHandler binds
		// to this thread.
		Looper.prepare();
		looper = Looper.myLooper();
		handler = new ServiceHandler(this);
		Looper.loop();
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Walks the start tags once: location fills city and country, condition fills the current
	 * temperature and code, and each forecast tag appends an item in document order. Fahrenheit is
	 * derived on the spot, so a temp of "20" also stores "68". A missing or non-numeric code
	 * becomes 0, and a parse error keeps whatever was read before it.
	 */
	public static WeatherInfo parseWeatherXml(String xml){
		XmlPullParser parser = Xml.newPullParser();
		List<ForecastItem> items = new ArrayList<ForecastItem>();
		int eventType = -1;
		WeatherInfo info = null;
		try{
		// The feed's tags are prefixed (yweather:forecast); with namespaces processed getName()
		// gives the local name the checks below expect.
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new StringReader(xml));
		eventType = parser.getEventType();
		info = new WeatherInfo();
		while(eventType != XmlPullParser.END_DOCUMENT){
			if(eventType == XmlPullParser.START_TAG){
				String name = parser.getName();
				if(name.equals("location")){
					info.city = parser.getAttributeValue(null, "city");
					info.country = parser.getAttributeValue(null, "country");
				}
				if(name.equals("condition")){
					info.temperature = parser.getAttributeValue(null, "temp");
					info.temperatureFahrenheit = WeatherFormatter.toFahrenheit(info.temperature);
					try{
						info.code = Integer.parseInt(parser.getAttributeValue(null, "code"));
					}catch(Exception e){
						e.printStackTrace();info.code = 0;
					}
				}
				if(name.equals("forecast")){
					ForecastItem item = new ForecastItem();
					item.day = parser.getAttributeValue(null, "day");
					item.date = parser.getAttributeValue(null, "date");
					item.low = parser.getAttributeValue(null, "low");
					item.lowFahrenheit = WeatherFormatter.toFahrenheit(item.low);
					item.high = parser.getAttributeValue(null, "high");
					item.highFahrenheit = WeatherFormatter.toFahrenheit(item.high);
					try{
						item.code = Integer.parseInt(parser.getAttributeValue(null, "code"));
					}catch(Exception e){
						e.printStackTrace();item.code=0;
					}
					items.add(item);
				}
			}
			eventType = parser.next();
		}
		}catch(Exception e){
			e.printStackTrace();
		}
		// The list is replaced rather than appended to, so the result holds exactly the forecasts
		// found in this document.
		info.forecasts.clear();
		info.forecasts.addAll(items);
		return info;
	}
	
}
