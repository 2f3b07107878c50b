/*
 * Runs WeatherService work from its message queue. A what of 1 relocates from the last known
 * position and clears the cache. Otherwise the RequestBase type in obj picks a URL request, result
 * delivery, a retry or a refresh.
 */
package com.zenlanor.cma.weather;

import android.os.Handler;
import android.os.Message;

final class ServiceHandler extends Handler
{
  final WeatherService service;
  final int initialWhat = 1;

  private ServiceHandler(WeatherService paramWeatherService)
  {
    this.service = paramWeatherService;
  }

  ServiceHandler(WeatherService paramWeatherService, byte paramByte)
  {
    this(paramWeatherService);
  }

  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 1:
      this.service.store.locateFromLastKnown();
      this.service.clearCache();
      return;
    default:
      // A message that carries no request stops the service outright.
      if (paramMessage.obj == null)
      {
        this.service.stopSelf();
        return;
      }
      // obj must be a RequestBase or this cast throws, so a type 1 message needs an object that is
      // both a RequestBase and a WeatherKeyValue.
      RequestBase localRequestBase = (RequestBase)paramMessage.obj;
      switch (localRequestBase.type)
      {
      case 1:
        // Key and value are latitude and longitude as WeatherLocator stores them. The codes 12, 15
        // and 11 go to executeRequest, and 11 and 12 are the types WeatherXmlParser parses.
        WeatherService.executeRequest(this.service, WeatherService.toUrl(WeatherService.buildPlaceByLatLonUrl(((WeatherKeyValue)paramMessage.obj).key, ((WeatherKeyValue)paramMessage.obj).value)), 12);
        break;
      case 6:
        WeatherService.deliverResult(this.service, localRequestBase);
        break;
      case 7:
        WeatherService.locateAndScheduleRetry(this.service);
        // Types 7, 8 and 9 return without stopSelf; only types 1, 6, 10 and unknown types reach
        // it.
        this.service.scheduleRetry();
        return;
      case 8:
        WeatherService.executeRequest(this.service, WeatherService.toUrl(WeatherService.buildPlaceSearchUrl(((LocationCityRequest)paramMessage.obj).cityCode)), 15);
        return;
      case 9:
        WeatherService.refreshWeather(this.service, ((RefreshRequest)paramMessage.obj).force);
        return;
      case 10:
        WeatherService.executeRequest(this.service, WeatherService.toUrl(WeatherService.buildForecastUrl(((SelectCityRequest)localRequestBase).cityName, ((SelectCityRequest)localRequestBase).woeid)), 11);
        break;
      default:
        break;
      }
      // arg1 is passed as the start id, so the service stops only if no later start has arrived
      // since.
      this.service.stopSelf(paramMessage.arg1);
      return;
    }
  }
}
