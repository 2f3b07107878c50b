package com.zenlanor.elegant.model;

import java.util.List;

/**
 * A row of the theme table: one installed theme as stored by SQLiteThemeDao. A null field leaves
 * its column unset.
 */
public final class ThemeInfo {

	/**
	 * the database unique identifier, also the suffix of the theme package name
	 */
	public String onlyId;

	/**
	 * theme unique identity
	 */
	public String themeId;

	/**
	 * path of the theme file
	 */
	public String url;

	/**
	 * path of the thumbnail image
	 */
	public String thumbnail;

	/**
	 * paths of the preview images
	 */
	public List<String> preview;

	/**
	 * Every field is a String as stored. totalSize, downloadTime and inUse need parsing or
	 * comparing as text, and a null leaves its column unset.
	 */
	public String title;

	public String description;

	public String author;

	public String category;

	/**
	 * theme file size in bytes
	 */
	public String totalSize;

	/**
	 * where the theme came from, "DIY" for installed theme packages
	 */
	public String resourceFrom;

	/**
	 * time of the install in milliseconds
	 */
	public String downloadTime;

	/**
	 * "1" applied, "0" installed
	 */
	public String inUse;
}
