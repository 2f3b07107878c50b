/*
 * Inflates the view shown for each tab in the TabWidget: a tab_indicator layout whose title
 * TextView holds the tab name in the unselected color. FragmentTabsPager.selectTab recolors it
 * once a tab is chosen.
 */
package com.zenlanor.cma;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TabWidget;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;

final class TabIndicatorFactory {
	private final Context context;
	private final TabWidget tabWidget;
	private int indicatorWidth;
	private int tabCount;
	final FragmentTabsPager pager;

	TabIndicatorFactory(FragmentTabsPager pager, Context context, TabWidget tabWidget) {
		this.pager = pager;
		tabCount = 5;
		this.context = context;
		this.tabWidget = tabWidget;
		// Screen width split into tabCount parts, e.g. 1080 / 5 = 216 pixels.
		indicatorWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth()
				/ tabCount;
	}

	public final View createIndicatorView(CharSequence tabName) {
		View indicator = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.tab_indicator, tabWidget, false);
		final TextView textView = (TextView) indicator.findViewById(R.id.title);
		textView.setText(tabName);
		textView.setTextColor(pager.getResources().getColor(
				R.color.beautyentrance_titlebar_text_deepgreen));
		return indicator;
	}
}
