/*
 * Static helpers for formatting strings shown in the UI: URL flattening, null-like checks, price
 * suffixes, phone number checks, byte-length counts, percentages, relative times and byte sizes.
 */
package com.raldero.czx.lib.utils;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	public static String replaceUrlWithPlus(String url) {
		if (url == null)
			return null;
		return url.replaceAll("http://(.)*?/", "").replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");
	}

	public static boolean isNull(String str) {
		if (str != null) {
			str = str.trim().toLowerCase();
			// The text "null" in any case and blank or whitespace-only text also count as null.
			if ("null".equals(str) || "".equals(str))
				return true;
		} else
			return true;

		return false;
	}

	public static String checkPrice(String curPrice) {
		String resultPrice;
		if (isNull(curPrice)) {
			resultPrice = "暂无报价";
		} else {
			// Text already holding 元 is kept; otherwise 万元 is appended, so "12" becomes "12万元".
			if (curPrice.indexOf("元") > -1) {
				resultPrice = curPrice;
			} else
				resultPrice = curPrice + "万元";
		}
		return resultPrice != null ? resultPrice : curPrice;
	}

	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNO(String mobiles) {
		if (mobiles == null)
			return false;
		String telRegex = "^((13[0-9])|(15[^4，\\D])|(18[0，5-9]))\\d{8}$";
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 将字符串数组转换为链表
	 * 
	 * @param dataString
	 * @return
	 */
	public static List<String> getListFormString(String[] dataString) {
		List<String> mResults = new ArrayList<String>();
		try {
			// A null array throws inside the try, so the caller gets an empty list.
			for (int i = 0; i < dataString.length; i++) {
				mResults.add(dataString[i]);
			}
		} catch (Exception exception) {
		}
		return mResults;
	}

	/**
	 * 获取字符串的实际长度
	 * 
	 * @param str
	 * @return
	 */
	public static int getStringLength(String str) {
		String temp = null;
		try {
			// Each GB2312 byte becomes one ISO-8859-1 character, so a Chinese character counts as
			// 2 and ASCII as 1.
			temp = new String(str.getBytes("gb2312"), "iso-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return temp.length();
	}

	public static String getPercent(int part, int total) {
		double baiy = part * 1.0;
		double baiz = total * 1.0;
		double fen = baiy / baiz;
		// The % pattern multiplies by 100: part 1, total 3 gives "33.33%".
		DecimalFormat df1 = new DecimalFormat("##.00%");
		return df1.format(fen);
	}

	/**
	 * 获得距当前时间的相对时间描述
	 * 
	 * @param timeStr
	 *            //毫秒为单位
	 * @return
	 */
	public static String getStandardDate(String timeStr) {

		StringBuffer sb = new StringBuffer();

		long t = Long.parseLong(timeStr);
		long time = System.currentTimeMillis() - t;
		// Seconds use integer division, so the ceil does nothing; the larger units divide as
		// floats and round up. For 90,000 ms: mill 90, minute 2, hour 1, day 1.
		long mill = (long) Math.ceil(time / 1000);// 秒前
		long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
		long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
		long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前

		// Because of rounding up, a unit is used only when it exceeds 1; the 90,000 ms case skips
		// day and hour and gives "2分钟前".
		if (day - 1 > 0) {
			sb.append(day + "天");
		} else if (hour - 1 > 0) {
			if (hour >= 24) {
				sb.append("1天");
			} else {
				sb.append(hour + "小时");
			}
		} else if (minute - 1 > 0) {
			if (minute == 60) {
				sb.append("1小时");
			} else {
				sb.append(minute + "分钟");
			}
		} else if (mill - 1 > 0) {
			if (mill == 60) {
				sb.append("1分钟");
			} else {
				sb.append(mill + "秒");
			}
		} else {
			sb.append("刚刚");
		}
		if (!sb.toString().equals("刚刚")) {
			sb.append("前");
		}

		return sb.toString();
	}

	/**
	 * 将字节数格式化为缓存大小
	 * 
	 * @param num
	 * @return String
	 */

	public static String getCacheSize(int num) {
		String mSize = null;
		double size = num;
		DecimalFormat df1 = new DecimalFormat("##.00");
		// Values under 1024 print as a raw double, such as "512.0 B"; 1536 gives "1.50 KB".
		if (size < 1024) {
			mSize = size + " B";
		} else if (size >= 1024 && size < 1024 * 1024) {
			mSize = df1.format((double) size / 1024) + " KB";
		} else if (size >= 1024 * 1024 && size < 1024 * 1024 * 1024) {
			mSize = df1.format((double) size / 1024 / 1024) + " MB";
		} else if (size >= 1024 * 1024 * 1024) {
			mSize = df1.format((double) size / 1024 / 1024 / 1024) + " GB";
		}
		return mSize;
	}

}
