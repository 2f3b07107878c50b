/*
 * Backs the theme activity's pager with the activity's fragments list. The list is read on every
 * call, so the count and items follow whatever it holds at that moment.
 */
package com.zenlanor.elegant;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class ThemePagerAdapter extends FragmentPagerAdapter {
	final ThemeActivity activity;

	ThemePagerAdapter(ThemeActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return activity.fragments.size();
	}

	@Override
	public final Fragment getItem(int position) {
		return activity.fragments.get(position);
	}
}
