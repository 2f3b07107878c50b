/*
 * Removes one theme, given by its id, from the local tab's list and from local storage.
 * PackageRemovedReceiver posts it to the fragment's handler. The list and adapter are updated
 * first, then the database row, the theme's files and the AppManager entry.
 */
package com.zenlanor.elegant;

import android.util.Log;

import com.zenlanor.elegant.database.SQLiteThemeDao;
import com.zenlanor.elegant.model.ThemeInfo2;
import com.zenlanor.elegant.util.AppManager;

import java.util.List;

final class DeleteThemeTask implements Runnable {
	final PackageRemovedReceiver parent;
	private final String themeId;

	DeleteThemeTask(PackageRemovedReceiver parent, String themeId) {
		this.parent = parent;
		this.themeId = themeId;
	}

	@Override
	public final void run() {
		// A ThemeInfo2 carrying only dbId is the key passed to the list removal and to the file
		// deletion below.
		ThemeInfo2 infoModel = new ThemeInfo2();
		infoModel.dbId = themeId;
		boolean isExistInList = false;
		if (parent.fragment.themeList != null) {
			List<ThemeInfo2> items = parent.fragment.adapter.getItems();
			if (items != null) {
				isExistInList = items.remove(infoModel);
			}
			// Redraw only when an entry was actually taken out of the list.
			if (parent.fragment.adapter != null && isExistInList) {
				parent.fragment.adapter.notifyDataSetChanged();
			}
		}

		// Storage cleanup is skipped once the fragment is detached, because the DAO is built from
		// the fragment's activity.
		if (parent.fragment.isAdded()) {
			if (parent.fragment.localManager == null) {
				parent.fragment.localManager = new SQLiteThemeDao(parent.fragment.getActivity());
			}
			parent.fragment.localManager.deleteTheme(themeId);
			Log.v("fan", "deleteFile.infoModel= " + infoModel);
			SQLiteThemeDao.deleteThemeFile(infoModel);
			AppManager.getInstance().removeTheme(themeId);
		}
	}
}
