/*
 * Computes the MD5 digest of a string and formats it as hex.
 */
package com.raldero.czx.lib.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5 {

	/**
	 * The MD5 of the UTF-8 bytes of str, as 32 lower-case hex digits.
	 */
	public static String getMD532(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// b & 0xff maps the signed byte to 0..255, so -1 prints as "ff"; %02x pads 10 to
				// "0a", keeping the result 32 characters long.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java platforms must provide MD5 and UTF-8, so these cases are turned into unchecked
			// exceptions.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
