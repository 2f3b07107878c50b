/*
 * Base activity that shows tabs over a ViewPager, with an indicator view sliding under the
 * selected tab. Subclasses supply the title, a string array of tab names and a matching array of
 * fragment classes. onCreate builds one tab per pair through the adapter and sizes the indicator
 * to an equal share of the screen width. Selection flows from the adapter into selectTab, which
 * recolors the tabs and, when trackEvents is set, ends the duration event of the previous tab and
 * begins the current one; onPause and onResume end and restart that event.
 */
package com.zenlanor.cma;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.CmaFragmentSupportActivity;
import com.umeng.analytics.MobclickAgent;

public abstract class FragmentTabsPager extends CmaFragmentSupportActivity
		implements View.OnClickListener {
	private static final String TAG = FragmentTabsPager.class.getSimpleName();
	ViewPager viewPager;
	protected TabHost tabHost;
	TabWidget tabWidget;
	FragmentTabsPager$TabsAdapter tabsAdapter;
	public boolean animateTabChange = true;
	protected boolean trackEvents = false;
	/**
	 * Skips restarting the event on the first resume, because selecting the first tab during
	 * onCreate already begins it through selectTab.
	 */
	private boolean firstResume = true;
	/**
	 * -1 means no tab has been selected yet; eventNameForTab returns null for it, so no end event
	 * is sent.
	 */
	protected int currentTab = -1;
	/**
	 * Width of one tab and of the indicator in pixels, set in onCreate.
	 */
	int tabWidth;
	View tabIndicator;

	@Override
	protected void onPause() {
		super.onPause();
		if (trackEvents) {
			// Ends the duration event begun in selectTab or onResume for the tab shown now.
			String eventName = eventNameForTab(currentTab);
			if (!TextUtils.isEmpty(eventName)) {
				MobclickAgent.onEventEnd(this, eventName);
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (trackEvents) {
			if (!firstResume) {
				// current tab
				String eventName = eventNameForTab(currentTab);
				if (!TextUtils.isEmpty(eventName)) {
					MobclickAgent.onEventBegin(this, eventName);
				}
			}
		}
		firstResume = false;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, since window features are fixed once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_tabs_pager);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup is needed before tabs are added to a TabHost looked up by id.
        tabHost.setup();
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabWidget = (TabWidget) findViewById(android.R.id.tabs);
        tabWidget.setDividerDrawable(null);
        tabIndicator = findViewById(R.id.tab_indicator);

        tabsAdapter = new FragmentTabsPager$TabsAdapter(this, getSupportFragmentManager(), this,
                tabHost, viewPager);

        String[] tabNames = getResources().getStringArray(getTabsArrayResId());
        Class<?> classes[] = getTabClasses();
        // Names and classes are paired by index, so differing lengths stop creation with an
        // exception.
        if (tabNames == null || classes == null || classes.length != tabNames.length) {
            throw new RuntimeException(" you use incorrect resource for tab ");
        }

        TabEntry[] content = new TabEntry[classes.length];
        for (int i = 0, size = content.length; i < size; i++) {
            content[i] = new TabEntry();
            // Class name plus index, e.g. com.example.HotFragment:0, stays unique even when one
            // class fills two tabs; the adapter caches fragments by this tag.
            content[i].tag = new String(classes[i].getName() + ":" + i);
            content[i].title = tabNames[i];
            content[i].fragmentClass = classes[i];
        }
        
        // tab indicator factory
        TabIndicatorFactory factory = new TabIndicatorFactory(this, this, tabHost.getTabWidget());

        for (int i = 0, size = content.length; i < size; i++) {
        	tabsAdapter.addTab(tabHost.newTabSpec(content[i].tag)
			        .setIndicator(factory.createIndicatorView(content[i].title)), content[i].fragmentClass);
			content[i] = null;
		}
        
        // [Tab indicator set width]
        int screenWidth = DeviceUtils.getScreenWidth(this);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tabIndicator.getLayoutParams();
		// Integer division: a 1080-pixel screen with 3 tabs gives 360 pixels each, which the
		// adapter also multiplies by the position to place the indicator.
		tabWidth = screenWidth / content.length;
		lp.width = tabWidth;
		tabIndicator.setLayoutParams(lp);

        viewPager.setAdapter(tabsAdapter);

        // savedTabTag holds the tag saved under "tab"; without it the first tab is shown.
        if (savedTabTag != null) {
            tabHost.setCurrentTabByTag(savedTabTag);
        } else {
            tabHost.setCurrentTab(0);
        }
        findViewById(R.id.btn_right).setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getTitleText());
    }

	@Override
	public void onDestroy() {
		// With tracking on, reports which tab was open when the screen closed.
		if (trackEvents) {
			// current tab
			switch (currentTab) {
			case 0:
				MobclickAgent.onEvent(this, "theme_back_current_hot");
				break;
			case 1:
				MobclickAgent.onEvent(this, "theme_back_current_new");
				break;
			case 2:
				MobclickAgent.onEvent(this, "theme_back_current_category");
				break;
			}

		}
		// Listeners and adapter are detached before super.onDestroy, so tab and page callbacks no
		// longer reach this activity during teardown.
		tabHost.setOnTabChangedListener(null);
		viewPager.setOnPageChangeListener(null);
		viewPager.setAdapter(null);
		super.onDestroy();
		viewPager.removeAllViews();
		tabsAdapter.clearTabs();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the tag under "tab", which onRestoreInstanceState reads back into savedTabTag.
		outState.putString("tab", tabHost.getCurrentTabTag());
	}

	String savedTabTag = null;

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
            savedTabTag = savedInstanceState.getString("tab");
        }
	}

	final protected void selectTab(int position) {
		// The previous value is kept so its duration event can be ended; on the first call it is
		// -1 and no end event is sent.
		int lastTab = currentTab;
		currentTab = position;

		if (trackEvents) {
			// last-tab finish
			String lastTabEventName = eventNameForTab(lastTab);
			if (!TextUtils.isEmpty(lastTabEventName)) {
				MobclickAgent.onEventEnd(this, lastTabEventName);
			}
			// current tab start
			String currentTabEventName = eventNameForTab(currentTab);
			if (!TextUtils.isEmpty(currentTabEventName)) {
				MobclickAgent.onEventBegin(this, currentTabEventName);
			}
		}

		// Recolors every tab: the selected one gets the deep green background and white text, the
		// rest a light green background with deep green text.
		int size = tabWidget.getChildCount();
		for (int i = 0; i < size; i++) {
			View view = tabWidget.getChildAt(i);
			view.setBackgroundResource((position == i) ? R.color.beautyentrance_titlebar_deepgreen
					: R.color.beautyentrance_titlebar_lightgreen);
			// Each tab child is cast to TextView, so the indicator layout's root view must be a
			// TextView or this throws ClassCastException.
			TextView tv_title = (TextView) tabWidget.getChildAt(i);
			tv_title.setTextColor((position == i) ? getResources().getColor(
					R.color.beautyentrance_titlebar_text_white) : getResources()
					.getColor(R.color.beautyentrance_titlebar_text_deepgreen));

		}

		if (lastTab != -1) {
			Fragment lastFragment = tabsAdapter.getItem(lastTab);
			if (lastFragment.isAdded()) {
			}
		}
		// getItem may build and cache the fragment here if the pager has not requested it yet.
		Fragment currentFragment = tabsAdapter.getItem(currentTab);
		if (currentFragment.isAdded()
				&& currentFragment instanceof RightButtonAware) {
			findViewById(R.id.btn_right);
		}
		if (currentFragment.isAdded() && currentFragment instanceof TabHostAware) {
			TabHost tabhost = tabHost;
		}
	}

	/**
	 * Maps 0, 1 and 2 to tab duration event names, and any other index, including -1, to null,
	 * which callers skip.
	 */
	private static String eventNameForTab(int tab) {
		String currentTabEventName = null;
		switch (tab) {
		case 0:
			currentTabEventName = "theme_new_during";
			break;
		case 1:
			currentTabEventName = "theme_hot_during";
			break;
		case 2:
			currentTabEventName = "theme_category_during";
			break;
		}
		return currentTabEventName;

	}

    protected abstract CharSequence getTitleText();

    protected abstract int getTabsArrayResId();

    /**
     * Must return one class per entry of the array named by getTabsArrayResId, in the same order.
     */
    protected abstract Class<?>[] getTabClasses();
}
