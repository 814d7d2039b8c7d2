/*
 * Decodes text in the JavaScript escape() form back into characters, leaving any malformed
 * sequence as it is.
 */
package com.raldero.czx.utils;

/**
 * The escape() encoding the news detail data carries: %uXXXX for a UTF-16 unit, %XX for a
 * character up to 0xFF.
 */
public class EscapeUnescape {

	public static String unescape(String src) {
		if (src == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(src.length());
		int i = 0;
		while (i < src.length()) {
			char c = src.charAt(i);
			// "%u4E2D" becomes the single character U+4E2D and "%41" becomes "A"; something like
			// "%zz", or a "%4" at the end of the string, is copied unchanged.
			if (src.startsWith("%u", i) && isHex(src, i + 2, 4)) {
				out.append((char) Integer.parseInt(src.substring(i + 2, i + 6), 16));
				i += 6;
			} else if (c == '%' && isHex(src, i + 1, 2)) {
				out.append((char) Integer.parseInt(src.substring(i + 1, i + 3), 16));
				i += 3;
			} else {
				out.append(c);
				i++;
			}
		}
		return out.toString();
	}

	private static boolean isHex(String s, int from, int count) {
		// This keeps a sequence cut short at the end of the string from being parsed past its end.
		if (from + count > s.length()) {
			return false;
		}
		for (int i = from; i < from + count; i++) {
			if (Character.digit(s.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
