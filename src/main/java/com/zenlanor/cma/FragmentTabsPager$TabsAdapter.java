/*
 * Keeps a TabHost and a ViewPager on the same index. addTab appends a TabInfo and a tab in the
 * same order, and getItem builds or reuses the fragment for a page. A page swipe reaches
 * onPageSelected, which sets the tab; a tab change reaches onTabChanged, which sets the page,
 * animates the indicator and calls FragmentTabsPager.selectTab. Because each side only moves the
 * other to the index it already shows, the two listeners settle after one round.
 */
package com.zenlanor.cma;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentTabsPager$TabsAdapter extends FragmentPagerAdapter
		implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
	final FragmentTabsPager pager;
	private final Context context;
	private final TabHost tabHost;
	private final ViewPager viewPager;
	private final ArrayList<TabInfo> tabInfos = new ArrayList<TabInfo>();
	/**
	 * Keyed by tab tag and not emptied by clearTabs, so a tag always maps to the fragment first
	 * built for it.
	 */
	private HashMap<String, Fragment> fragmentCache = new HashMap<String, Fragment>();
	FragmentManager fragmentManager;

	public FragmentTabsPager$TabsAdapter(FragmentTabsPager pager, FragmentManager fm,
			FragmentActivity activity, TabHost tabHost, ViewPager viewPager) {
		super(fm);
		this.pager = pager;
		fragmentManager = fm;
		context = activity;
		this.tabHost = tabHost;
		this.viewPager = viewPager;
		this.tabHost.setOnTabChangedListener(this);
		this.viewPager.setAdapter(this);
		this.viewPager.setOnPageChangeListener(this);
	}

	public final void clearTabs() {
		tabInfos.clear();
	}

	public final void addTab(TabHost.TabSpec tabSpec,
			Class<?> paramClass) {
		tabSpec.setContent(new EmptyTabContentFactory(this, context));
		String tag = tabSpec.getTag();
		TabInfo tabInfo = new TabInfo(this, tag, paramClass);
		tabInfos.add(tabInfo);
		tabHost.addTab(tabSpec);
	}

	@Override
	public int getCount() {
		return tabInfos.size();
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo tabInfo = tabInfos.get(position);
		Fragment fragment = fragmentCache.get(tabInfo.tag);
		if (fragment == null) {
			// The first request for a tag builds the fragment from the class name with null
			// arguments, because TabInfo.args is always null.
			fragment = Fragment.instantiate(context, tabInfo.fragmentClass.getName(),
					tabInfo.args);
			fragmentCache.put(tabInfo.tag, fragment);
		}
		return fragment;
	}

	@Override
	public void onPageScrolled(int position, float something, int someInt) {
	}

	/**
	 * Invoke once when a new page was selected through all ways
	 */
	@Override
	public void onPageSelected(int i) {
		pager.animateTabChange = false;
		TabWidget localTabWidget = tabHost.getTabWidget();
		int j = localTabWidget.getDescendantFocusability();
		// block focus on the tab widget while switching tabs
		localTabWidget.setDescendantFocusability(393216);
		tabHost.getCurrentTab();
		// setCurrentTab fires onTabChanged, which moves the pager to the same page and updates the
		// indicator and selection.
		tabHost.setCurrentTab(i);
		// Restores the focus setting read before the switch.
		localTabWidget.setDescendantFocusability(j);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onTabChanged(String tabId) {
		int position = tabHost.getCurrentTab();
		viewPager.setCurrentItem(position);
		// Animates only when the position differs from pager.currentTab, which selectTab has not
		// updated yet; e.g. with tabWidth 360, moving from tab 0 to tab 2 slides the indicator's x
		// to 720 over 200 ms.
		if ((position - pager.currentTab) * pager.tabWidth != 0) {
			com.nineoldandroids.animation.ObjectAnimator va = com.nineoldandroids.animation.ObjectAnimator.ofFloat(pager.tabIndicator, "x",
					new float[] { position * pager.tabWidth });
			va.setDuration(200);
			va.setInterpolator(new LinearInterpolator());
			va.start();
		}
		// Called after the check above because it overwrites currentTab.
		pager.selectTab(position);
	}

	@Override
	public void startUpdate(ViewGroup container) {
	}
	
}
