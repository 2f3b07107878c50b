/*
 * PagerAdapter that serves the root's pages list directly. The page count follows the list size.
 * instantiateItem adds the stored view to the container and returns that same view as the page
 * key, and destroyItem removes it again.
 */
package com.zenlanor.cma.keyguard.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class ViewPagerAdapter extends PagerAdapter {
	final KeyguardViewRoot root;

	ViewPagerAdapter(KeyguardViewRoot root) {
		super();
		this.root = root;
	}

	public final int getCount() {
		return root.pages.size();
	}

	public final boolean isViewFromObject(View view, Object object) {
		// Keys are the page views themselves, so identity comparison is enough to match them.
		if(view == object) {
			return true;
		}

		return false;
	}

	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) root.pages.get(position));
	}

	public final Object instantiateItem(ViewGroup container, int position) {
		View page = (View) root.pages.get(position);
		container.addView(page, 0);
		return page;
	}
}
