/*
 * Reads display metrics from a Context to give the screen size in pixels and to convert dp values
 * to pixels.
 */
package com.jaltarix.mio.util;

import android.content.Context;

public class DeviceUtil {
    public static int dipToPX(Context context, int dip) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5, which becomes 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
