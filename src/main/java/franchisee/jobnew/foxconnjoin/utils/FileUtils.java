/*
 * Measures a file or a whole directory tree recursively and renders a byte count in B, KB, MB or
 * GB with two decimals.
 */
package franchisee.jobnew.foxconnjoin.utils;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {

	/**
	 * Size of a file, or of everything under a directory, formatted as B/KB/MB/GB.
	 */
	public static String getAutoFileOrFilesSize(String filePath) {
		return formatSize(getSize(new File(filePath)));
	}

	/**
	 * A non-directory returns its length, which is 0 for a missing path. A directory sums all its
	 * descendants, and a listing that comes back null counts as 0.
	 */
	static long getSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}

	static String formatSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Example: 1536 bytes is below 1024*1024, so it prints 1536/1024.0 as "1.50KB"; 512 bytes
		// prints "512B" with no decimals.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
