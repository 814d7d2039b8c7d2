/*
 * Turns an epoch-millisecond timestamp into a relative Chinese label of minutes, hours, days or
 * weeks ago. Once the gap reaches thirty days, it shows a yyyy-MM-dd date instead.
 */
package com.raldero.czx.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

/**
 * 时间格式
 * 
 */
public class DataUtil {

    // 获取时间
    public static long getLocationTime() {
        return System.currentTimeMillis();
    }

    // 时间转换
    @SuppressLint("SimpleDateFormat")
    public static String getTime(long time) {
        long locationTime = getLocationTime() / 1000;
        // Both times are truncated to whole seconds before subtracting, so sub-second differences
        // are dropped.
        time = time / 1000;
        long mTime = locationTime - time;
        String addTime = "";
        if (mTime < 60 * 10) { // 未来时间或10分钟以内
            addTime = "刚刚";
        } else if (mTime >= 60 * 10 && mTime < 60 * 60) { // 10分钟-60分钟
            addTime = mTime / 60 + "分钟前";
        } else if (mTime >= 60 * 60 && mTime < 60 * 60 * 24) { // 60分钟-1天
            addTime = (mTime / 60 / 60) + "小时前";
        } else if (mTime >= 60 * 60 * 24 && mTime < 60 * 60 * 24 * 7) { // 1天-7天
            addTime = mTime / 60 / 60 / 24 + "天前";
        } else if (mTime >= 60 * 60 * 24 * 7 && mTime < 60 * 60 * 24 * 30) { // 7天-1个月
            // Integer division floors the result: a 20-day gap is 1728000 s, and 1728000 / 604800
            // gives "2周前".
            addTime = mTime / 60 / 60 / 24 / 7 + "周前";
        } else {
            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
            // The date comes from the seconds value, so the milliseconds are lost. It is formatted
            // in the device's default time zone.
            addTime = s.format(time * 1000);
        }

        return addTime;
    }
}
