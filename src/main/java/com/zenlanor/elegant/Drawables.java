package com.zenlanor.elegant;

/**
 * Holds the drawable ids of the theme grid and the theme preview as constants.
 */
public final class Drawables {

	/**
	 * These are resource ids, not images. Pass them to setImageResource or resolve them through
	 * getResources.
	 */
	public static final int backArrow = R.drawable.ic_title_back;
	public static final int defaultThemeThumbnail = R.drawable.theme_default_thumbnail;
	public static final int statusBadge = R.drawable.theme_applied_badge;
	public static final int thumbnailPlaceholder = R.drawable.theme_thumbnail_placeholder;
	public static final int previewPlaceholder = R.drawable.theme_preview_placeholder;
	public static final int themeCellBackgroundSmall = R.drawable.theme_cell_background_small;
	public static final int themeCellBackground = R.drawable.theme_cell_background;
}
