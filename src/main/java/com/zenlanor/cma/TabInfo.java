/*
 * Per-tab record the adapter keeps in order: a tag for caching, a fragment class for
 * instantiation, and args, always null.
 */
package com.zenlanor.cma;

import android.os.Bundle;

final class TabInfo {
	final FragmentTabsPager$TabsAdapter owner;
	final String tag;
	final Class<?> fragmentClass;
	final Bundle args;

	TabInfo(FragmentTabsPager$TabsAdapter adapter, String tag, Class<?> fragmentClass) {
		owner = adapter;
		this.tag = tag;
		this.fragmentClass = fragmentClass;
		args = null;
	}
}
