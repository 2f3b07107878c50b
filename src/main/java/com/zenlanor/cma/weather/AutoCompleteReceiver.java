/*
 * Forwards the city auto-complete broadcast to CityListActivity. Each intent this receiver gets is
 * wrapped in an AutoCompleteRunnable and posted to the activity's handler, and nothing arrives
 * until register has run.
 */
package com.zenlanor.cma.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

final class AutoCompleteReceiver extends BroadcastReceiver
{
  final CityListActivity activity;
  IntentFilter filter = new IntentFilter();

  public AutoCompleteReceiver(CityListActivity paramCityListActivity)
  {
    this.activity = paramCityListActivity;
    this.filter.addAction("com.zenlanor.cma.weather.auto.complete.citys");
  }

  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    // The list update runs later on the handler's thread, not inside onReceive.
    this.activity.handler.post(new AutoCompleteRunnable(this, paramIntent));
  }

  public final void register()
  {
    this.activity.registerReceiver(this, this.filter);
  }
}
