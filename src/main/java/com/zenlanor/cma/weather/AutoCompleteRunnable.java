/*
 * Applies one auto-complete result to CityListActivity's shared fields. It stores the rows and
 * rebuilds the city names, then either shows a single placeholder row or re-enables item clicks,
 * and refreshes the adapter.
 */
package com.zenlanor.cma.weather;

import android.content.Intent;
import android.view.View;

import com.cma.skylauncher.lite.R;

import java.io.Serializable;

final class AutoCompleteRunnable
  implements Runnable
{
  final AutoCompleteReceiver receiver;
  private final Intent intent;

  AutoCompleteRunnable(AutoCompleteReceiver paramAutoCompleteReceiver, Intent paramIntent)
  {
    this.receiver = paramAutoCompleteReceiver;
    this.intent = paramIntent;
  }

  public final void run()
  {
    Serializable localSerializable = this.intent.getSerializableExtra("info");
    // A missing or differently typed "info" extra returns before anything changes, so the list and
    // progress bar keep their current state.
    if (!(localSerializable instanceof WeatherRowList))
      return;
    this.receiver.activity.listView.setVisibility(View.VISIBLE);
    WeatherRowList localWeatherRowList = (WeatherRowList)localSerializable;
    this.receiver.activity.progressBar.setVisibility(View.INVISIBLE);
    this.receiver.activity.searchResults = localWeatherRowList.rows;
    // The old rows are dropped before the names are rebuilt, so the adapter never mixes the
    // previous search with this one.
    this.receiver.activity.cityItems.clear();
    this.receiver.activity.cityNames = CityListActivity.buildCityNames(this.receiver.activity, localWeatherRowList.rows);
    if (this.receiver.activity.cityNames == null)
    {
      // no match: show a single "no result" row that can't be clicked
      CityItem localCityItem = new CityItem((byte)0);
      localCityItem.name = this.receiver.activity.getString(R.string.new_weahter_select_city_not_result_title);
      localCityItem.description = this.receiver.activity.getString(R.string.new_weahter_select_city_not_result_description);
      this.receiver.activity.cityItems.add(localCityItem);
      this.receiver.activity.adapter.notifyDataSetChanged();
      this.receiver.activity.listView.setOnItemClickListener(null);
      return;
    }
    this.receiver.activity.cityNames.size();
    this.receiver.activity.adapter.notifyDataSetChanged();
    // Restores the activity as click listener, which an earlier empty result may have set to null.
    this.receiver.activity.listView.setOnItemClickListener(this.receiver.activity);
  }
}
