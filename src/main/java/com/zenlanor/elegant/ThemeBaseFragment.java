/*
 * Shared base for both theme tabs: it inflates the list layout and lets the subclass add an ad
 * header through setupAd before the ThemeGridAdapter is attached. onScroll records the latest
 * visible range into protected fields that subclasses read, and onScrollStateChanged locks the
 * adapter while the list moves and shows or hides loadingView.
 */
package com.zenlanor.elegant;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenlanor.elegant.adapter.ThemeGridAdapter;

public abstract class ThemeBaseFragment extends Fragment implements
		AbsListView.OnScrollListener {

	protected ListView listView;
	protected int firstVisibleItem;
	protected int visibleItemCount;
	protected int totalItemCount;
	protected boolean localMode = false;
	protected ThemeGridAdapter adapter;
	public View loadingView;
	protected LinearLayout footerLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_theme_list, null);
		listView = (ListView) view.findViewById(R.id.list_view);
		// Called before setAdapter, since older ListView versions accept header views only before
		// an adapter is set.
		setupAd();
		// Reads localMode, which subclasses must set before this method runs.
		adapter = new ThemeGridAdapter(getActivity(), localMode);
		listView.setAdapter(adapter);
		loadingView = view.findViewById(R.id.loading_view);
		footerLayout = (LinearLayout) view.findViewById(R.id.footer_layout);
		return view;
	}

	/**
	 * Valid only after onCreateView has set footerLayout.
	 */
	protected final void setFooterVisibility(int visibility) {
		footerLayout.setVisibility(visibility);
	}

	protected abstract void setupAd();

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		// State 0 is idle, so the adapter is locked during both touch scrolling and flinging.
		adapter.setLocked(state != 0);
		if (SCROLL_STATE_TOUCH_SCROLL == state && View.VISIBLE != loadingView.getVisibility()) {
			loadingView.setVisibility(View.VISIBLE);
		} else if (SCROLL_STATE_IDLE == state && 0 == firstVisibleItem) {
			// Hidden only when the list rests at its very top
			if (view.getChildAt(0).getTop() < 0) {
				loadingView.setVisibility(View.VISIBLE);
			} else {
				loadingView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int first, int count, int total) {
		// OnlineTabFragment reads these three values for its load-more check, and the idle branch
		// above reads firstVisibleItem.
		firstVisibleItem = first;
		visibleItemCount = count;
		totalItemCount = total;
	}

}
