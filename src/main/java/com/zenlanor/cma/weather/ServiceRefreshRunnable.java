/*
 * The posted form of ServiceHandler's what-1 branch: relocate from the last known position, then
 * clear the service cache.
 */
package com.zenlanor.cma.weather;

final class ServiceRefreshRunnable implements Runnable
{
  final WeatherService service;

  ServiceRefreshRunnable(WeatherService paramWeatherService)
  {
    this.service = paramWeatherService;
  }

  public final void run()
  {
    this.service.store.locateFromLastKnown();
    this.service.clearCache();
  }
}
