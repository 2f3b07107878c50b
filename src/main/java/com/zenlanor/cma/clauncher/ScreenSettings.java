/*
 * Reads and writes screen settings in the private screen_setting SharedPreferences file,
 * substituting defaults when a stored value is missing or negative.
 */
package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.content.SharedPreferences;

public final class ScreenSettings
{
  public static int getDefaultScreen(Context paramContext)
  {
    // MODE_PRIVATE keeps the file accessible only to this app; an unset or
    // negative value yields screen 1.
    int j = paramContext.getSharedPreferences("screen_setting", Context.MODE_PRIVATE).getInt("default_screen", -1);
    return j < 0 ? 1 : j;
  }

  public static void setScreenCount(Context context, int count)
  {
	  SharedPreferences.Editor localEditor = context.getSharedPreferences("screen_setting", Context.MODE_PRIVATE).edit();
	  localEditor.putInt("screen_count", count);
	  // commit writes synchronously, so the caller blocks until the value is saved.
	  localEditor.commit();
  }
  
  public static int getScreenCount(Context context){
	int j = context.getSharedPreferences("screen_setting", Context.MODE_PRIVATE).getInt("screen_count", -1);
    // A missing or negative count falls back to 3 screens.
    return j < 0 ? 3 : j;
  }
}
