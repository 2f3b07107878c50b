package com.zenlanor.elegant.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Entity class for a theme.
 */
public final class ThemeInfo2 implements ImageSource, Serializable {

	// api fields

	/**
	 * theme unique identity
	 */
	@Expose
	@SerializedName("id")
	public String themeId = "";

	/**
	 * the title of the theme
	 */
	@Expose
	@SerializedName("title")
	public String title = "";

	/**
	 * the thumbnail image url of the theme
	 */
	@Expose
	@SerializedName("thumbnail")
	public String thumbnail = "";

	/**
	 * the description of the theme.
	 */
	@Expose
	@SerializedName("description")
	public String description = "";

	/**
	 * the author name of the theme
	 */
	@Expose
	@SerializedName("author")
	public String author = "";

	/**
	 * the category of the theme
	 */
	@Expose
	@SerializedName("category")
	public String category = "";

	/**
	 * the tag text of the theme
	 */
	@Expose
	@SerializedName("tag")
	public String tag = "";

	/**
	 * the download times of the theme
	 */
	@Expose
	@SerializedName("downloads")
	public String downloads = "";

	/**
	 * the audit time of the theme
	 */
	@Expose
	@SerializedName("auditTime")
	public String auditTime = "";

	/**
	 * the download url of the theme
	 */
	@Expose
	@SerializedName("url")
	public String url = "";

	/**
	 * theme file size
	 */
	@Expose
	@SerializedName("size")
	public String size = "";

	/**
	 * theme file size as text
	 */
	@Expose
	@SerializedName("sizeStr")
	public String sizeStr = "";

	/**
	 * the price of the theme.
	 */
	@Expose
	@SerializedName("price")
	public String price = "0.00";

	/**
	 * Whether the theme is available on google play.
	 */
	@Expose
	@SerializedName("inGooglePlay")
	public String inGooglePlay = "false";

	/**
	 * The google play market url.
	 */
	@Expose
	@SerializedName("googlePlayUrl")
	public String googlePlayUrl = "invalid_url";

	/**
	 * Recommend time of the theme.
	 */
	@Expose
	@SerializedName("recommendTime")
	public String recommendTime = "0";

	/**
	 * the database unique identifier
	 */
	@Expose
	@SerializedName("_id")
	public String dbId = "";

	/**
	 * order number
	 */
	@Expose
	@SerializedName("orderNum")
	public String orderNum = "";

	/**
	 * the preview urls of the theme
	 */
	@Expose
	@SerializedName("previews")
	public List<PreviewImage> previews;

	// inner fields

	/**
	 * theme type, DIY by default
	 */
	public String type = "DIY";

	/**
	 * theme status
	 */
	public String status = "-1";

	/**
	 * Leaves every field at its declared default, with previews null until assigned.
	 */
	public ThemeInfo2() {

	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		// Checks the type before the cast below; the null check above is already covered by
		// instanceof.
		if (!(o instanceof ThemeInfo2)) {
			return false;
		}

		ThemeInfo2 other = (ThemeInfo2) o;

		// Equality rests on dbId alone, so two themes with different themeId but the same dbId,
		// including two with empty dbId, are equal.
		return TextUtils.equals(dbId, other.dbId);
	}

	@Override
	public int hashCode() {
		// The hash rests on dbId alone, as equality does.
		return dbId == null ? 0 : dbId.hashCode();
	}

	@Override
	public String getImageUrl() {
		// The thumbnail serves as the image of a theme; previews and the download url are not used
		// here.
		return thumbnail;
	}
}
