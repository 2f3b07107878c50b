/*
 * Backs the search box's auto-complete drop-down. Rows are read from items on each call,
 * currentQuery drives the highlight in each title, and getFilter hands this adapter to
 * AppsSearchFilter. Every row shows the app's icon and title and carries its ShortcutInfo as a tag
 * for the click handlers. A row tap launches the app, closes the screen and records the app in
 * history, using the same move-to-newest, ten-entry rule as the history list. A locate tap hands
 * the component back to the calling activity instead.
 */
package com.zenlanor.cma.appsearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.LauncherApplication;
import com.zenlanor.cma.clauncher.ShadowBitmapDrawable;
import com.zenlanor.cma.clauncher.ShortcutInfo;

import java.util.ArrayList;
import java.util.List;

public final class SearchResultsAdapter<T> extends BaseAdapter 
				implements View.OnClickListener, AdapterView.OnItemClickListener, Filterable {
	final Object lock = new Object();
	List<T> items;
	private Context context;
	private int dropDownLayoutRes;
	private int itemLayoutRes;
	private boolean dataChanged;
	private LayoutInflater inflater;
	ArrayList<T> filteredItems;
	/**
	 * Matched against lower-cased titles, so the query must already be lower case for a highlight
	 * to appear.
	 */
	String currentQuery;
	private LauncherApplication launcherApp;
	private AppsSearchFilter filter;
	
	public SearchResultsAdapter(Context context, List<T> items, LauncherApplication launcherApp) {
		dataChanged = true;
		currentQuery = "";
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dropDownLayoutRes = R.layout.appsearch_complete_item;
		this.itemLayoutRes = R.layout.appsearch_complete_item;
		this.items = items;
		this.launcherApp = launcherApp;
	}

    @Override
    public final void notifyDataSetChanged() {
    	super.notifyDataSetChanged();
    	dataChanged = true;
    }
    
	public final Context getContext() {
		return context;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final T getItem(int paramInt) {
		return items.get(paramInt);
	}

	@Override
	public final long getItemId(int paramInt) {
		return paramInt;
	}	
	
	@Override
	public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		return createView(paramInt, paramView, paramViewGroup, itemLayoutRes);
	}
	
	private View createView(int paramInt1, View convertView, ViewGroup paramViewGroup, int paramInt3)
	  {
		// A recycled row is rebound in place; a missing row is inflated with the parent's layout
		// params but not attached to the parent.
		if (convertView == null)
			convertView = inflater.inflate(paramInt3, paramViewGroup, false);
		
		TextView titleView = (TextView)convertView.findViewById(R.id.appsearch_title);
		ImageView iconView = (ImageView)convertView.findViewById(R.id.appsearch_icon);
		ImageView locateView = (ImageView)convertView.findViewById(R.id.appsearch_locate);
		locateView.setOnClickListener(this);
		T item = getItem(paramInt1);
		if (item instanceof ShortcutInfo){
			String title = ((ShortcutInfo)item).title.toString();
			SpannableStringBuilder builder = new SpannableStringBuilder(title);
			
			// highlight the part of the title that matches the query
			int result = title.toLowerCase().indexOf(currentQuery);
			
			// For the title "Calendar" and the query "end", the index is 3 and characters 3 to 6
			// are colored. An empty query gives index 0 and a zero-length span.
			if(result != -1) {
				builder.setSpan(new ForegroundColorSpan(Color.parseColor("#007ae4")), 
						result, result + currentQuery.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				titleView.setText(builder);
			} else {
				titleView.setText(title);
			}
			
			iconView.setImageDrawable(new ShadowBitmapDrawable(((ShortcutInfo)item).getIcon(launcherApp.iconCache)));
			// The row and its locate button both carry the item, which onItemClick and onClick
			// read back.
			convertView.setTag((ShortcutInfo)item);
			locateView.setTag((ShortcutInfo)item);
		} else {
			// An item of any other type gets a placeholder title and keeps the icon and tags of
			// the recycled row.
			titleView.setText("not found");
		}
		return convertView;
	}
	
	@Override
	public final View getDropDownView(int paramInt, View paramView,
										ViewGroup paramViewGroup) {
	    View localView = createView(paramInt,paramView,paramViewGroup,dropDownLayoutRes);
	    return localView;
	}

	@Override
	public final Filter getFilter() {
		if(filter == null) {
			// Created on first use and then reused, so one filter instance serves every query.
			filter = new AppsSearchFilter(this, (byte) 0);
		}
		return filter;
	}
	
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.appsearch_icon:
		case R.id.appsearch_title: {
			// An icon or title tap broadcasts ACTION_CLICKED, which makes SearchReceiver finish
			// the activity, and then launches the tagged app and records it.
			Intent boardCastIntent 
								= new Intent();
			boardCastIntent.setAction(ActivityAppsSearch.ACTION_CLICKED);
			context.sendBroadcast(boardCastIntent);
			ShortcutInfo tempInfo = (ShortcutInfo)v.getTag();

			context.startActivity(tempInfo.intent);
			recordHistory(tempInfo);
			break;
		}
		case R.id.appsearch_locate:
			// Locate returns only the component through setResult, which requires the context to
			// be the Activity.
			Intent intent = new Intent();
			ShortcutInfo tempInfo = (ShortcutInfo)v.getTag();
			intent.setComponent(tempInfo.intent.getComponent());
			((Activity) context).setResult(Activity.RESULT_OK, intent);
			((Activity) context).finish();
			break;
		}
	}
	
	private void recordHistory(ShortcutInfo tempInfo) {
		// Builds the same "className#packageName" form that HistoryStore reads; class
		// com.example.Main in package com.example gives "com.example.Main#com.example".
		String temp = tempInfo.intent.getComponent().getClassName() + "#" + tempInfo.intent.getComponent().getPackageName();
		ArrayList<String> itemList = HistoryStore.loadHistory(context);
		if(itemList.contains(temp)) {
			itemList.remove(temp);
		} else if (itemList.size() == 10) {
			itemList.remove(0);
		}
		itemList.add(temp);
		HistoryStore.saveHistory(itemList, context);
	}

	@Override
	public final void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		// The row's tag is the ShortcutInfo set in createView. A failed launch shows the toast and
		// leaves the screen open, but the app is recorded in history in both cases.
		ShortcutInfo shortcutInfo = (ShortcutInfo)paramView.getTag();
		try {
			context.startActivity(shortcutInfo.intent);
			((Activity)context).finish();
		} catch(Exception e) {
			Toast.makeText(context, R.string.activity_not_found,
					Toast.LENGTH_SHORT).show();
		}
		recordHistory(shortcutInfo);
	}

}
