/*
 * External-storage paths under a Mio folder, fixed when the class loads. Only the image path ends
 * with a slash, so the other paths need one before a file name.
 */
package com.jaltarix.mio.base;

import android.os.Environment;

public class Constant {
    private static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/Mio";
    //图片缓存目录（以/结尾）
    public static final String IMAGE_CACHE = ROOT + "/image/";
    //视频录制缓存目录
    public static final String VIDEO_CACHE = ROOT + "/video";
    //图片下载保存目录
    public static final String DOWNLOAD_FILE = ROOT + "/download";
}
