/*
 * Checks that RelativeDateFormat.format names the largest unit that fits an elapsed time, from
 * seconds up to years, with a single word for a 30-hour gap.
 */
package com.jaltarix.mio.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Date;

public class RelativeDateFormatTest {
    private static String ago(long millis) {
        return RelativeDateFormat.format(new Date(System.currentTimeMillis() - millis));
    }

    @Test
    public void namesTheUnitOfEachRange() {
        long minute = 60 * 1000L, hour = 60 * minute, day = 24 * hour;
        // The extra 200 ms keeps 5.2 s inside the five-second range even if the clock moves on
        // before format reads it.
        assertEquals("5秒前", ago(5 * 1000L + 200));
        assertEquals("10分钟前", ago(10 * minute + 500));
        assertEquals("3小时前", ago(3 * hour + minute));
        assertEquals("昨天", ago(30 * hour));
        assertEquals("5天前", ago(5 * day + hour));
        assertEquals("2月前", ago(65 * day));
        assertEquals("1年前", ago(400 * day));
    }
}
