/*
 * Holds one recommended app's data as parsed from the server, plus its downloaded icon and
 * thumbnail, and writes the stored columns into ContentValues. Setters fill it field by field.
 * fillValues then copies the persistent fields under fixed column keys, adding the icon as PNG
 * bytes only when a live bitmap is present.
 */
package com.zenlanor.cma.recommend;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 
 * This is a major class to contain recommend app information.
 * 
 */
public final class RecommendApp implements ValuesWritable {

	private Bitmap		icon;

	private String		iconUrl;

	private Bitmap		thumbnail;

	private int			downloadType;

	private String		downloadUrl;

	private int			appId;

	private int			olderIndex;

	private String		name;

	private String		description;

	private String		appDownloadUrl;

	private int			size;

	private String		sizeStr;

	private String		packageName;

	private int			versionCode;

	private String		versionName;

	private String		googlePlayUrl;

	private String		folderId;

	private String		folderType;

	private String		folderTypeText;

	private String		appIdString;

	/**
	 * state and mode both start at 0; mode is read and written through getShowCount and
	 * setShowCount.
	 */
	private int			state				= 0;

	private int			mode				= 0;

	/**
	 * Starts at -1 and is not set or read by any method in this class.
	 */
	public long			rowId				= -1;

	public final int getShowCount() {
		return mode;
	}

	public final void setShowCount(int mode) {
		this.mode = mode;
	}

	public final int getState() {
		return state;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final String getAppIdString() {
		return appIdString;
	}

	public final Bitmap getThumbnail() {
		return thumbnail;
	}

	public final void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}

	public final void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public final int getDownloadType() {
		return downloadType;
	}

	public final void setDownloadType(int downloadType) {
		this.downloadType = downloadType;
	}

	public final int getAppId() {
		return appId;
	}

	public final void setAppId(int appId) {
		this.appId = appId;
		// Keeps a string copy in step with the id, so setAppId(42) makes getAppIdString return
		// "42"; the copy stays null until this setter runs.
		appIdString = appId + "";
	}

	public final void setOlderIndex(int olderIndex) {
		this.olderIndex = olderIndex;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getAppDownloadUrl() {
		return appDownloadUrl;
	}

	public final void setAppDownloadUrl(String appDownloadUrl) {
		this.appDownloadUrl = appDownloadUrl;
	}

	public final int getSize() {
		return size;
	}

	public final void setSize(int size) {
		this.size = size;
	}

	public final void setSizeStr(String sizeStr) {
		this.sizeStr = sizeStr;
	}

	public final String getPackageName() {
		return packageName;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public final String getVersionName() {
		return versionName;
	}

	public final void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public final String getGooglePlayUrl() {
		return googlePlayUrl;
	}

	public final void setGooglePlayUrl(String googlePlayUrl) {
		this.googlePlayUrl = googlePlayUrl;
	}

	public final void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public final void setFolderType(String folderType) {
		this.folderType = folderType;
	}

	public final void setFolderTypeText(String folderTypeText) {
		this.folderTypeText = folderTypeText;
	}

	public final String getIconUrl() {
		return iconUrl;
	}

	public final void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public final Bitmap getIcon() {
		return icon;
	}

	public final void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	/**
	 * Writes nothing for a null or recycled bitmap, so the key is then absent from values rather
	 * than null.
	 */
	public static void putBitmap(ContentValues values, Bitmap bitmap,
			String key) {
		if (bitmap != null && !bitmap.isRecycled()) {
			values.put(key, toPngBytes(bitmap));
		}
	}

	private static byte[] toPngBytes(Bitmap bitmap) {
		// Presized to width times height times four bytes, e.g. 9216 bytes for a 48 by 48 bitmap,
		// so the stream need not grow for output up to that size.
		ByteArrayOutputStream stream = new ByteArrayOutputStream(bitmap
				.getWidth()
				* bitmap.getHeight() * 4);
		try {
			// PNG is lossless, so the quality argument 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.flush();
			stream.close();
			return stream.toByteArray();
		} catch (IOException e) {
			Log.w("Favorite", "Could not write icon");
			// putBitmap then stores this null under the key.
			return null;
		}
	}

	/**
	 * Writes name under appName and size under appSize, and itemType is always 1. thumbnail,
	 * sizeStr, folderTypeText, state, mode and rowId are not written to values.
	 */
	@Override
	public final void fillValues(ContentValues values) {
		values.put("appId", appId);
		values.put("appName", name);
		values.put("description", description);
		values.put("appDownloadUrl", appDownloadUrl);
		values.put("appSize", size);
		values.put("packageName", packageName);
		values.put("versionCode", versionCode);
		values.put("versionName", versionName);
		values.put("googlePlayUrl", googlePlayUrl);
		values.put("iconUrl", iconUrl);
		values.put("itemType", 1);
		values.put("downloadUrl", downloadUrl);
		values.put("olderIndex", olderIndex);
		values.put("folderId", folderId);
		values.put("folderType", folderType);
		values.put("downloadType", downloadType);
		// putBitmap repeats the same null and recycled check, so a missing icon just leaves
		// sourceIcon out.
		if (icon != null && !icon.isRecycled()) {
			RecommendApp.putBitmap(values, icon,
					"sourceIcon");
		}
	}

}
