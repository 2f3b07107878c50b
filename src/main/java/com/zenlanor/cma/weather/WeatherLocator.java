/*
 * Finds the device position and passes it to WeatherService as latitude and longitude strings in a
 * WeatherKeyValue. startLocating tries the best provider's last known fix, may register for GPS
 * updates, and tries an IP lookup. locateFromLastKnown only reads cached fixes. The locating flag
 * links these steps: startLocating sets it, GPS callbacks act only while it is set, and
 * notifyLocation or notifyLocateFailed clear it and remove the updates.
 */
package com.zenlanor.cma.weather;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenlanor.cma.DeviceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public final class WeatherLocator
  implements LocationListener
{
  static int minTime = 1000;
  Context context;
  Location location;
  private LocationManager locationManager;
  /**
   * Passed to requestLocationUpdates as the minimum time in milliseconds and the minimum distance
   * in metres between GPS updates.
   */
  private int updateInterval = 1000;
  private int minDistance = 10;
  public String cityName = null;
  private boolean locating = false;
  /**
   * Only ever set to true, in startLocating, so every failure after the first startLocating call
   * carries the manual code.
   */
  private boolean manualRequest = false;

  public WeatherLocator(Context paramContext)
  {
    this.context = paramContext;
  }

  public final void onLocationChanged(Location paramLocation)
  {
    // A fix that arrives after one was already reported is ignored, because notifyLocation cleared
    // locating.
    if ((paramLocation != null) && (this.locating))
    {
      this.location = paramLocation;
      // Coordinates become decimal strings with no city name: 39.9 becomes "39.9".
      notifyLocation(new StringBuilder().append(this.location.getLatitude()).toString(), new StringBuilder().append(this.location.getLongitude()).toString(), null);
    }
  }

  public final void onProviderDisabled(String paramString)
  {
    // The closed event is broadcast, and updates stopped, only when the network provider goes off
    // while location is disabled overall. GPS being switched off alone is ignored.
    if ((LocationManager.NETWORK_PROVIDER.equals(paramString)) && (!DeviceUtils.isLocationEnabled(this.context)))
    {
      Intent localIntent = new Intent("android.intent.action.gps.closed");
      this.context.sendBroadcast(localIntent);
      stopLocating();
    }
  }

  public final void onProviderEnabled(String paramString)
  {
  }

  public final void onStatusChanged(String paramString, int paramInt, Bundle paramBundle)
  {
  }

  public final void stopLocating()
  {
    if (this.locationManager != null)
      this.locationManager.removeUpdates(this);
  }

  public final void startLocating()
  {
    // Resetting cityName and both flags first keeps a name from an earlier attempt from surviving
    // this one.
    this.cityName = null;
    this.manualRequest = true;
    this.locating = true;
    boolean waitingGps = false;
    try
    {
      int found;
      if (DeviceUtils.isLocationEnabled(this.context))
      {
        if (this.locationManager == null)
          this.locationManager = ((LocationManager)this.context.getSystemService(Context.LOCATION_SERVICE));
        Criteria localCriteria = new Criteria();
        localCriteria.setAccuracy(1);
        localCriteria.setAltitudeRequired(false);
        localCriteria.setBearingRequired(false);
        localCriteria.setCostAllowed(true);
        localCriteria.setPowerRequirement(0);
        // The true argument limits the choice to enabled providers; a null provider or a null
        // cached fix leads to GPS updates below.
        String str = this.locationManager.getBestProvider(localCriteria, true);
        Location localLocation;
        if ((str != null) && ((localLocation = this.locationManager.getLastKnownLocation(str)) != null))
        {
          double d1 = localLocation.getLatitude();
          double d2 = localLocation.getLongitude();
          String str1 = String.valueOf(d1);
          String str2 = String.valueOf(d2);
          notifyLocation(str1, str2, null);
          found = 1;
        }
        else
        {
          if (this.locating)
          {
            // Updates are asked from "gps" by name, whatever provider getBestProvider chose.
            this.locationManager.requestLocationUpdates("gps", this.updateInterval, this.minDistance, this);
            waitingGps = true;
          }
          // found stays 0 even after registering for GPS, so this path also runs the IP lookup. A
          // successful lookup clears locating and removes the GPS updates, and no failure is
          // broadcast.
          found = 0;
        }
      }
      else
      {
        // With location services off only the IP lookup is tried, and its failure is broadcast
        // because no GPS wait is pending.
        found = 0;
      }
      // no known location yet: fall back to an IP based lookup
      if (found == 0)
        parseIpResponse(fetchLocationByIp());
    }
    catch (Exception localException)
    {
    }
    // Still true only when no location was reported, including after any exception, so failure is
    // broadcast unless GPS updates are still pending.
    if ((this.locating) && (!waitingGps))
      notifyLocateFailed();
  }

  private String fetchLocationByIp()
  {
    // The lookup needs a non-null WifiInfo and an available active network; otherwise it returns
    // null, which parseIpResponse treats as failure.
    boolean bool = false;
    WifiInfo localWifiInfo = ((WifiManager)this.context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
    if (localWifiInfo != null)
      bool = true;
    if ((bool) && (isNetworkAvailable()))
    {
      HttpURLConnection localHttpURLConnection = null;
      try
      {
        localHttpURLConnection = (HttpURLConnection)new URL("http://freegeoip.net/json/").openConnection();
        // Only the connect phase is limited to 15 s; no read timeout is set here, so a stalled
        // response blocks the calling thread.
        localHttpURLConnection.setConnectTimeout(15000);
        InputStream localInputStream = localHttpURLConnection.getInputStream();
        String str = readStream(localInputStream);
        return str;
      }
      catch (IOException localIOException)
      {
        // Any IOException yields null, and finally still disconnects after the return value is
        // computed.
        return null;
      }
      finally
      {
        if (localHttpURLConnection != null)
          localHttpURLConnection.disconnect();
      }
    }
    return null;
  }

  private boolean parseIpResponse(String paramString)
  {
    if (!TextUtils.isEmpty(paramString))
    {
      try
      {
        JSONObject localJSONObject = new JSONObject(paramString);
        // optString gives "" for an absent key, so a reply without coordinates is still passed on
        // with empty strings. Only text that is not valid JSON returns false.
        notifyLocation(localJSONObject.optString("latitude"), localJSONObject.optString("longitude"), localJSONObject.optString("city"));
        return true;
      }
      catch (Exception localException)
      {
      }
    }
    return false;
  }

  private boolean isNetworkAvailable()
  {
    Context localContext = this.context;
    boolean bool1 = false;
    if (localContext != null)
    {
      NetworkInfo localNetworkInfo = ((ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
      bool1 = false;
      if (localNetworkInfo != null)
      {
        boolean bool2 = localNetworkInfo.isAvailable();
        bool1 = bool2;
      }
    }
    return bool1;
  }

  private String readStream(InputStream paramInputStream)
  {
    // Each line is kept with a trailing "\n": the two lines "{" and "}" give "{\n}\n".
    String str1 = "";
    InputStreamReader localInputStreamReader = new InputStreamReader(paramInputStream);
    BufferedReader localBufferedReader = new BufferedReader(localInputStreamReader);
    try
    {
      while (true)
      {
        String str2 = localBufferedReader.readLine();
        if (str2 == null)
          break;
        str1 = new StringBuilder().append(str1).append(str2).append("\n").toString();
      }
    }
    catch (IOException localIOException)
    {
      // A read error reports failure here and clears locating, and the partial text is still
      // returned for parsing.
      notifyLocateFailed();
    }
    finally
    {
      try
      {
        localInputStreamReader.close();
        localBufferedReader.close();
      }
      catch (IOException localIOException1)
      {
      }
    }
    return str1;
  }

  public final void locateFromLastKnown()
  {
    // If a lookup is still running, this call reports failure, which also clears locating and
    // removes that lookup's updates.
    if (this.locating)
    {
      notifyLocateFailed();
      return;
    }
    Location localLocation;
    // Only startLocating, with location enabled, creates locationManager, so a call before that
    // always fails.
    if (this.locationManager == null)
    {
      localLocation = null;
    }
    else
    {
      // Cached fixes are tried in the order gps, network, passive, and the first non-null one
      // wins.
      localLocation = this.locationManager.getLastKnownLocation("gps");
      if (localLocation == null)
        localLocation = this.locationManager.getLastKnownLocation("network");
      if (localLocation == null)
        localLocation = this.locationManager.getLastKnownLocation("passive");
    }
    if (localLocation == null)
    {
      notifyLocateFailed();
      return;
    }
    notifyLocation(String.valueOf(localLocation.getLatitude()), String.valueOf(localLocation.getLongitude()), null);
  }

  private void notifyLocation(String paramString1, String paramString2, String paramString3)
  {
    WeatherKeyValue localWeatherKeyValue = new WeatherKeyValue();
    // cityName is null for device fixes and holds the lookup's city for IP results.
    this.cityName = paramString3;
    localWeatherKeyValue.key = paramString1;
    localWeatherKeyValue.value = paramString2;
    Intent localIntent = new Intent(this.context, WeatherService.class);
    // ServiceHandler's type-1 branch builds a latitude and longitude URL from key and value.
    localIntent.putExtra("info", localWeatherKeyValue);
    this.context.startService(localIntent);
    // locating is cleared before updates are removed, so any callback that still arrives does
    // nothing.
    this.locating = false;
    stopLocating();
  }

  private void notifyLocateFailed()
  {
    Intent localIntent = new Intent("com.zenlanor.cma.weather.faillocate");
    // The two codes tell apart failures after a startLocating call from earlier ones; receivers of
    // the faillocate action read the code from "info".
    if (this.manualRequest)
      localIntent.putExtra("info", 3456);
    else
      localIntent.putExtra("info", 2345);
    this.context.sendBroadcast(localIntent);
    stopLocating();
    this.locating = false;
  }
}
