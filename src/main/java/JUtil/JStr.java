package JUtil;

public class JStr {
	/**
	 * Pads s with spaces in front up to len characters; a longer s is returned as it is.
	 */
	public static String replenishHeadWithSpace(String s, int len) {
		// When s already has len characters or more, the loop adds nothing. For example, "ab" with
		// len 4 gives "  ab".
		StringBuffer sb = new StringBuffer();
		for (int i = s.length(); i < len; i++) {
			sb.append(' ');
		}
		return sb.append(s).toString();
	}

	/**
	 * Pads s with spaces at the end up to len characters; a longer s is returned as it is.
	 */
	public static String replenishEndWithSpace(String s, int len) {
		// The buffer starts from s, so the while test counts s's own characters.
		StringBuffer sb = new StringBuffer(s);
		while (sb.length() < len) {
			sb.append(' ');
		}
		return sb.toString();
	}

	/**
	 * Drops the digits of s.
	 */
	public static String removeNumbers(String s) {
		return s.replaceAll("[0-9]", "");
	}

	/**
	 * Drops the letters a-z and A-Z of s.
	 */
	public static String removeEnglishLetters(String s) {
		return s.replaceAll("[a-zA-Z]", "");
	}
}
