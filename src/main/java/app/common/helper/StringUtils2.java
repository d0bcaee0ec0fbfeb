package app.common.helper;

/**
 * Character class checks for user names, and the empty check.
 */
public class StringUtils2 {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * A CJK unified ideograph.
	 */
	public static boolean isCNChar(char ch) {
		return ch >= '\u4e00' && ch <= '\u9fa5';
	}

	public static boolean isENChar(char ch) {
		return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
	}

	public static boolean isNumChar(char ch) {
		return ch >= '0' && ch <= '9';
	}
}
