/*
 * Stateless formatting helpers for strings, numbers, distances and dates, used for display text
 * and file names. Each method builds its own DecimalFormat, SimpleDateFormat or Calendar per call,
 * so no state is shared between calls. All date logic runs in the device's default time zone.
 */
package com.telderix.shine.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 字符串、数字和日期的格式化工具
 */
public class StrUtils {

    private StrUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * null、空串或只有空白时为 true
     */
    public static boolean isNull(String str) {
        // trim drops every character up to U+0020, so a string of only spaces, tabs or newlines
        // counts as empty.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotNull(String str) {
        return !isNull(str);
    }

    /**
     * 保留两位小数，例如 66.666 -> "66.67"，5 -> "5.00"
     */
    public static String getDecimalFormatStr(double value) {
        // The pattern always shows at least one integer digit and exactly two decimals, for
        // example 0.5 gives "0.50".
        return new DecimalFormat("0.00").format(value);
    }

    /**
     * 字符长度：ASCII 字符算 1，汉字等其他字符算 2。null 为 0。
     */
    public static int getStringLength(String str) {
        if (str == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            // Counts UTF-16 chars, so "ab中" is 1 + 1 + 2 = 4, and a character outside the BMP is
            // two chars and counts 4.
            length += str.charAt(i) < 128 ? 1 : 2;
        }
        return length;
    }

    /**
     * 时间戳转成到毫秒的紧凑字符串，用作文件名，例如 "20160308153012345"
     */
    public static String timestampToDate(long timestamp) {
        // Formatted in the default time zone and locale, so the same timestamp can give different
        // strings on differently configured devices.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(timestamp));
    }

    /**
     * 两个时间都不为 null 且在同一天
     */
    public static boolean inSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        // Year plus day-of-year in the default zone decides the day, so 23:59 and 00:01 of the
        // next day are different days.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 两个时间相隔多久，例如 "2小时5分钟"、"12分钟"；不足一分钟为 "0分钟"
     */
    public static String getDateElapsed(Date endDate, Date startDate) {
        // abs makes the argument order irrelevant, and seconds are truncated: 125 min 59 s gives
        // 125 minutes, which is 0 days, 2 hours and 5 minutes, so "2小时5分钟".
        long minutes = Math.abs(endDate.getTime() - startDate.getTime()) / (60 * 1000);
        long days = minutes / (24 * 60);
        long hours = (minutes / 60) % 24;
        long mins = minutes % 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        // A zero minute part is skipped unless nothing else was written, so exactly one day gives
        // "1天" and 30 seconds gives "0分钟".
        if (mins > 0 || sb.length() == 0) {
            sb.append(mins).append("分钟");
        }
        return sb.toString();
    }

    /**
     * 距今多少天：当天为 "今天"，否则 "N天前"；null 为 "无"
     */
    public static String getDayFromDate(Date date) {
        if (date == null) {
            return "无";
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        clearTime(then);
        Calendar today = Calendar.getInstance();
        clearTime(today);
        // Both calendars sit at midnight, so only calendar days count, and rounding absorbs 23- or
        // 25-hour daylight-saving days; a future date gives a negative count and reads as today.
        long days = Math.round((today.getTimeInMillis() - then.getTimeInMillis()) / (24.0 * 60 * 60 * 1000));
        if (days <= 0) {
            return "今天";
        }
        return days + "天前";
    }

    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * 距离(米)：不足 1000 米为 "350m"，否则 "1.2km"；null 为 ""
     */
    public static String getFormatedDistance(Double meters) {
        if (meters == null) {
            return "";
        }
        if (meters < 1000) {
            // intValue truncates, so 999.9 gives "999m"; negative values also land here.
            return meters.intValue() + "m";
        }
        // DecimalFormat rounds to one decimal, for example 1234 meters gives 1.234 and then
        // "1.2km".
        return new DecimalFormat("0.0").format(meters / 1000) + "km";
    }
}
