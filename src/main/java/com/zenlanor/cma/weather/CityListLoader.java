/*
 * Reads the bundled raw city list line by line into CityEntry objects from inside the constructor.
 * The work runs on the caller's thread, and cities is complete once construction returns.
 */
package com.zenlanor.cma.weather;

import android.content.Context;

import com.cma.skylauncher.lite.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;

final class CityListLoader
  implements Serializable
{
  public ArrayList<CityEntry> cities = new ArrayList();

  public CityListLoader(Context paramContext)
  {
    loadCities(paramContext);
  }

  private void loadCities(Context paramContext)
  {
    InputStream localInputStream = paramContext.getResources().openRawResource(R.raw.timeweather_citywoeidlist);
    InputStreamReader localInputStreamReader = new InputStreamReader(localInputStream);
    BufferedReader localBufferedReader = new BufferedReader(localInputStreamReader);
    try
    {
      while (true)
      {
        String str = localBufferedReader.readLine();
        if (str == null)
          return;
        // each line holds two parts separated by "-"
        String[] arrayOfString = str.split("-");
        // Only the first two parts are kept, so "a-b-c" gives "a" and "b". A line with no "-" has
        // no second part and throws ArrayIndexOutOfBoundsException, which the IOException handler
        // does not catch.
        this.cities.add(new CityEntry(arrayOfString[0], arrayOfString[1]));
      }
    }
    catch (IOException localIOException)
    {
      // A read error ends loading quietly and keeps the entries read so far.
      localIOException.printStackTrace();
    }
  }
}
