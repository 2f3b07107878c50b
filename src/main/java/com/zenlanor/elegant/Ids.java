/*
 * Aliases for view ids used by the theme screens: each constant takes the value of one R.id field
 * and is grouped by the layout its view lives in, so callers can find views through these names
 * rather than through R directly.
 */
package com.zenlanor.elegant;

/**
 * Holds the view ids of the theme preview, the theme grid row and the theme dialog as constants.
 */
public final class Ids {

	// activity_theme_preview
	public static final int previewBackground = R.id.preview_background;
	/**
	 * Each field is set once when the class is initialised; a renamed or removed R.id entry fails
	 * to compile here rather than at a later lookup.
	 */
	public static final int infoView = R.id.info_view;
	public static final int titleBarText = R.id.title_bar_text;
	public static final int backButton = R.id.back_button;
	public static final int contentView = R.id.content_view;
	public static final int scrollView = R.id.scroll_view;
	public static final int previewGallery = R.id.preview_gallery;
	public static final int themeTitle = R.id.theme_title;
	public static final int themeAuthor = R.id.theme_author;
	public static final int themeSize = R.id.theme_size;
	public static final int themeDescription = R.id.theme_description;
	public static final int descriptionLabel = R.id.description_label;
	public static final int bottomBar = R.id.bottom_bar;
	public static final int primaryButton = R.id.primary_button;
	public static final int secondaryButton = R.id.secondary_button;
	public static final int detailGallery = R.id.detail_gallery;
	public static final int adView = R.id.ad_view;

	// theme_grid_row
	public static final int firstCard = R.id.first_card;
	public static final int secondCard = R.id.second_card;
	public static final int thirdCard = R.id.third_card;
	public static final int cardThumb = R.id.card_thumb;
	public static final int cardTitle = R.id.card_title;
	public static final int cardFrame = R.id.card_frame;
	public static final int cardBadge = R.id.card_badge;

	// theme_dialog
	public static final int contentLayoutId = R.id.theme_dialog_content;
	/**
	 * This group alone ends its names in Id; its layout is the one Layouts.dialogLayoutId names.
	 */
	public static final int titleId = R.id.theme_dialog_title;
	public static final int messageId = R.id.theme_dialog_message;
	public static final int confirmId = R.id.theme_dialog_confirm;
	public static final int cancelId = R.id.theme_dialog_cancel;
}
