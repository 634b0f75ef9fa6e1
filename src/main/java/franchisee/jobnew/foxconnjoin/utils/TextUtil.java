package franchisee.jobnew.foxconnjoin.utils;

import java.util.List;

public class TextUtil {

	/**
	 * True for a non-blank string other than "null".
	 */
	public static boolean isValidate(String content) {
		// Trimmed before comparing, so " null " is invalid too.
		return content != null && content.trim().length() > 0
				&& !"null".equals(content.trim());
	}

	/**
	 * True for a non-null, non-empty list.
	 */
	public static boolean isValidate(List<?> list) {
		return list != null && list.size() > 0;
	}

	/**
	 * Unlike isValidate, a blank "  " is not empty here.
	 */
	public static boolean isEmpty(String content) {
		return content == null || content.length() == 0;
	}
}
