/*
 * Shows CityListActivity's cityItems in a ListView. The count and every row are read straight from
 * that shared list, so callers change cityItems first and then call notifyDataSetChanged.
 */
package com.zenlanor.cma.weather;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.ViewHolderUtil;

final class CityListAdapter extends BaseAdapter
{
  final CityListActivity activity;

  private CityListAdapter(CityListActivity paramCityListActivity)
  {
    this.activity = paramCityListActivity;
  }

  CityListAdapter(CityListActivity paramCityListActivity, byte paramByte)
  {
    this(paramCityListActivity);
  }

  public final int getCount()
  {
    return this.activity.cityItems.size();
  }

  public final Object getItem(int paramInt)
  {
    // Rows are not exposed through the adapter: getItem is null and getItemId is 0 for every
    // position.
    return null;
  }

  public final long getItemId(int paramInt)
  {
    return 0L;
  }

  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    CityItem localCityItem = (CityItem)this.activity.cityItems.get(paramInt);
    // A recycled row is reused as it is, and only a null convertView inflates a new layout; both
    // text views are rewritten either way.
    if (paramView == null)
      paramView = LayoutInflater.from(this.activity).inflate(R.layout.new_weather_select_city_list_item, null);
    ((TextView)ViewHolderUtil.get(paramView, R.id.tv_city_name)).setText(localCityItem.name);
    ((TextView)ViewHolderUtil.get(paramView, R.id.tv_county_province)).setText(localCityItem.description);
    return paramView;
  }
}
