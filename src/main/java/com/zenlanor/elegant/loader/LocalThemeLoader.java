/*
 * Loads the locally installed themes through AppManager's loadThemes(true), inside BaseLoader's
 * caching loader cycle.
 */
package com.zenlanor.elegant.loader;

import android.content.Context;

import com.zenlanor.elegant.model.ThemeInfo2;
import com.zenlanor.elegant.util.AppManager;

import java.util.ArrayList;
import java.util.List;

public class LocalThemeLoader extends BaseLoader<ThemeInfo2> {
	
	public LocalThemeLoader(Context context) {
		super(context);
	}

	@Override
	public final List<ThemeInfo2> loadData() {
		ArrayList<ThemeInfo2> list = AppManager.getInstance().loadThemes(true);
		// An empty list becomes null, so BaseLoader keeps no cache and loads again on the next
		// start.
		if (list == null || list.isEmpty()) {
			return null;
		}
		
		return list;
	}
	
}
