/*
 * Thin wrappers over java.net URL encoding and decoding, using UTF-8 unless a charset is given.
 */
package com.raldero.czx.lib.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class URLEncoder {
	public static String urlEncoder(char param) {
		String result;
		try {
			result = java.net.URLEncoder.encode(param + "", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// On an unsupported charset the character is returned as is.
			result = String.valueOf(param);
		}
		return result;

	}

	public static String urlEncoder(String param) {
		try {
			// If the charset is unsupported, the input comes back unencoded.
			param = java.net.URLEncoder.encode(param, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return param;

	}

	public static String urlEncoder(String param, String coding) {
		try {
			// The caller's charset name goes straight to the encoder; an unknown name leaves the
			// text unchanged.
			param = java.net.URLEncoder.encode(param, coding);
		} catch (UnsupportedEncodingException e) {
		}
		return param;

	}

	public static String urlDecoder(char param) {
		String result;
		try {
			result = URLDecoder.decode(param + "", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			result = String.valueOf(param);
		}
		return result;
	}

	public static String urlDecoder(String param) {
		try {
			// Decoding failure likewise returns the input as given.
			param = URLDecoder.decode(param, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return param;

	}
}
