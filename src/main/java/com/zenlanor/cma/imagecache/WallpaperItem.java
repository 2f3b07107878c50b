package com.zenlanor.cma.imagecache;

/**
 * One wallpaper of the wallpaper server's list: its id and the image path on the download host.
 */
public final class WallpaperItem {
	private final String id;
	private final String path;

	public WallpaperItem(String id, String path) {
		this.id = id;
		this.path = path;
	}

	public final String getId() {
		return id;
	}

	public final String getPath() {
		return path;
	}
}
