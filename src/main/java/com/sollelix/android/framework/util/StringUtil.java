package com.sollelix.android.framework.util;

/**
 * String helpers.
 */
public class StringUtil {

	/**
	 * Pads str on the left with pad until it is at least size characters long.
	 */
	public static String leftPad(String str, int size, String pad) {
		StringBuilder sb = new StringBuilder(str);
		while (sb.length() < size) {
			sb.insert(0, pad);
		}
		return sb.toString();
	}

	/**
	 * Replaces every occurrence of target in str by replacement.
	 */
	public static String replace(String str, String target, String replacement) {
		return str.replace(target, replacement);
	}
}
