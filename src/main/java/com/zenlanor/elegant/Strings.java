package com.zenlanor.elegant;

/**
 * Holds the string ids of the theme preview, the theme grid and the delete dialog as constants.
 */
public final class Strings {

	public static final int defaultAuthor = R.string.theme_default_author;
	public static final int deleteDialogTitle = R.string.theme_delete_title;
	public static final int deleteDialogMessage = R.string.theme_delete_message;
	/**
	 * Read it with getString; each of these is an id, not the text.
	 */
	public static final int interstitialAdUnitId = R.string.interstitial_ad_unit_id;
	public static final int defaultTheme = R.string.theme_default_title;
	public static final int download = R.string.theme_download;
	public static final int apply = R.string.theme_apply;
	public static final int applied = R.string.theme_applied;
}
