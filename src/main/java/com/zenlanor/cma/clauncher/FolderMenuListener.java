package com.zenlanor.cma.clauncher;

public interface FolderMenuListener {

	public void onAddApp();

	public void onChangeBackground();

	public void onRename();

	/**
	 * Called when the menu is to be dismissed.
	 */
	public void onMenuDismissed();
}
