/*
 * Null-safe emptiness checks on strings. isNotEmpty negates a null-or-zero-length test. isNotBlank
 * negates a test that also counts a string made only of Character.isWhitespace characters as
 * blank.
 */
package org.calnodor.util;

public final class StringUtils {

	public static boolean isNotEmpty(final String string) {
		return !isEmpty(string);
	}

	public static boolean isNotBlank(final String string) {
		return !isBlank(string);
	}

	private static boolean isEmpty(final String string) {
		return string == null || string.length() == 0;
	}

	private static boolean isBlank(final String string) {
		final int strLen;
		if (string == null || (strLen = string.length()) == 0) {
			return true;
		}
		for (int i = 0; i < strLen; i++) {
			if (!Character.isWhitespace(string.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
