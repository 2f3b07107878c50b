package com.zenlanor.elegant;

/**
 * Holds the layout ids of the theme preview, the theme grid row and the theme dialog as constants.
 */
public final class Layouts {

	/**
	 * The view ids in Ids are grouped by these layouts.
	 */
	public static final int activityThemePreview = R.layout.activity_theme_preview;
	public static final int themeGridRow = R.layout.theme_grid_row;
	public static final int dialogLayoutId = R.layout.theme_dialog;
}
