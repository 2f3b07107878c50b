/*
 * Gives every TabHost tab an empty View with zero minimum size, so a tab shows only its indicator
 * while the ViewPager shows the page content.
 */
package com.zenlanor.cma;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

final class EmptyTabContentFactory implements TabHost.TabContentFactory {
	private final Context context;
	final FragmentTabsPager$TabsAdapter adapter;

	public EmptyTabContentFactory(FragmentTabsPager$TabsAdapter tabsAdapter, Context context) {
		adapter = tabsAdapter;
		this.context = context;
	}

	@Override
	public final View createTabContent(String tag) {
		View v = new View(context);
		v.setMinimumWidth(0);
		v.setMinimumHeight(0);
		return v;
	}
}
