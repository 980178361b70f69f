/*
 * Converts server times, given either as second timestamps or as yyyy-MM-dd HH:mm:ss strings, into
 * display text, relative ages and day-hour-minute-second differences. toDate is the shared parser,
 * and callers react differently when it fails. format falls back to the raw value, getStandardDate
 * returns empty text, and getDate treats the difference as zero. Every SimpleDateFormat is created
 * per call with the China locale.
 */
package com.jaltarix.mio.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    /**
     * This is the full pattern that toDate tries when the value is not numeric.
     */
    private static final String FULL = "yyyy-MM-dd HH:mm:ss";

    /**
     * 服务器时间：秒级时间戳或 yyyy-MM-dd HH:mm:ss
     */
    private static Date toDate(Object time) {
        // String.valueOf turns null into the text null, which matches neither branch and so yields
        // null.
        String s = String.valueOf(time).trim();
        if (s.matches("\\d+(\\.\\d+)?")) {
            // Numeric values are taken as seconds, possibly fractional, so 1600000000 becomes
            // 1600000000000 ms.
            return new Date((long) (Double.parseDouble(s) * 1000));
        }
        try {
            // SimpleDateFormat.parse reads from the start of the string and ignores any trailing
            // characters.
            return new SimpleDateFormat(FULL, Locale.CHINA).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(Object time, String pattern) {
        Date date = toDate(time);
        // Unparsable input is shown as its own text instead of failing.
        return date == null ? String.valueOf(time) : dateToString(date, pattern);
    }

    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    //列表中显示的时间
    public static String String2String(Object time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    //活动举行时间
    public static String getMydate(Object time) {
        return format(time, "yyyy年MM月dd日 HH:mm");
    }

    //日期字符串转为秒级时间戳
    public static String date2TimeStamp(Object date, String pattern) {
        try {
            // Milliseconds are divided by 1000 to give seconds. On a parse failure the input is
            // returned unchanged as text.
            return String.valueOf(new SimpleDateFormat(pattern, Locale.CHINA).parse(String.valueOf(date)).getTime() / 1000);
        } catch (ParseException e) {
            return String.valueOf(date);
        }
    }

    /**
     * 秒级时间戳转为“x分钟前”等
     */
    public static String getStandardDate(String timeStamp) {
        Date date = toDate(timeStamp);
        if (date == null) {
            return "";
        }
        // delta is the number of whole seconds since the time, and the thresholds below pick the
        // unit. For example, 7500 seconds is under a day, so it gives 7500 / 3600 = 2, shown as
        // 2小时前.
        long delta = (System.currentTimeMillis() - date.getTime()) / 1000;
        if (delta < 60) {
            return "刚刚";
        } else if (delta < 3600) {
            return delta / 60 + "分钟前";
        } else if (delta < 24 * 3600) {
            return delta / 3600 + "小时前";
        } else if (delta < 30 * 24 * 3600) {
            return delta / (24 * 3600) + "天前";
        }
        // Times 30 days (2592000 seconds) old or older show the plain date.
        return dateToString(date, "yyyy-MM-dd");
    }

    /**
     * 两个时间（yyyy-MM-dd HH:mm:ss）之差：{天, 时, 分, 秒}
     */
    public static long[] getDate(String start, String end) {
        Date s = toDate(start);
        Date e = toDate(end);
        // A failed parse on either side gives a zero difference rather than an exception.
        long diff = (s == null || e == null) ? 0 : (e.getTime() - s.getTime()) / 1000;
        // The seconds are split into days, hours, minutes and seconds, so 90061 gives {1, 1, 1,
        // 1}.
        return new long[]{diff / (24 * 3600), diff % (24 * 3600) / 3600, diff % 3600 / 60, diff % 60};
    }

    /**
     * 剩余时间是否还有（true：未过期）
     */
    public static boolean isExplire(long[] times) {
        // Rebuilds the total seconds from a four-element array like getDate's. Only a positive
        // total returns true, so zero counts as expired.
        return times[0] * 24 * 3600 + times[1] * 3600 + times[2] * 60 + times[3] > 0;
    }

    /**
     * 毫秒转为 mm:ss（超过一小时为 HH:mm:ss）
     */
    public static String getDuration(long millis) {
        long seconds = millis / 1000;
        // An hours field is added at one hour or more: 3725000 ms gives 01:02:05, while 125000 ms
        // gives 02:05.
        if (seconds >= 3600) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
