/*
 * Builds the app's storage paths once, when the class loads. They are a base folder at the
 * external storage root, an elegant folder inside it, and, under that, the Volley cache folder,
 * the theme resources folder and the database file path. Folders are made with mkdir, one level at
 * a time, during class loading or when their getter is called.
 */
package com.zenlanor.elegant.util;

import android.os.Environment;

import java.io.File;

public final class PathConfig {
	
	public static final String resourceDir = "clauncher.cyou.inc" 
			+ File.separator + "CYOUThemeResources" + File.separator;
	
	public static String thumbnailKey = "thumbnail";
	
	public static String themeKey = "theme";
	
	public static String tabsKey = "tabs";
	
	public static String themeIdKey = "theme_id";
	
	private static final String baseDir;
	
	private static final String themeResourcesDir;
	
	private static final String elegantDir;
	
	public static final String dbPath;
	
	public static final String volleyDir;
	
	static {
		StringBuilder sb = new StringBuilder("clauncher.cyou.inc");
		
		File externalSDCard = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			externalSDCard = Environment.getExternalStorageDirectory();
		}
		// When storage is not mounted, sdPath is empty, so baseDir becomes a root-level path that
		// starts with the separator.
		String sdPath = String.valueOf(externalSDCard != null ? externalSDCard
				.toString() : "");
		// Inserting at index 0 twice puts the separator and then sdPath in front, giving sdPath +
		// separator + folder name.
		baseDir = sb.insert(0, File.separator)
				.insert(0, sdPath).toString();
		File baseDirFile = new File(baseDir);
		if (!baseDirFile.exists()) {
			baseDirFile.mkdir();
		}
		
		elegantDir = new StringBuilder(baseDir).append(File.separator).append("elegant").toString();
		// Calling getElegantDir here creates the elegant folder before paths inside it are used,
		// so elegantDir must be assigned on the line above first.
		volleyDir = new StringBuilder(getElegantDir()).append(File.separator).append("volley").append(File.separator).toString();
		themeResourcesDir = new StringBuilder(getElegantDir()).append(File.separator).append("ThemeResources").toString();
		dbPath = new StringBuilder(getElegantDir()).append(File.separator).append("elegant.db").toString();
	}
	
	public static String getElegantDir()  {
		File dir = new File(elegantDir);
		if (!dir.exists()) {
			dir.mkdir();
		}
		return elegantDir;
	}
	
	public static String getThemeResourcesDir() {
		File dir = new File(themeResourcesDir);
		if (!dir.exists()) {
			dir.mkdir();
		}
		return themeResourcesDir;
	}
}
