/*
 * Feeds the search screen's history list from ActivityAppsSearch's historyItems and
 * historyIntents, with the newest entry at the top. Each row shows the app's cached icon and its
 * label from the package manager. The locate button is wired to the activity's onClick, and its
 * tag holds the row position, which the activity maps back to the stored order.
 */
package com.zenlanor.cma.appsearch;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.LauncherApplication;
import com.zenlanor.cma.clauncher.ShadowBitmapDrawable;

final class SearchHistoryAdapter extends BaseAdapter {

	final ActivityAppsSearch activity;
	private LayoutInflater inflater;

	public SearchHistoryAdapter(ActivityAppsSearch a) {
		activity = a;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getCount() {
		// Reads the activity's current list on each call, so a replaced list shows up after
		// notifyDataSetChanged.
		return activity.historyItems.size();
	}

	@Override
	public final Object getItem(int paramInt) {
		return activity.historyItems.get(paramInt);
	}

	@Override
	public final long getItemId(int paramInt) {
		return paramInt;
	}

	@Override
	public final View getView(int paramInt, View convertView, ViewGroup paramViewGroup) {
		// A new row is inflated once and its views cached in a ViewHolder stored as its tag; a
		// recycled row reuses that holder.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder(this);
			convertView = inflater.inflate(R.layout.appsearch_complete_item,null);
			holder.icon = (ImageView) convertView.findViewById(R.id.appsearch_icon);
			holder.locate = (ImageView) convertView.findViewById(R.id.appsearch_locate);
			holder.title = (TextView) convertView.findViewById(R.id.appsearch_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// the list shows the newest history entry first
		holder.icon.setImageDrawable(new ShadowBitmapDrawable(((LauncherApplication) activity.getApplication()).iconCache
				.getIntentBitmap(activity.historyIntents.get(activity.historyItems.size() - 1 - paramInt))));

		// For position 0 of five entries, index 4, the newest entry, supplies both the icon and
		// the label.
		String ret = null;
		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.historyIntents.get(activity.historyItems.size() - 1 - paramInt).getComponent().getPackageName(), 0);
			ret = appInfo.loadLabel(activity.getPackageManager()).toString();
			holder.title.setText(ret);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// These tags hold the display position, not the stored index; ActivityAppsSearch.onClick
		// reverses the mapping for locate taps.
		holder.icon.setTag(Integer.valueOf(paramInt));
		holder.title.setTag(Integer.valueOf(paramInt));
		holder.locate.setTag(Integer.valueOf(paramInt));
		holder.locate.setOnClickListener(activity);
		return convertView;
	}
}
