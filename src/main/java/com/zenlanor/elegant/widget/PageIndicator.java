package com.zenlanor.elegant.widget;

import android.support.v4.view.ViewPager;

/**
 * A page indicator follows its ViewPager by listening to the pager's page changes.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
