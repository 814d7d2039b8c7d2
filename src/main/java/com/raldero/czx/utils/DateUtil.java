/*
 * Time helpers: a relative-age label for a millisecond timestamp, and two formatters that produce
 * yyyy-MM-dd HH:mm:ss and share one static SimpleDateFormat.
 */
package com.raldero.czx.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * 返回手机时间
	 * @return 当前手机时间
	 */
	public static long getLocationTime() {
		return System.currentTimeMillis();
	}

	/**
	 * 描述：将时间戳转化成自定义时间格式.
	 * 
	 * @param sendTime
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getTime(long sendTime) {
		String returnTime = "";
		// Both times are cut to whole seconds before subtracting, so the thresholds below are in
		// seconds.
		long cTime = getLocationTime() / 1000;
		long bloger = sendTime / 1000;
		long mTime = cTime - bloger;
		// A timestamp in the future is also labelled 刚刚 ("just now").
		if (mTime < 0) {
			returnTime = "刚刚";
			return returnTime;
		}
		// Bands: under 600 s is "just now", then minutes, hours, days and weeks. For example,
		// 7,200 s gives 7200 / 3600 = 2 hours ago, and 2,592,000 s (30 days) or more falls through
		// to a plain date.
		if (mTime >= 600 && mTime < 3600) {
			returnTime = mTime / 60 + "分钟前";
		} else if (mTime >= 3600 && mTime < 86400) {
			returnTime = mTime / 3600 + "小时前";
		} else if (mTime >= 86400 && mTime < 604800) {
			returnTime = mTime / 86400 + "天前";
		} else if (mTime >= 604800 && mTime < 2592000) {
			returnTime = mTime / 604800 + "周前";
		} else if (mTime < 600) {
			returnTime = "刚刚";
		} else {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// bloger * 1000 drops the sub-second part of sendTime; the date is formatted in the
			// device's default time zone.
			String d = format.format(bloger * 1000);
			returnTime = d;
		}
		return returnTime;
	}

	/**
	 * 时间戳转成时间格式
	 * @param timestamp 时间戳
	 * @return 转换后的时间格式
	 */
	public static String getTheTime(String timestamp) {
		// timestamp must be a decimal count of milliseconds; Long.valueOf throws
		// NumberFormatException for anything else, including null.
		Long t = Long.valueOf(timestamp);
		Date date = new Date(t);
		String d = mSimpleDate.format(date);
		return d;
	}

	private final static SimpleDateFormat mSimpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * 日期转成时间格式
	 * @param OriginalTime 日期
	 * @return 转换后的时间格式
	 */
	public static String getSpecialTime(String OriginalTime) {
		// Date(String) parses with the Date.parse rules and throws IllegalArgumentException on
		// text it cannot read.
		Date date = new Date(OriginalTime);
		String d = mSimpleDate.format(date);
		return d;
	}
}
