package com.zenlanor.elegant;

/**
 * Holds the dimension ids of the tab strip, the theme preview and the theme thumbnail as constants.
 */
public final class Dimens {

	/**
	 * These are resource ids, not sizes. Read the pixels with
	 * getResources().getDimensionPixelSize.
	 */
	public static final int titlePaddingLeft = R.dimen.theme_title_padding_left;
	public static final int textSize = R.dimen.theme_tab_text_size;
	public static final int previewHeaderHeight = R.dimen.theme_preview_header_height;
	public static final int previewSpacing = R.dimen.theme_preview_spacing;
	public static final int previewFooterHeight = R.dimen.theme_preview_footer_height;
	public static final int theme_desktop_thumb_width = R.dimen.theme_desktop_thumb_width;
	public static final int theme_desktop_thumb_height = R.dimen.theme_desktop_thumb_height;
}
