package com.zenlanor.cma.clauncher.shortcutmenu;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The add menu's pages, three items each. Each page is put first among the pager's children, so
 * page i is child childCount - 1 - i, as ShortcutViewPager looks it up.
 */
final class ShortcutMenuAdapter extends PagerAdapter {
    private final List<View> pages;

    ShortcutMenuAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page, 0);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
