/*
 * Static forwarders that pass each message, with or without a tag, straight to LogUtil.e.
 */
package com.jaltarix.mio.activity.my.tools;

import com.jaltarix.mio.util.LogUtil;

/**
 * 同 util.LogUtil
 */
public class LogUtils {
    public static void e(String msg) {
        LogUtil.e(msg);
    }

    public static void e(String tag, String msg) {
        LogUtil.e(tag, msg);
    }
}
