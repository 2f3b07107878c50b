package com.zenlanor.cma.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.weather.newWeather.NewWeatherService;

/**
 * Listens for weather, temperature unit and theme broadcasts while the layer is shown.
 */
public final class WeatherChangeReceiver extends BroadcastReceiver
{
  final TimeWeatherLayer layer;
  IntentFilter filter = new IntentFilter();

  public WeatherChangeReceiver(TimeWeatherLayer paramTimeWeatherLayer)
  {
    this.layer = paramTimeWeatherLayer;
    this.filter.addAction("action_get_weather_scuess");
    this.filter.addAction("action_changed_temperature_type");
    this.filter.addAction("action_theme_changed");
  }

  /**
   * Weather success redraws from the shared NewWeatherService.weatherInfo, a unit change from the
   * cached forecast XML; any other action is ignored.
   */
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    Log.d("jsmith", "onReceive:" + paramIntent.getAction());
    if (paramIntent.getAction().equals("action_get_weather_scuess"))
    {
      this.layer.updateWeather(NewWeatherService.weatherInfo);
      return;
    }
    if (paramIntent.getAction().equals("action_changed_temperature_type"))
    {
      // The service's static stays null in a process where it has not loaded yet, so the cached
      // XML is parsed instead; with nothing cached there is nothing to redraw.
      String weatherXml = AppPreferences.getInstance().getWeatherXml();
      if (!TextUtils.isEmpty(weatherXml))
        this.layer.updateWeather(NewWeatherService.parseWeatherXml(weatherXml));
      return;
    }
    if (paramIntent.getAction().equals("action_theme_changed"))
    {
      this.layer.updateColors();
      return;
    }
  }

  /**
   * Registration failures are swallowed, so a caller cannot tell whether the receiver is active.
   */
  public final void register()
  {
    try
    {
      this.layer.getContext().registerReceiver(this, this.filter);
      return;
    }
    catch (Exception localException)
    {
    }
    catch (Error localError)
    {
    }
  }

  /**
   * Throws IllegalArgumentException if register did not succeed before.
   */
  public final void unregister()
  {
    this.layer.getContext().unregisterReceiver(this);
  }
}
