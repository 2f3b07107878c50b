package com.zenlanor.elegant.util;

import java.io.File;

public final class FileUtils {
	/**
	 * Throws on a null file; an unreadable directory, whose listing is null, keeps its children.
	 * Children are removed first because a directory only deletes when empty.
	 */
	public static void deleteRecursively(File file) {
		if (file.isDirectory()) {
			File[] filelist = file.listFiles();
			for (int i = 0; filelist != null && i < filelist.length; i++) {
				deleteRecursively(filelist[i]);
			}
		} else {
			file.delete();
		}
		file.delete();
	}
	
	private static long[] sizeBuffer = new long[2];
	public static boolean found = false;

	/**
	 * The result is true when any plain file visited matches, and the static flag is set to that
	 * result; an empty directory returns false.
	 */
	public static boolean searchByName(File file, String filename) {
		if (file.isDirectory()) {
			File[] filelist = file.listFiles();
			boolean any = false;
			for (int i = 0; i < filelist.length; i++) {
				if (searchByName(filelist[i], filename)) {
					any = true;
				}
			}
			found = any;
		} else {
			if (file.getName().contains(com.d.a.c.a_2.a(filename))) {
				found = true;
			} else {
				found = false;
			}
		}

		return found;
	}
}
