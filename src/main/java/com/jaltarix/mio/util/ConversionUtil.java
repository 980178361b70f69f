/*
 * Formats numbers for display. Counts of 10000 or more become a decimal followed by 万, and byte
 * sizes are divided by 1024 until they drop below 1024 or reach GB.
 */
package com.jaltarix.mio.util;

import java.text.DecimalFormat;

public class ConversionUtil {
    //数量超过一万时显示为 x.x万
    public static String get_int(int num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        // At most one decimal is kept and a trailing zero is dropped, so 12345 gives 1.2万 and
        // 20000 gives 2万.
        return new DecimalFormat("0.#").format(num / 10000.0) + "万";
    }

    //字节数转为 B/KB/MB/GB
    public static String byteAuto(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int i = 0;
        // The bound on i stops at GB, so 1536 gives 1.5KB, while anything beyond 1024 GB stays in
        // GB with a larger number.
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return new DecimalFormat("0.##").format(value) + units[i];
    }
}
