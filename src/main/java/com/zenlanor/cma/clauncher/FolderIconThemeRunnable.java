/*
 * Calls collapseIfSingle on the icon's folder, which must be a FolderExtend. It then applies the
 * current theme's text color to the title unless that color is -1, and finally invalidates and
 * relayouts the icon.
 */
package com.zenlanor.cma.clauncher;

import com.zenlanor.cma.theme.ThemeManager;

final class FolderIconThemeRunnable implements Runnable {
	final FolderIcon icon;

	FolderIconThemeRunnable(FolderIcon icon) {
		this.icon = icon;
	}

	@Override
	public final void run() {
		((FolderExtend)this.icon.folder).collapseIfSingle();

		ThemeManager.getInstance();
		int color = ThemeManager.getCurrentTheme().getTextColor();

		if (color != -1) {
			this.icon.titleView.setTextColor(color);
		}

		this.icon.invalidate();
		this.icon.requestLayout();
	}
}
