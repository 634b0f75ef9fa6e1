/*
 * Sums file sizes in both cache directories through FileUtils and formats the total, or empties
 * both directories while keeping the directories themselves.
 */
package franchisee.jobnew.foxconnjoin.utils;

import android.content.Context;

import java.io.File;

/**
 * Size and clearing of the app's internal and external cache directories.
 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) throws Exception {
		long size = FileUtils.getSize(context.getCacheDir());
		// getExternalCacheDir returns null when external storage is unavailable, and then only the
		// internal cache counts.
		if (context.getExternalCacheDir() != null) {
			size += FileUtils.getSize(context.getExternalCacheDir());
		}
		return FileUtils.formatSize(size);
	}

	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		if (context.getExternalCacheDir() != null) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	/**
	 * Children are deleted depth first, so each subdirectory is already empty when its own delete
	 * runs; dir itself is left in place.
	 */
	private static void deleteContents(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteContents(child);
				child.delete();
			}
		}
	}
}
