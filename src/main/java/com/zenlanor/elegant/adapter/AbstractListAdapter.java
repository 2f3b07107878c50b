/*
 * Base for adapters backed by one mutable item list, handed out directly by getItems; subclasses
 * consult locked, and unlocking refreshes the view.
 */
package com.zenlanor.elegant.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表UI Adapter抽象类，提供一些通用的方法
 */
public abstract class AbstractListAdapter<T> extends BaseAdapter {

	protected final List<T> items = new ArrayList<T>();

	// 锁定时不刷新界面
	protected boolean locked = false;

	public final List<T> getItems() {
		return items;
	}

	public final void setLocked(boolean newValue) {
		locked = newValue;
		// Unlocking redraws, so rows bound while locked get bound again.
		if (!locked) {
			notifyDataSetChanged();
		}
	}
}
