/*
 * Renders a past time as a short Chinese relative label such as "5分钟前" or "昨天". getFormat parses a
 * date string and hands the Date to format, which picks a band by elapsed milliseconds and
 * converts with the truncating toX helpers.
 */
package com.jaltarix.mio.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RelativeDateFormat {
    private static final String ONE_SECOND_AGO = "秒前";
    private static final String ONE_MINUTE_AGO = "分钟前";
    private static final String ONE_HOUR_AGO = "小时前";
    private static final String ONE_DAY_AGO = "天前";
    private static final String ONE_MONTH_AGO = "月前";
    private static final String ONE_YEAR_AGO = "年前";

    private static final long ONE_MINUTE = 60 * 1000l;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final long ONE_DAY = 24 * ONE_HOUR;
    private static final long ONE_WEEK = 7 * ONE_DAY;

    /**
     * The pattern accepts unpadded minutes and seconds. If parsing fails, the input string is
     * returned unchanged instead of a label.
     */
    public static String getFormat(String mDate){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
        Date date = null;
        try {
            date = format.parse(mDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return mDate;
        }
        return format(date);
    }


    public static String format(Date date) {
        // A future date gives a negative delta, which falls into the first band and is clamped to
        // 1 second.
        long delta = new Date().getTime() - date.getTime();
        String result = "";
        if (delta < 1 * ONE_MINUTE) {
            long seconds = toSeconds(delta);
            result = (seconds <= 0 ? 1 : seconds) + ONE_SECOND_AGO;
        } else if (delta < 45 * ONE_MINUTE) {
            long minutes = toMinutes(delta);
            result = (minutes <= 0 ? 1 : minutes) + ONE_MINUTE_AGO;
        } else if (delta < 24 * ONE_HOUR) {
            long hours = toHours(delta);
            result = (hours <= 0 ? 1 : hours) + ONE_HOUR_AGO;
        } else if (delta < 48 * ONE_HOUR) {
            result = "昨天";
        } else if (delta < 30 * ONE_DAY) {
            long days = toDays(delta);
            result = (days <= 0 ? 1 : days) + ONE_DAY_AGO;
        } else if (delta < 336 * ONE_DAY) {
            long months = toMonths(delta);
            result = (months <= 0 ? 1 : months) + ONE_MONTH_AGO;
        } else {
            long years = toYears(delta);
            result = (years <= 0 ? 1 : years) + ONE_YEAR_AGO;
        }
        return result;
    }

    private static long toSeconds(long date) {
        return date / 1000L;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    private static long toDays(long date) {
        return toHours(date) / 24L;
    }

    private static long toMonths(long date) {
        return toDays(date) / 30L;
    }

    private static long toYears(long date) {
        return toDays(date) / 365L;
    }

}
