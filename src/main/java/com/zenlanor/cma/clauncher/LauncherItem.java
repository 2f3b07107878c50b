/*
 * Contract for launcher views that cache and reload their content, expose a title view and manage
 * their reflection.
 */
package com.zenlanor.cma.clauncher;

import android.widget.TextView;

import com.zenlanor.cma.theme.OnAppsChangedListener;

public interface LauncherItem extends OnAppsChangedListener {
	void clearCache();
	boolean isLoaded();
	void reload();
	TextView getTitleView();
	boolean isReflectionEnabled();
	void prepareReflection();
	void releaseReflection();
}
