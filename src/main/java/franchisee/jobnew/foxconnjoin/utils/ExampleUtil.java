package franchisee.jobnew.foxconnjoin.utils;

public class ExampleUtil {

	/**
	 * True for null or blank.
	 */
	public static boolean isEmpty(String s) {
		// Unlike TextUtil.isEmpty, a whitespace-only string counts as empty here.
		return s == null || s.trim().length() == 0;
	}
}
