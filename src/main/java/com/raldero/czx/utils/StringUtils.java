/*
 * String helpers: a null-or-blank test that also treats the text "null" as empty, a price labeller
 * built on that test, and a byte-count formatter.
 */
package com.raldero.czx.utils;

import java.text.DecimalFormat;

public class StringUtils {

	public static boolean isNull(String mStr) {

		boolean Nil = true;
		if (mStr != null) {
			// Trimming and lowercasing first means "  NULL " counts as empty, as "" does.
			mStr = mStr.trim().toLowerCase();
			//null -- >mStr转小写后的"null"
			Nil = ("null".equals(mStr) || "".equals(mStr));
		}
		return Nil;
	}

	/**
	 * 检查价格
	 * */
	public static String checkPrice(String price) {
		String new_price = null;
		if (isNull(price)) {
			new_price = C.PRICE_EMPTY;
		} else {
			// A price that already contains 元 is kept as is; otherwise 万元 is appended, so "15.8"
			// becomes "15.8万元".
			if (price.indexOf(C.YUAN) > -1) {
				new_price = price;
			} else {
				new_price = price + C.WAN + C.YUAN;
			}
		}

		return new_price != null ? new_price : price;
	}

	/**
	 * 描述：返回格式化后的缓存文件大小（B、KB、MB、GB）.
	 * @param num 缓存文件大小
	 * @return 格式化后的缓存文件大小（B、KB、MB、GB）.
	 * */
	public static String getCacheSize(int num) {
		String mSize = null;
		double size = num;
		DecimalFormat decimalFormat = new DecimalFormat("##.00");
		// Sizes below 1024, including negative ones, print the double as it is, so 100 gives
		// "100.0 B". Each further step divides by the next power of 1024 with two decimals:
		// 1,572,864 gives "1.50 MB".
		if (size < 1024) {
			mSize = size + " B";
		} else if (size >= 1024 && size < 1024 * 1024) {
			mSize = decimalFormat.format(size / 1024) + " KB";
		} else if (size >= 1024 * 1024 && size < 1024 * 1024 * 1024) {
			mSize = decimalFormat.format(size / (1024 * 1024)) + " MB";
		} else if (size >= 1024 * 1024 * 1024) {
			mSize = decimalFormat.format(size / (1024 * 1024 * 1024)) + " GB";
		}
		return mSize;
	}
}
