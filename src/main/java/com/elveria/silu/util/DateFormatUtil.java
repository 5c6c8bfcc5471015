/*
 * Formats dates for display. It parses a string with a given pattern, turns a seconds timestamp
 * into a day string, and builds two relative labels, one by elapsed time and one by calendar day.
 * Each call creates its own SimpleDateFormat with the China locale and the device time zone.
 */
package com.elveria.silu.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {

    private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    public static Date strToDate(String str, String format) throws ParseException {
        return new SimpleDateFormat(format, Locale.CHINA).parse(str);
    }

    /** 秒级时间戳 -> yyyy-MM-dd */
    public static String stampToDate(String seconds) {
        // Seconds are multiplied by 1000 for Date's milliseconds; " 60 " trims to 60 and becomes
        // 60000 ms, and a non-numeric string throws NumberFormatException.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(seconds.trim()) * 1000));
    }

    /** 刚刚 / N分钟前 / N小时前 / N天前 / yyyy-MM-dd */
    public static String formatFriendly(Date date) {
        if (date == null) return "";
        // A future date gives a negative diff, so it falls into 刚刚.
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < MINUTE) return "刚刚";
        // Integer division floors: 119 seconds gives 1分钟前 and 47 hours gives 1天前.
        if (diff < HOUR) return diff / MINUTE + "分钟前";
        if (diff < DAY) return diff / HOUR + "小时前";
        if (diff < 30 * DAY) return diff / DAY + "天前";
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /** 按自然日：今天 / 昨天 / N天前(30天内) / yyyy-MM-dd */
    public static String formatFriendlyDay(Date date) {
        if (date == null) return "";
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        clearTime(day);
        Calendar today = Calendar.getInstance();
        clearTime(today);
        // Both calendars are cut to midnight, and rounding absorbs a daylight-saving shift, so a
        // 23- or 25-hour gap still counts as one day.
        long days = Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / (double) DAY);
        // Zero or negative, meaning today or a future day, both read 今天.
        if (days <= 0) return "今天";
        if (days == 1) return "昨天";
        if (days < 30) return days + "天前";
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    private static void clearTime(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }
}
