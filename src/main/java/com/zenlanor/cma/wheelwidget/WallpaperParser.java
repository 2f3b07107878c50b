package com.zenlanor.cma.wheelwidget;

import android.util.Log;

import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.imagecache.WallpaperItem;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the wallpaper server's list: GET url?lastId=ID (no parameter before the first wallpaper),
 * answered with {"data":{"papers":[{"id":"123","path":"/wp/123.jpg"}, ...]}}, the wallpapers
 * after ID in order.
 */
final class WallpaperParser {

	/**
	 * Blocks; call it off the main thread. A failed request gives an empty list.
	 */
	final ArrayList<WallpaperItem> fetchWallpaperList(String lastPicId, String url) throws JSONException {
		ArrayList<WallpaperItem> items = new ArrayList<WallpaperItem>();
		// A null lastPicId asks for the list from the start.
		String requestUrl = lastPicId == null ? url : url + "?lastId=" + lastPicId;
		String body;
		try {
			body = DeviceUtils.fetchUrlContent(requestUrl);
		} catch (IOException e) {
			Log.w("WallpaperParser", "wallpaper list failed: " + requestUrl, e);
			return items;
		}
		JSONArray papers = new JSONObject(body).getJSONObject("data").getJSONArray("papers");
		for (int i = 0; i < papers.length(); i++) {
			JSONObject paper = papers.getJSONObject(i);
			items.add(new WallpaperItem(paper.getString("id"), paper.getString("path")));
		}
		return items;
	}
}
