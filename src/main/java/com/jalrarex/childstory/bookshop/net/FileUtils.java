/*
 * Static helpers for external storage state, formatted timestamps and recursive deletion of a
 * path.
 */
package com.jalrarex.childstory.bookshop.net;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Free bytes on external storage. */
	public static long getAvailableSize() {
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}

	/** Today, e.g. 2024-05-01. */
	public static String getDate() {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe;
		// Locale.US keeps the digits ASCII whatever the device language.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/** Now, sortable as text, e.g. 2024-05-01 13:45:10. */
	public static String getDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/**
	 * Deletes everything under path; the folder itself too when deleteSelf is true.
	 */
	public static void deleteFiles(String path, boolean deleteSelf) {
		File file = new File(path);
		// listFiles returns null for a plain file or a missing path, so recursion stops there and
		// only the delete step applies.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFiles(child.getPath(), true);
			}
		}
		// Children are always removed with deleteSelf true, because File.delete only removes a
		// folder once it is empty; this is why the children go first.
		if (deleteSelf) {
			file.delete();
		}
	}
}
