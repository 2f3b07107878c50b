/*
 * Hosts the theme screen: a ViewPager with an online tab at position 0 and a local tab at position
 * 1, driven by a TabPageIndicator whose titles come from R.array.theme_tabs. onCreate stores the
 * application context in AppManager before building anything else. It then picks the starting tab
 * from the launch intent, posts a ThemeBackgroundLoader and registers a theme-apply receiver that
 * onDestroy unregisters. Scrolling reapplies a zoom transform to the pages, and choosing the local
 * tab reports startup stats. An activity result with request 291 and result 564 restarts the local
 * tab's loader.
 */
package com.zenlanor.elegant;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zenlanor.elegant.database.SQLiteThemeDao;
import com.zenlanor.elegant.util.AppManager;
import com.zenlanor.elegant.util.PathConfig;
import com.zenlanor.elegant.util.StatsReporter;
import com.zenlanor.elegant.util.ZoomOutPageTransformer;
import com.zenlanor.elegant.widget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ThemeActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener {

	protected FragmentPagerAdapter pagerAdapter;
	/**
	 * The add order sets the positions: onActivityResult looks up index 1 and checks that it holds
	 * a LocalTabFragment.
	 */
	protected List<ThemeBaseFragment> fragments = new ArrayList<ThemeBaseFragment>();
	protected TabPageIndicator tabIndicator;
	protected ViewPager viewPager;
	private final ZoomOutPageTransformer pageTransformer = new ZoomOutPageTransformer();
	View headerView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme);
		// Stored first because the fragments and their loaders read this context from AppManager.
		AppManager.getInstance().setContext(getApplicationContext());
		AppManager.getInstance().getImageLoader();

		fragments.add(new OnlineTabFragment());
		fragments.add(new LocalTabFragment());

		headerView = findViewById(R.id.header);
		ImageView img = (ImageView) findViewById(R.id.header_imgview);
		img.setImageResource(R.drawable.theme_header);

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		pagerAdapter = new ThemePagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		tabIndicator.setTextColorRes(R.color.tab_indicator);
		String[] tabTxts = getResources().getStringArray(R.array.theme_tabs);
		for (String string : tabTxts) {
			tabIndicator.addTitle(string);
		}
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setPageChangeListener(this);
		Intent intent = getIntent();
		// Falls back to tab 0, the online tab, when the intent carries no tab extra.
		int currentTab = intent.getIntExtra(PathConfig.tabsKey, 0);
		tabIndicator.setCurrentTab(currentTab);
		// Posted to the main thread's queue, so it runs after onCreate returns.
		new Handler().post(new ThemeBackgroundLoader(this));
		IntentFilter buttonIntFilter = new IntentFilter();
		buttonIntFilter.addAction("cyou.cma.clauncher.theme.apply.active");
		registerReceiver(themeApplyReceiver, buttonIntFilter);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// True only for ThemeActivity itself, not a subclass; it then starts this package's home
		// activity in a new task, passing on from_drawer and adding back_from_theme.
		if (TextUtils.equals(this.getClass().getName(),
				ThemeActivity.class.getName())) {
			Intent intent2 = new Intent();
			intent2.setAction(Intent.ACTION_MAIN);
			intent2.addCategory(Intent.CATEGORY_HOME);
			intent2.setPackage(getPackageName());
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.putExtra(
					"from_drawer",
					null == this.getIntent() ? false : this.getIntent()
							.getBooleanExtra("from_drawer", false));
			intent2.putExtra("back_from_theme", true);
			startActivity(intent2);

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != themeApplyReceiver) {
			unregisterReceiver(themeApplyReceiver);
		}
		new SQLiteThemeDao(this);
		SQLiteThemeDao.close();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Called on each scroll step so the zoom effect follows the drag.
		pageTransformer.transformPages(viewPager);
	}

	@Override
	public void onPageSelected(int position) {

		int number = fragments.size();
		// Ignores positions with no matching fragment.
		if (0 == number || number <= position) {
			return;
		}

		ThemeBaseFragment fragment = fragments.get(position);
		if (fragment == null) {
			return;
		}
		if (fragment instanceof LocalTabFragment) {

			StatsReporter.reportStartup(ThemeActivity.this);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this request and result code pair triggers a reload of the local tab.
		if (291 == requestCode && 564 == resultCode) {
			ThemeBaseFragment fragment = fragments.get(1);
			if (fragment instanceof LocalTabFragment) {
				((LocalTabFragment) fragment).reloadLoader();
			}
		}
	}

	private BroadcastReceiver themeApplyReceiver = new ThemeActivityReceiver(
			this);
}
