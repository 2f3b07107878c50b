package com.zenlanor.cma.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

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
   * Both weather success and unit change redraw from the shared NewWeatherService.weatherInfo; any
   * other action is ignored.
   */
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    Log.d("jsmith", "onReceive:" + paramIntent.getAction());
    if (paramIntent.getAction().equals("action_get_weather_scuess"))
    {
      TimeWeatherLayer.access$1100(this.layer, NewWeatherService.weatherInfo);
      return;
    }
    if (paramIntent.getAction().equals("action_changed_temperature_type"))
    {
      TimeWeatherLayer.access$1100(this.layer, NewWeatherService.weatherInfo);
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
