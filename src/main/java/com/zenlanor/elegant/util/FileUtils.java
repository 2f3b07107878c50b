package com.zenlanor.elegant.util;

import java.io.File;

public final class FileUtils {
	/**
	 * Throws on a null file or when listFiles returns null for an unreadable directory. Children
	 * are removed first because a directory only deletes when empty.
	 */
	public static void deleteRecursively(File file) {
		if (file.isDirectory()) {
			File[] filelist = file.listFiles();
			for (int i = 0; i < filelist.length; i++) {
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
	 * The result reflects only the last plain file visited, since each file overwrites the static
	 * flag; an empty directory returns the previous call's value.
	 */
	public static boolean searchByName(File file, String filename) {
		if (file.isDirectory()) {
			File[] filelist = file.listFiles();
			for (int i = 0; i < filelist.length; i++) {
				searchByName(filelist[i], filename);
			}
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
